/*
 * Same notice-posting flow as the first form, except that the title, content, end date,
 * confirmation flag and class choices all live in PublicNoticeAdapter rows. The activity only
 * reads them back through the adapter getters when publish is tapped. publicNotice checks the
 * title, then the content, then the date (0 means none chosen, and dates more than a day old are
 * refused), then that at least one class is selected. Only then does it show the progress dialog
 * and call RemoteInvoke.notice_add. mHandler finishes the screen on what 1 or shows the error on
 * what -1.
 */
package com.lb.duoduo.module.notice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.CustomProgress;
import com.lb.duoduo.model.bean.ClassBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.adpter.PublicNoticeAdapter;

import java.util.Map;

/***
 * 通知发布
 */
public class PublicNoticeActivityV2 extends BaseActivity implements View.OnClickListener {

    private ImageView iv_header_left;
    private TextView tv_header_right;
    private TextView tv_header_center;
    private RecyclerView rcv_classes;
    private PublicNoticeAdapter publicNoticeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
        listener();
    }

    private CustomProgress customProcess;

    private void init() {
        setContentView(R.layout.activity_public_notice_v2);
        //头部返回箭头
        iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        //头部右侧标题
        tv_header_right = (TextView) findViewById(R.id.tv_header_right);
        //头部标题
        tv_header_center = (TextView) findViewById(R.id.tv_header_center);

        rcv_classes = (RecyclerView) findViewById(R.id.rcv_classes);

        tv_header_center.setText("发布通知");
        tv_header_right.setText("发布");

        customProcess = CustomProgress.init(this, "通知发送中，请稍候...", false, null);
        publicNoticeAdapter = new PublicNoticeAdapter(this, userBean.classes);
        // A vertical list, not reversed; every form row, including the class list, is an item of
        // this adapter.
        rcv_classes.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rcv_classes.setAdapter(publicNoticeAdapter);
    }

    private void listener() {
        iv_header_left.setOnClickListener(this);
        tv_header_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_header_left:
                finish();
                break;
            case R.id.tv_header_right:
                publicNotice();
                break;
        }
    }

    public void publicNotice() {
        String title = publicNoticeAdapter.getTitle();
        if (StringUtil.isEmpty(title)) {
            StringUtil.showToast(this, "标题不能为空！");
        } else {
            String content = publicNoticeAdapter.getContent();
            if (StringUtil.isEmpty(content)) {
                StringUtil.showToast(this, "通知内容不能为空！");
            } else {
                // The adapter returns the date in seconds, and 0 stands for not chosen yet.
                long data = publicNoticeAdapter.getPublicData();
                if(data == 0){
                    StringUtil.showToast(this, "请选择该通知截至日期!");
                }else if(data < (System.currentTimeMillis() / 1000) - (24 * 60 * 60)){
                    StringUtil.showToast(this, "你选择的时间为无效时间，请重新选择！");
                }else{
                    // Keyed by String here, and only the values are used. Two selected classes
                    // with ids "3" and "7" join to "3,7"; an empty map leaves "" and shows the
                    // class toast.
                    Map<String,ClassBean> isCheckedClass= publicNoticeAdapter.getClassStatus();
                    String class_id = "";
                    int j = 0;
                    for (Map.Entry<String, ClassBean> entry : isCheckedClass.entrySet()) {
                        ClassBean c = entry.getValue();
                        if (j == 0) {
                            class_id = c.class_id;
                        } else {
                            class_id = class_id + "," + c.class_id;
                        }
                        j++;
                    }

                    if (StringUtil.isEmpty(class_id)) {
                        StringUtil.showToast(this, "请选择班级！");
                    } else {
                        // Adding "" turns whatever getConformStatus returns into its text form
                        // before it is sent as the confirmation flag.
                        String is_confirm = publicNoticeAdapter.getConformStatus()+ "";
                        customProcess.show();
                        // Uses the same request as the first form, with code 1 and the user's
                        // first school; the date goes out as a decimal string of seconds.
                        RemoteInvoke.notice_add(mHandler, 1,
                                class_id,
                                userBean.school.get(0).school_id,
                                title,
                                content, is_confirm, data + "");
                    }
                }
            }
        }
    }

    /**
     * The handler attaches to the thread that creates the activity. On what 1 it dismisses the
     * dialog, closes the screen and toasts success; on what -1 it shows msg.obj and keeps the form
     * open for another try.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    customProcess.dismiss();
                    finish();
                    StringUtil.showToast(PublicNoticeActivityV2.this, "发布成功！");
                    break;
                case -1:
                    customProcess.dismiss();
                    StringUtil.showToast(PublicNoticeActivityV2.this, "" + msg.obj);
                    break;
            }
        }
    };

}
