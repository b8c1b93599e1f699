/*
 * Help and feedback screen. On creation it requests the FAQ list, and mHandler turns the reply
 * into FeedbackEntity items shown in lv_min_fb. Tapping a question opens AdviceItemActivity with
 * its title and content. The two header rows open the advice form or the phone dialer, and the
 * back icon closes the screen. data is filled only by the handler, so it is null until the FAQ
 * reply arrives.
 */
package com.lb.duoduo.module.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.BaseFeedbackEntity;
import com.lb.duoduo.module.Entity.FeedbackEntity;
import com.lb.duoduo.module.adpter.FeedbackAdapter;

import java.util.List;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_min_fb_r;//前边线性布局靠右
    private LinearLayout ll_min_fb_c;//后边线性布局居中
    private TextView tv_header_center;//标题中间字样
    private ListView lv_min_fb;//lv列表
    private ImageView iv_header_left;//返回
    private Gson gson;
    private List<FeedbackEntity> data;
    private JSONObject jsonObject;
    /**
     * Code 1 is the FAQ reply: the JSON is parsed again with Gson into BaseFeedbackEntity, and a
     * fresh adapter is set each time. Code -1 shows the failure message from obj as a toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:  //获取常见问题成功
                    jsonObject = (JSONObject) msg.obj;
                    BaseFeedbackEntity baseFeedbackEntity = gson.fromJson("" + jsonObject, BaseFeedbackEntity.class);
                    data = baseFeedbackEntity.data;
                    FeedbackAdapter feedbackAdapter = new FeedbackAdapter(FeedbackActivity.this, data);
                    lv_min_fb.setAdapter(feedbackAdapter);
                    break;
                case -1:
                    StringUtil.showToast(FeedbackActivity.this, msg.obj + "");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }


    private void initView() {
        ll_min_fb_r = (LinearLayout) findViewById(R.id.ll_min_fb_r);
        ll_min_fb_c = (LinearLayout) findViewById(R.id.ll_min_fb_c);
        tv_header_center = (TextView) findViewById(R.id.tv_header_center);
        iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        lv_min_fb = (ListView) findViewById(R.id.lv_min_fb);

        tv_header_center.setText("意见建议");

        ll_min_fb_c.setOnClickListener(this);
        ll_min_fb_r.setOnClickListener(this);


        iv_header_left.setOnClickListener(this);

        lv_min_fb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps before the FAQ list arrives, or on an empty list, do nothing. Otherwise the
                // position maps straight to data, since this list has no header view.
                if (data == null || data.size() == 0) {

                } else {
                    Intent intent = new Intent(FeedbackActivity.this, AdviceItemActivity.class);
                    intent.putExtra("content", data.get(position).content);
                    intent.putExtra("title", data.get(position).title);
                    startActivity(intent);
                }
            }
        });

        // gson is created before the request is sent, so it exists by the time the reply is
        // handled.
        gson = new Gson();

        RemoteInvoke.index_faq(mHandler, 1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        return true;
    }

    /**
     * Template menu handlers; action_settings is consumed with no action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_left://返回
                finish();
                break;
            case R.id.ll_min_fb_r://提建议
                Intent intent = new Intent(FeedbackActivity.this, AdviceActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_min_fb_c://联系电话
                // isTell is set on the shared application object before the dialer opens.
                SysApplication.isTell = true;
                String s;
                // Uses the configured service number and falls back to the fixed number when none
                // is set.
                if (StringUtil.isEmpty(AppConfig.SERVICE)) {
                    s = "400-000-0000";
                } else {
                    s = AppConfig.SERVICE;
                }
                // ACTION_DIAL only opens the dialer with the number filled in. The user still has
                // to place the call, and no call permission is needed.
                Intent myIntentDial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + s));
                startActivity(myIntentDial);
                break;
        }
    }

}
