/*
 * Collects a title and content for a notice on one date of a class calendar and submits them
 * through RemoteInvoke.addCalendarNotice. The date and class id come from the launching intent.
 * btnAddItem checks both fields and starts the request. The reply arrives on mHandler, which
 * either closes the screen with the date as its result or lets the user submit again. The mTime
 * counter links the two: only the first tap gets through, until a failed check or a failed request
 * sets it back to zero.
 */
package com.lb.duoduo.module.classsns;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.module.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加日期事件的活动
 */
public class AddCalendarNoticeActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Passed to setResult by close(), so the caller can tell a finished add apart from a back
     * press through the header, which calls finish() without setting a result.
     */
    public static final int RESULT_CODE   = 0x2;//返回的结果码
    /**
     * Request code handed to RemoteInvoke; mHandler reads this value as success and its negation
     * as failure.
     */
    public static final int ADD_CALENDAR_NOTICE=0x1;//添加日历事件的action
    private EditText mEdtTitle;
    private EditText mEdtContent;
    /**
     * Counts taps since the last reset; while it is above 1, btnAddItem does nothing.
     */
    private int mTime=0;//防止重复点击添加按钮
    private String date;//传递进来的日期值
    private String class_id;//班级id
    /**
     * 处理活动事件的handler...
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg!=null){
                switch (msg.what){
                    case ADD_CALENDAR_NOTICE:
                        //日历事件添加成功
                        JSONObject jsonObject= (JSONObject) msg.obj;
                        // Stays null when the reply has no data.result, so the toast is skipped
                        // but close() still runs below.
                        String result=null;
                        try {
                            result=jsonObject.getJSONObject("data").getString("result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if("true".equals(result)){
                            Toast.makeText(AddCalendarNoticeActivity.this,"添加成功",Toast.LENGTH_SHORT).show();
                        }
                        close();
                        break;
                    case -ADD_CALENDAR_NOTICE:
                        //日历事件添加失败
                        mTime=0;
                        Toast.makeText(AddCalendarNoticeActivity.this,"添加失败",Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_calendar_notice);
        Intent intent=getIntent();
        if(intent!=null){
            date=intent.getStringExtra("date");
            class_id=intent.getStringExtra("class_id");
        }
        ImageView iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        TextView tv_header_center = (TextView) findViewById(R.id.tv_header_center);
        ImageView iv_header_right = (ImageView) findViewById(R.id.iv_header_right);
        iv_header_left.setOnClickListener(this);
        tv_header_center.setText(date);
        iv_header_right.setVisibility(View.GONE);
        mEdtTitle= (EditText) findViewById(R.id.notice_title);
        mEdtContent= (EditText) findViewById(R.id.notice_content);
    }

    /**
     * The title is checked before the content, so each tap shows at most one hint. Each hint
     * resets mTime so the next tap is accepted again.
     */
    public void btnAddItem(View view){
        if(view!=null){
            mTime++;
            if(mTime<=1){
                String strTitle=mEdtTitle.getText().toString();
                if(StringUtil.isEmpty(strTitle)){
                    Toast.makeText(this, "请填写事件标题！", Toast.LENGTH_SHORT).show();
                    mTime=0;
                }
                else{
                    String strContent=mEdtContent.getText().toString();
                    if(StringUtil.isEmpty(strContent)){
                        Toast.makeText(this, "请填写事件内容！", Toast.LENGTH_SHORT).show();
                        mTime=0;
                    }
                    else{
                        RemoteInvoke.addCalendarNotice(mHandler,ADD_CALENDAR_NOTICE,class_id,strTitle,strContent,date);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v!=null){
            switch (v.getId()){
                case R.id.iv_header_left:
                    finish();
                    break;
            }
        }
    }
    /**
     * 关闭的方法。。。
     */
    private void close(){
        // Returns the same date the screen was opened with, together with RESULT_CODE.
        Intent intent=new Intent();
        intent.putExtra("date",date);
        setResult(RESULT_CODE,intent);
        finish();
    }
}
