/*
 * Builds one timetable entry for a class and week, both read from the launching intent. An entry
 * holds a category, one of four icons, a start and end time of day, and a text, and is sent with
 * RemoteInvoke.addSnsStudentTimeItem. Both time fields share one TimePopupWindow, and mTimeType
 * records which field opened it so onTimeSelect writes the picked time back there. Times are kept
 * as "HH:mm" text, written by getTime and read back by parseTime. btn_sure checks the input in
 * order and starts the request; mHandler then closes the screen with a result, or on failure
 * resets the mTime tap guard so the user can submit again.
 */
package com.lb.duoduo.module.classsns;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.pickerview.TimePopupWindow;
import com.lb.duoduo.module.BaseActivity;
import com.lidroid.xutils.util.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTimeItemActivity extends BaseActivity implements View.OnClickListener, TimePopupWindow.OnTimeSelectListener {
    private EditText mEditType;
    private ImageView mImgIcon;
    private TextView mTxtChange;
    private TextView mTxtStartTime;
    private TextView mTxtLastTime;
    private EditText mEditContext;
    private LinearLayout mParent;
    /**
     * One picker reused for both time fields; init creates it showing hours and minutes only.
     */
    private TimePopupWindow mTimeWindow;
    /**
     * Holds START_TIME or LAST_TIME from the field tapped last; it decides where onTimeSelect puts
     * the chosen time.
     */
    private int mTimeType;
    private static final int START_TIME =1;
    private static final int LAST_TIME =2;
    /**
     * Request code for the add call; mHandler treats this value as success and its negation as
     * failure.
     */
    public static final int ADD_TIME_ITEM_CODE =0x6;
    public static final int RESULT_CODE       =0x2;//返回的结果码
    private String mWeek;
    private String mClassId;//班级id
    private InputMethodManager mInputMethodManager;//软键盘的管理器...

    /**
     * Tap guard for btn_sure: only the call that raises it to 1 does any work. Every failed check
     * and every failed request resets it to 0. After a successful reply it is not reset, because
     * the screen closes.
     */
    private int mTime=0;
    /**
     * 处理活动事件的handler...
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg!=null){
                switch (msg.what){
                    case ADD_TIME_ITEM_CODE:
                        //添加成功
                        JSONObject jsonObject= (JSONObject) msg.obj;
                        // Stays null when the reply has no data.result, which skips the toast;
                        // close() still runs.
                        String result=null;
                        try {
                            result=jsonObject.getJSONObject("data").getString("result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if("true".equals(result)){
                            Toast.makeText(AddTimeItemActivity.this,"添加成功",Toast.LENGTH_SHORT).show();
                        }

                        close();
                        break;
                    case -ADD_TIME_ITEM_CODE:
                        //添加失败
                        mTime=0;
                        Toast.makeText(AddTimeItemActivity.this,"添加失败",Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_time_item);
        Intent intent=getIntent();
        if(intent!=null){
            mWeek=intent.getStringExtra("week");
            mClassId=intent.getStringExtra("class_id");
        }
        init();
        mInputMethodManager  = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void init(){
        ImageView iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        TextView tv_header_center = (TextView) findViewById(R.id.tv_header_center);
        ImageView iv_header_right = (ImageView) findViewById(R.id.iv_header_right);


        mEditType= (EditText) findViewById(R.id.add_time_list_type);
        mImgIcon= (ImageView) findViewById(R.id.add_time_list_icon);
        mTxtChange = (TextView) findViewById(R.id.add_time_list_change);
        mTxtStartTime= (TextView) findViewById(R.id.add_time_list_time_begin);
        mTxtLastTime = (TextView) findViewById(R.id.add_time_list_time_last);
        mEditContext= (EditText) findViewById(R.id.add_time_list_context);
        mParent = (LinearLayout) findViewById(R.id.add_time_list_parent);
        iv_header_left.setOnClickListener(this);
        tv_header_center.setText("添加作息");
        iv_header_right.setVisibility(View.GONE);
        mTxtChange.setOnClickListener(this);
        mTxtLastTime.setOnClickListener(this);
        mTxtStartTime.setOnClickListener(this);
        mImgIcon.setImageResource(R.drawable.timelist_1_icon);
        // The tag, not the drawable, records the current icon. The change button cycles on it, and
        // btn_sure sends it as the icon value.
        mImgIcon.setTag("1");
        //选择时间的控件
        mTimeWindow=new TimePopupWindow(this, TimePopupWindow.Type.HOURS_MINS);
        //滚轮循环滚动
        mTimeWindow.setCyclic(true);
        //时间选择后回调
        mTimeWindow.setOnTimeSelectListener(this);

    }
    /**
     * Checks category, start time, end time and content in that order, and stops at the first
     * problem with a hint. The texts "开始时间", "结束时间" and "作息内容..." count as unfilled, the same as
     * empty text.
     */
    public void btn_sure(View view){
        mTime++;
        if(mTime<=1){
            String strType=mEditType.getText().toString();
            if(StringUtil.isEmpty(strType)){
                Toast.makeText(this, "请填写正确的主要类目！", Toast.LENGTH_SHORT).show();
                mTime=0;
            }
            else{
                String strStartTime=mTxtStartTime.getText().toString();
                if(StringUtil.isEmpty(strStartTime)||"开始时间".equals(strStartTime)){
                    Toast.makeText(this, "请选择开始时间！", Toast.LENGTH_SHORT).show();
                    mTime=0;
                }
                else{
                    String strLastTime=mTxtLastTime.getText().toString();
                    if(StringUtil.isEmpty(strLastTime)||"结束时间".equals(strLastTime)){
                        Toast.makeText(this, "请选择结束时间！", Toast.LENGTH_SHORT).show();
                        mTime=0;
                    }
                    else{
                        String strContext=mEditContext.getText().toString();
                        if(StringUtil.isEmpty(strContext)||"作息内容...".equals(strContext)){
                            Toast.makeText(this, "请填写正确的作息内容！", Toast.LENGTH_SHORT).show();
                            mTime=0;
                        }
                        else{
                            // Both strings are parsed with the same HH:mm pattern onto the same
                            // base day, so comparing milliseconds compares times of day. For
                            // example, start 08:00 with end 07:30 is rejected, and so is 08:00 to
                            // 08:00, while 08:00 to 08:45 passes.
                            Date dateLast=parseTime(strLastTime);
                            Date dateBegin=parseTime(strStartTime);
                            if(dateLast.getTime()<=dateBegin.getTime()){
                                Toast.makeText(this, "起始时间不许在结束时间后！", Toast.LENGTH_SHORT).show();
                                mTime=0;
                            }
                            else{

                                // Sends the icon tag ("1" to "4") and the raw HH:mm strings; the
                                // reply comes back on mHandler under ADD_TIME_ITEM_CODE or its
                                // negation.
                                RemoteInvoke.addSnsStudentTimeItem(mHandler,ADD_TIME_ITEM_CODE,strType,mImgIcon.getTag().toString(),strStartTime,strLastTime,mClassId,mWeek,strContext);
                            }
                        }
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
                // Steps the icon 1 -> 2 -> 3 -> 4 -> 1 by reading the tag. Each branch sets the
                // image and the tag together, so the two stay in step.
                case R.id.add_time_list_change:
                    if(mImgIcon.getTag().equals("1")){
                        LogUtils.d("1->2");
                        mImgIcon.setImageResource(R.drawable.timelist_2_icon);
                        mImgIcon.setTag("2");
                    }
                    else if(mImgIcon.getTag().equals("2")){
                        LogUtils.d("2->3");
                        mImgIcon.setImageResource(R.drawable.timelist_3_icon);
                        mImgIcon.setTag("3");
                    }
                    else if(mImgIcon.getTag().equals("3")){
                        LogUtils.d("3->4");
                        mImgIcon.setImageResource(R.drawable.timelist_4_icon);
                        mImgIcon.setTag("4");
                    }
                    else if(mImgIcon.getTag().equals("4")){
                        LogUtils.d("4->1");
                        mImgIcon.setImageResource(R.drawable.timelist_1_icon);
                        mImgIcon.setTag("1");
                    }
                    break;

                case R.id.add_time_list_time_begin:
                    // Hides the soft keyboard before the picker opens at the bottom of mParent.
                    if(mInputMethodManager!=null){
                        mInputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                    // Set before the picker is shown, so the later onTimeSelect callback fills the
                    // start field.
                    mTimeType=START_TIME;
                    // With no text the picker starts at the current time; otherwise it starts at
                    // the time already shown, e.g. 09:15.
                    if(StringUtil.isEmpty(mTxtStartTime.getText().toString())){
                        mTimeWindow.showAtLocation(mParent, Gravity.BOTTOM, 0, 0,new Date());
                    }
                    else{
                        mTimeWindow.showAtLocation(mParent, Gravity.BOTTOM, 0, 0, parseTime(mTxtStartTime.getText().toString()));
                    }
                    break;
                case R.id.add_time_list_time_last:
                    if(mInputMethodManager!=null){
                        mInputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                    // Same flow as the start field, aimed at the end field.
                    mTimeType=LAST_TIME;
                    if(StringUtil.isEmpty(mTxtLastTime.getText().toString())){
                        mTimeWindow.showAtLocation(mParent, Gravity.BOTTOM, 0, 0,new Date());
                    }
                    else{
                        mTimeWindow.showAtLocation(mParent, Gravity.BOTTOM, 0, 0, parseTime(mTxtLastTime.getText().toString()));
                    }
                    break;

            }
        }

    }

    @Override
    public void onTimeSelect(Date date) {
        // A null date leaves both fields unchanged. So does a mTimeType still at 0 because no time
        // field has been tapped yet.
        if(date!=null){
            if(mTimeType==START_TIME){
                mTxtStartTime.setText(getTime(date));
            }
            else if(mTimeType==LAST_TIME){
                mTxtLastTime.setText(getTime(date));
            }
        }
    }

    /**
     * Keeps only hour and minute in 24-hour form, e.g. a date at 14:05 becomes "14:05"; the date
     * part is dropped.
     */
    public String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

    /**
     * Inverse of getTime; returns null and prints the stack trace when the text does not match
     * HH:mm.
     */
    public Date parseTime(String date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date d=null;
        try {
            d=format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * 添加数据过后关闭的方法...
     */
    private void close(){
        // The caller receives notify=ok with RESULT_CODE; leaving through the header back button
        // skips this and sets no result.
        Intent intent=new Intent();
        intent.putExtra("notify","ok");
        setResult(RESULT_CODE,intent);
        finish();
    }
}
