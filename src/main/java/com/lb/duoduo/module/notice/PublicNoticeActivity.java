/*
 * Form for posting a notice to one or more of the logged-in user's classes, with a title, content,
 * an end date from a year-month-day picker, and a switch for requiring confirmation. init builds
 * the views, adapter, switch and picker; listener then attaches clicks and the date callback, and
 * needs pwTime to exist already. Tapping publish runs publicNotice, which checks each field in
 * turn, joins the selected class ids and calls RemoteInvoke.notice_add with mHandler. The handler
 * closes the progress dialog, then either finishes on what 1 or shows msg.obj on what -1.
 */
package com.lb.duoduo.module.notice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.DateUtils;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.CheckSwitchButton;
import com.lb.duoduo.common.views.CustomProgress;
import com.lb.duoduo.common.views.FullyLinearLayoutManager;
import com.lb.duoduo.common.views.pickerview.TimePopupWindow;
import com.lb.duoduo.model.bean.ClassBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.adpter.PublicNoticeClassAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/***
 * 通知发布
 */
public class PublicNoticeActivity extends BaseActivity implements View.OnClickListener {

    private EditText edt_title_input;
    private EditText edt_content_input;
    private ImageView iv_header_left;
    private TextView tv_header_right;
    private TextView tv_header_center;

    private TextView tv_choose_end_time;
    private RelativeLayout rl_choose_end_time;
    private Intent mIntent;

    //是否需要回执
    private String is_confirm = "0";


    private RecyclerView rcv_classes;
    private PublicNoticeClassAdapter noticeAdapter;
    private CheckSwitchButton csbtn_is_require_conform;

    /**
     * Keyed by adapter position, with the ClassBean at that position in userBean.classes as the
     * value. Each item click toggles the key in or out, and publicNotice reads only this map.
     */
    public Map<Integer, ClassBean> isCheckedClass = new HashMap<Integer, ClassBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
        listener();
    }

    private TimePopupWindow pwTime;
    /**
     * The chosen end date in seconds since the epoch. It stays 0 until the picker reports a date,
     * and is sent to the server as a decimal string.
     */
    private long publicDate;
    private CustomProgress customProcess;

    private void init() {
        setContentView(R.layout.activity_public_notice);
        //头部返回箭头
        iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        //头部右侧标题
        tv_header_right = (TextView) findViewById(R.id.tv_header_right);
        //头部标题
        tv_header_center = (TextView) findViewById(R.id.tv_header_center);

        edt_title_input = (EditText) findViewById(R.id.edt_title_input);
        edt_content_input = (EditText) findViewById(R.id.edt_content_input);
        rl_choose_end_time = (RelativeLayout) findViewById(R.id.rl_choose_end_time);
        tv_choose_end_time = (TextView) findViewById(R.id.tv_choose_end_time);
        rcv_classes = (RecyclerView) findViewById(R.id.rcv_classes);
        csbtn_is_require_conform = (CheckSwitchButton) findViewById(R.id.csbtn_is_require_conform);

        tv_header_center.setText("发布通知");
        tv_header_right.setText("发布");

        // Created once and reused: it is shown just before the request and dismissed in both
        // result branches of mHandler.
        customProcess = CustomProgress.init(this, "通知发送中，请稍候...", false, null);
        noticeAdapter = new PublicNoticeClassAdapter(this, userBean.classes);
        FullyLinearLayoutManager fllm = new FullyLinearLayoutManager(getParent());
        rcv_classes.setLayoutManager(fllm);
        rcv_classes.setAdapter(noticeAdapter);

        noticeAdapter.setOnItemClickLitener(new PublicNoticeClassAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                    // A second tap on the same position removes the class again, so the map holds
                    // exactly the positions tapped an odd number of times.
                    if (isCheckedClass.containsKey(position)) {
                        isCheckedClass.remove(position);
                    } else {
                        isCheckedClass.put(position, userBean.classes.get(position));
                    }
            }
        });

        csbtn_is_require_conform.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The server receives the confirmation flag as the string "1" when the switch is
                // on and "0" when it is off.
                if (isChecked) {
                    is_confirm = "1";
                } else {
                    is_confirm = "0";
                }
            }
        });

        csbtn_is_require_conform.setChecked(true);

        pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        pwTime.setCyclic(true);

        Calendar ca = Calendar.getInstance();
        // The picker is limited to a single year, from the current year to the current year;
        // setCyclic lets its wheels wrap around.
        pwTime.setRange(ca.get(Calendar.YEAR), ca.get(Calendar.YEAR));
    }

    private void listener() {
        iv_header_left.setOnClickListener(this);
        rl_choose_end_time.setOnClickListener(this);
        tv_header_right.setOnClickListener(this);

        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                String temp = DateUtils.dateToStrWithRule(date, "yyyy-MM-dd");
                tv_choose_end_time.setText(temp);
                // Milliseconds are divided down to whole seconds, e.g. 1,500,000,000,999 ms
                // becomes 1,500,000,000 s, the unit the date check and the request use.
                publicDate = date.getTime() / 1000;
            }
        });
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
            case R.id.rl_choose_end_time:
                pwTime.showAtLocation(rl_choose_end_time, Gravity.BOTTOM, 0, 0, null);
                break;
        }
    }

    public void publicNotice() {
        // Appending "" turns the Editable into a String before the emptiness check.
        String title = edt_title_input.getText() + "";
        if (StringUtil.isEmpty(title)) {
            edt_title_input.requestFocus();
            StringUtil.showToast(this, "标题不能为空！");
        } else {
            String content = edt_content_input.getText() + "";
            if (StringUtil.isEmpty(content)) {
                StringUtil.showToast(this, "通知内容不能为空！");
                edt_content_input.requestFocus();
            } else {
                // This checks the shown text, not publicDate. The text is set by the picker
                // callback or by onActivityResult.
                String dateStr = tv_choose_end_time.getText() + "";
                if (StringUtil.isEmpty(dateStr)) {
                    StringUtil.showToast(this, "请选择该通知截至日期!");
                } else if (publicDate <= (System.currentTimeMillis() / 1000) - (24 * 60 * 60)) {
                    StringUtil.showToast(this, "你选择的时间为无效时间，请重新选择！");
                } else {
                    // Joins the selected ids with commas, e.g. ids "3" and "7" give "3,7". j marks
                    // the first entry so that no leading comma is added. An empty map leaves "",
                    // which triggers the class toast below.
                    String class_id = "";
                    int j = 0;
                    for (Map.Entry<Integer, ClassBean> entry : isCheckedClass.entrySet()) {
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
                        customProcess.show();
                        // Sends what code 1 along with the request; mHandler treats 1 as success
                        // and -1 as failure. The school id is always taken from the user's first
                        // school entry.
                        RemoteInvoke.notice_add(mHandler, 1,
                                class_id,
                                userBean.school.get(0).school_id,
                                title,
                                content, is_confirm, publicDate + "");
                    }


                }
            }
        }
    }

    /**
     * The handler is built with no explicit Looper, so it attaches to the thread that creates the
     * activity, and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    customProcess.dismiss();
                    finish();
                    StringUtil.showToast(PublicNoticeActivity.this, "发布成功！");
                    break;
                case -1:
                    customProcess.dismiss();
                    // Concatenating with "" turns a null msg.obj into the text "null" instead of
                    // throwing.
                    StringUtil.showToast(PublicNoticeActivity.this, "" + msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request code 1 fills the date text. publicDate is not touched here, so
        // the date check at publish still uses the last value from the picker, or 0 if none was
        // picked.
        if (resultCode == RESULT_OK && requestCode == 1) {
            String date = data.getStringExtra("date");
            tv_choose_end_time.setText(date);
        }
    }
}
