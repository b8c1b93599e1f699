/*
 * Shows one notice in detail and lets a viewer confirm it or give it up, or, for a teacher viewing
 * a notice aimed at others, shows how many users have confirmed, read or given it up. The activity
 * starts in one of two ways: with a serialized Notice in the intent, or with a "launchModel"
 * bundle, in which case the notice is fetched first and case 6 of mHandler runs the same init and
 * getData steps once it arrives. Every server call goes through RemoteInvoke with mHandler and a
 * request code, and each reply comes back to handleMessage under that code as msg.what. init,
 * getData and readNotice all dereference notice, so it must be set before any of them runs.
 */
package com.lb.duoduo.module.notice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.GsonHelp;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.ScreenSizeUtil;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.CircleImageView;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.model.bean.BaseListUserBean;
import com.lb.duoduo.model.bean.ClassBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.Notice;
import com.lb.duoduo.module.Entity.User;
import com.lb.duoduo.module.classes.CrazyAndDiscussActivity;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

public class NoticeDetailActivityV2 extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the read log sent by readNotice. handleMessage has no case for 8, so that
     * reply changes nothing on screen.
     */
    private final int READ_NOTICE = 8;
    private final int GET_UNOPTION = 9;
    private ImageView iv_header_left;
    private TextView tv_header_center;
    private CircleImageView civ_face;
    private TextView tv_user_name;
    private TextView tv_public_date;
    private TextView tv_title;
    private TextView tv_valid_date;
    private TextView tv_content;
    private LinearLayout ll_bottom_container;
    private LinearLayout ll_actions;//确定/放弃按钮的container
    private Button btn_confrom;
    private Button btn_give_up;
    private Button btn_expired_or_closed;//已过期
    private LinearLayout ll_action_status;//已确认/已放弃/待确认人数
    private LinearLayout ll_conformed_or_readed;
    private TextView tv_conformed_or_readed;
    private LinearLayout ll_give_up;
    private TextView tv_give_up;
    private LinearLayout ll_unconform_or_unread;
    private TextView tv_unconform_or_unread;
    private View v_divider_two;
    private TextView tv_action_tip;

    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private User currentNoticeUser;
    private Notice notice;
    private Intent mIntent;
    /**
     * Set in init from userBean.user_identity. getData queries counts only when this is 1, and
     * init lays out the bottom area differently for 1 and 2.
     */
    private int type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUI must run before listener, because listener attaches click handlers to the views
        // that initUI looks up.
        initUI();
        listener();
        mIntent = getIntent();
        // With a launch bundle, notice stays null until the get_content reply reaches case 6,
        // which then runs init and getData. readNotice is only called on the other path.
        if (getIntent().getBundleExtra("launchModel") != null) {
            Bundle bundle = getIntent().getBundleExtra("launchModel");
            String redirect_id = bundle.getString("redirect_id");
            String msg_type = bundle.getString("msg_type");
            RemoteInvoke.get_content(mHandler, 6, msg_type, redirect_id);
        } else {
            // The extra is cast without a null check, and init dereferences it right away, so this
            // launch path needs a Notice in the intent.
            notice = (Notice) mIntent.getSerializableExtra("notice");
            init();
            getData();
            // Only a notice whose is_confirm is not "1" (one that needs no confirm or give-up
            // choice) is logged as read when it is opened.
            if (!"1".equals(notice.is_confirm)) readNotice();
        }
    }

    private void initUI() {
        setContentView(R.layout.activity_notice_detail_v2);
        iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        tv_header_center = (TextView) findViewById(R.id.tv_header_center);
        civ_face = (CircleImageView) findViewById(R.id.civ_face);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_public_date = (TextView) findViewById(R.id.tv_public_date);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_valid_date = (TextView) findViewById(R.id.tv_valid_date);
        tv_content = (TextView) findViewById(R.id.tv_content);
        ll_bottom_container = (LinearLayout) findViewById(R.id.ll_bottom_container);
        ll_actions = (LinearLayout) findViewById(R.id.ll_actions);
        btn_confrom = (Button) findViewById(R.id.btn_confrom);
        btn_give_up = (Button) findViewById(R.id.btn_give_up);
        btn_expired_or_closed = (Button) findViewById(R.id.btn_expired_or_closed);
        ll_action_status = (LinearLayout) findViewById(R.id.ll_action_status);
        ll_conformed_or_readed = (LinearLayout) findViewById(R.id.ll_conformed_or_readed);
        tv_conformed_or_readed = (TextView) findViewById(R.id.tv_conformed_or_readed);
        ll_give_up = (LinearLayout) findViewById(R.id.ll_give_up);
        tv_give_up = (TextView) findViewById(R.id.tv_give_up);
        ll_unconform_or_unread = (LinearLayout) findViewById(R.id.ll_unconform_or_unread);
        tv_unconform_or_unread = (TextView) findViewById(R.id.tv_unconform_or_unread);
        v_divider_two = findViewById(R.id.v_divider_two);
        tv_action_tip = (TextView) findViewById(R.id.tv_action_tip);
    }

    /**
     * Besides the back arrow and the two action buttons, the three status cells are clickable;
     * each one opens the matching user list through checkUserList.
     */
    private void listener() {
        iv_header_left.setOnClickListener(this);
        btn_confrom.setOnClickListener(this);
        btn_give_up.setOnClickListener(this);
        ll_conformed_or_readed.setOnClickListener(this);
        ll_give_up.setOnClickListener(this);
        ll_unconform_or_unread.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_header_left:
                finish();
                break;

            // Sends action "2" under request code 1. "2" is the notice.action value that init
            // later shows as confirmed. The button is marked confirmed at once, before any reply;
            // case -1 in the handler restores the text and re-enables both buttons.
            case R.id.btn_confrom:
                if (notice != null) {
                    RemoteInvoke.notice_log(mHandler, 1, getClassId(), notice.id + "", "2");
                }
                btn_confrom.setText("已确认");
                btnsSelected(btn_confrom.getId());
                break;

            // Same flow as confirm, but with action "3", which init shows as given up. A failure
            // comes back as -2 and is undone there.
            case R.id.btn_give_up:
                if (notice != null) {
                    RemoteInvoke.notice_log(mHandler, 2, getClassId(), notice.id + "", "3");
                }
                btn_give_up.setText("已放弃");
                btnsSelected(btn_give_up.getId());
                break;

            case R.id.ll_conformed_or_readed:
            case R.id.ll_give_up:
            case R.id.ll_unconform_or_unread:
                checkUserList(v);
                break;

        }

    }

    /**
     * The title passed to the list screen depends on which cell was tapped and on the notice type.
     * For example, tapping ll_unconform_or_unread gives "待确认" for a notice with is_confirm "1",
     * and "未阅读" otherwise. When notice is null, nothing happens.
     */
    private void checkUserList(View view) {

        if (notice != null) {
            Intent intent = new Intent(NoticeDetailActivityV2.this, CrazyAndDiscussActivity.class);

            if (view.getId() == R.id.ll_conformed_or_readed) {
                if ("1".equals(notice.is_confirm)) {
                    intent.putExtra("title", "已确认");
                } else {
                    intent.putExtra("title", "已阅读");
                }
            } else if (view.getId() == R.id.ll_give_up) {
                intent.putExtra("title", "已放弃");
            } else if (view.getId() == R.id.ll_unconform_or_unread) {
                if ("1".equals(notice.is_confirm)) {
                    intent.putExtra("title", "待确认");
                } else {
                    intent.putExtra("title", "未阅读");
                }
            }

            intent.putExtra("noticeId", notice.id);
            startActivity(intent);
        }

    }

    /**
     * Requests the face image resized to a square a quarter of the screen width. For example, a
     * width of 1080 gives "?imageView2/1/w/270/h/270" appended to user_icon. Without an icon it
     * falls back to face_default. Handler case 5 calls this.
     */
    private void initCurrentData() {
        if (currentNoticeUser != null && !StringUtil.isEmpty(currentNoticeUser.user_icon)) {
            String temp_path = currentNoticeUser.user_icon + "?imageView2/1/w/" + AppConfig.screen_width / 4 + "/h/" + AppConfig.screen_width / 4;
            imageLoader.displayImage(temp_path, civ_face, ImageOptHelper.getUserFaceOptions());
        } else {
            civ_face.setImageResource(R.drawable.face_default);
        }
    }

    /**
     * Lays out the bottom area from four string fields: show_object, is_confirm, is_over and
     * action. Integer.parseInt throws on a non-numeric user_identity. For a student, show_object
     * "0" or "2" shows that student's own buttons. For a teacher, "0" or "1" shows the teacher's
     * own buttons, and any other value shows the count row.
     */
    private void init() {
        tv_header_center.setText("通知详情");
        tv_title.setText(notice.title);
        type = Integer.parseInt(userBean.user_identity);//1老师，2学生
        if (type == 2) {
            // For a student and any other show_object, the bottom container is left at whatever
            // visibility the layout gives it.
            if ("0".equals(notice.show_object) || "2".equals(notice.show_object)) {
                ll_bottom_container.setVisibility(View.VISIBLE);
                ll_action_status.setVisibility(View.GONE);
                // Only a notice that needs a choice keeps the action area for a student; otherwise
                // the whole bottom container is hidden.
                if ("1".equals(notice.is_confirm)) {
                    tv_action_tip.setVisibility(View.VISIBLE);
                    // An ended notice ("1") with action "0" or "4" means no choice was made. The
                    // two buttons are replaced by a selected expired button, and the title gets an
                    // expired prefix. A choice of "3" or "2" is still shown as locked.
                    if ("1".equals(notice.is_over)) {
                        if ("0".equals(notice.action) || "4".equals(notice.action)) {
                            ll_actions.setVisibility(View.GONE);
                            btn_expired_or_closed.setVisibility(View.VISIBLE);
                            btn_expired_or_closed.setText(R.string.expired);
                            btn_expired_or_closed.setSelected(true);
                            tv_title.setText("[已过期]  " + notice.title);
                        } else if ("3".equals(notice.action)) {
                            btn_expired_or_closed.setVisibility(View.GONE);
                            ll_actions.setVisibility(View.VISIBLE);
                            btn_give_up.setText("已放弃");
                            btnsSelected(btn_give_up.getId());
                        } else if ("2".equals(notice.action)) {
                            btn_expired_or_closed.setVisibility(View.GONE);
                            ll_actions.setVisibility(View.VISIBLE);
                            btn_confrom.setText("已确认");
                            btnsSelected(btn_confrom.getId());
                        }
                    } else {
                        btn_expired_or_closed.setVisibility(View.GONE);
                        ll_actions.setVisibility(View.VISIBLE);
                        if ("0".equals(notice.action) || "4".equals(notice.action)) {
                        } else if ("3".equals(notice.action)) {
                            btn_give_up.setText("已放弃");
                            btnsSelected(btn_give_up.getId());
                        } else if ("2".equals(notice.action)) {
                            btn_confrom.setText("已确认");
                            btnsSelected(btn_confrom.getId());
                        }
                    }
                } else {
                    ll_bottom_container.setVisibility(View.GONE);
                }
            }
        } else if (type == 1) {
            if ("0".equals(notice.show_object) || "1".equals(notice.show_object)) {
                if ("1".equals(notice.is_confirm)) {
                    ll_bottom_container.setVisibility(View.VISIBLE);
                    ll_action_status.setVisibility(View.GONE);
                    if ("1".equals(notice.is_over)) {
                        if ("0".equals(notice.action) || "4".equals(notice.action)) {
                            ll_actions.setVisibility(View.GONE);
                            btn_expired_or_closed.setVisibility(View.VISIBLE);
                            btn_expired_or_closed.setText(R.string.expired);
                            btn_expired_or_closed.setSelected(true);
                            // In the teacher's expired case, btnsSelected also greys out give-up
                            // and stops both buttons from being clicked, although ll_actions is
                            // hidden here.
                            btnsSelected(btn_confrom.getId());
                            tv_title.setText("[已过期]  " + notice.title);
                        } else if ("3".equals(notice.action)) {
                            ll_actions.setVisibility(View.VISIBLE);
                            btn_expired_or_closed.setVisibility(View.GONE);
                            ll_actions.setVisibility(View.VISIBLE);
                            btn_give_up.setText("已放弃");
                            btnsSelected(btn_give_up.getId());
                        } else if ("2".equals(notice.action)) {
                            ll_actions.setVisibility(View.VISIBLE);
                            btn_expired_or_closed.setVisibility(View.GONE);
                            ll_actions.setVisibility(View.VISIBLE);
                            btn_confrom.setText("已确认");
                            btnsSelected(btn_confrom.getId());
                        }
                    } else {
                        btn_expired_or_closed.setVisibility(View.GONE);
                        ll_actions.setVisibility(View.VISIBLE);
                        if ("0".equals(notice.action) || "4".equals(notice.action)) {
                        } else if ("3".equals(notice.action)) {
                            btn_give_up.setText("已放弃");
                            btnsSelected(btn_give_up.getId());
                        } else if ("2".equals(notice.action)) {
                            btn_confrom.setText("已确认");
                            btnsSelected(btn_confrom.getId());
                        }
                    }

                } else {
                    ll_bottom_container.setVisibility(View.GONE);
                }
            } else {
                // A teacher viewing a notice aimed at others gets only the count row, filled with
                // zero placeholders until the reply to getData arrives. A notice without
                // confirmation has no give-up count, so that cell and its divider are hidden.
                ll_bottom_container.setVisibility(View.VISIBLE);
                ll_actions.setVisibility(View.GONE);
                tv_action_tip.setVisibility(View.GONE);
                btn_expired_or_closed.setVisibility(View.GONE);

                ll_action_status.setVisibility(View.VISIBLE);
                if ("1".equals(notice.is_confirm)) {
                    tv_conformed_or_readed.setText("0人已确认");
                    tv_unconform_or_unread.setText("0人未确认");
                    tv_give_up.setText("0人已放弃");
                } else {
                    ll_give_up.setVisibility(View.GONE);
                    v_divider_two.setVisibility(View.GONE);
                    tv_conformed_or_readed.setText("0人已阅读");
                    tv_unconform_or_unread.setText("0人未阅读");
                }
            }
        }
        options = ImageOptHelper.getFaceOptions();
        imageLoader = ImageLoader.getInstance();
        // The author's icon is requested at 36dp converted to pixels, for both width and height.
        if (!StringUtil.isEmpty(notice.user_icon)) {
            int face_width = ScreenSizeUtil.Dp2Px(this, 36);
            String icon_temp = notice.user_icon + "?imageView2/1/w/" + face_width + "/h/" + face_width;
            imageLoader.displayImage(icon_temp, civ_face);
        }
        tv_user_name.setText(notice.user_nick);
        tv_content.setText(notice.content);
        // date_add is treated as a numeric timestamp string; a non-empty value that is not a
        // number makes Long.parseLong throw.
        if (StringUtil.isEmpty(notice.date_add)) {
            tv_public_date.setText("未知");
        } else {
            tv_public_date.setText(StringUtil.getCurrentTimeStr(Long.parseLong(notice.date_add), "yyyy-MM-dd HH:mm"));
        }
        if (StringUtil.isEmpty(notice.valid_time)) {
            tv_valid_date.setText("～截止至：未知～");
        } else {
            // valid_time is parsed the same way but shown as a date only, wrapped between tildes.
            tv_valid_date.setText("～截止至：" + StringUtil.getCurrentTimeStr(Long.parseLong(notice.valid_time), "yyyy-MM-dd") + "～");
        }
    }

    /**
     * Marks the chosen button as selected and greys the other one with the plain background and
     * hint text colour. Both are made non-clickable, so after a choice neither button accepts taps
     * until resetBtns runs. Any other id changes nothing.
     */
    private void btnsSelected(int id) {
        if (id == R.id.btn_confrom) {
            btn_confrom.setSelected(true);
            btn_confrom.setClickable(false);

            btn_give_up.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_circle_rect_bg));
            btn_give_up.setClickable(false);
            btn_give_up.setTextColor(getResources().getColor(R.color.txt_hint));

        } else if (id == R.id.btn_give_up) {
            btn_confrom.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_circle_rect_bg));
            btn_confrom.setClickable(false);
            btn_confrom.setTextColor(getResources().getColor(R.color.txt_hint));

            btn_give_up.setSelected(true);
            btn_give_up.setClickable(false);
        }
    }

    /**
     * Undoes btnsSelected on both buttons: white text, the btn_next_bg background, not selected
     * and clickable. It does not restore the button text; the handler cases that call it do that
     * themselves.
     */
    private void resetBtns() {
        btn_confrom.setTextColor(getResources().getColor(R.color.txt_white));
        btn_give_up.setTextColor(getResources().getColor(R.color.txt_white));

        btn_confrom.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_next_bg));
        btn_give_up.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_next_bg));

        btn_confrom.setSelected(false);
        btn_confrom.setClickable(true);

        btn_give_up.setSelected(false);
        btn_give_up.setClickable(true);
    }

    /**
     * Joins every class_id of the current user with commas. For example, classes "12" and "34"
     * give "12,34", and one class gives "12". It returns null when the list is null or empty.
     */
    private String getClassId() {

        String classIds;
        List<ClassBean> classBean = userBean.classes;
        if (classBean == null || classBean.size() == 0) {
            classIds = null;
        } else {
            classIds = "";
            for (int i = 0; i < classBean.size(); i++) {
                if (i == 0) {
                    classIds = classBean.get(i).class_id;
                } else {
                    classIds += "," + classBean.get(i).class_id;
                }
            }
        }
        return classIds;
    }

    /**
     * Only teachers request counts. A notice that needs confirmation asks for confirm counts
     * (reply code 3); any other notice asks for read counts (reply code 4).
     */
    private void getData() {
        if (type == 1) {//老师
            if ("1".equals(notice.is_confirm)) {
                RemoteInvoke.get_confirm_cnt(mHandler, 3, notice.id);
            } else {
                RemoteInvoke.get_read_cnt(mHandler, 4, notice.id);
            }
        }
    }

    /**
     * Action "1" logs a read, as opposed to "2" for confirm and "3" for give-up in onClick.
     */
    private void readNotice() {
        RemoteInvoke.notice_log(mHandler, READ_NOTICE, getClassId(), notice.id + "", "1");
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * activity, which is the main thread, so handleMessage can update views directly.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case -6:
                    StringUtil.showToast(NoticeDetailActivityV2.this, msg.obj + "");
                    break;

                // Cases -4 and -3 pair with the read-count and confirm-count requests in getData
                // and put the zero texts back.
                case -4:
                    tv_conformed_or_readed.setText("0人已阅读");
                    tv_unconform_or_unread.setText("0人未阅读");
                    break;

                case -3:
                    tv_conformed_or_readed.setText("0人已确认");
                    tv_unconform_or_unread.setText("0人待确认");
                    tv_give_up.setText("0人已放弃");
                    break;

                // Case -2 undoes the optimistic give-up: it restores the label, makes both buttons
                // choosable again and shows msg.obj as a toast. Case -1 does the same for confirm.
                case -2:
                    btn_give_up.setText("放弃");
                    resetBtns();
                    StringUtil.showToast(NoticeDetailActivityV2.this, msg.obj + "");
                    break;

                case -1:
                    btn_confrom.setText("确认");
                    StringUtil.showToast(NoticeDetailActivityV2.this, msg.obj + "");
                    resetBtns();
                    break;

                case GET_UNOPTION:
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    BaseListUserBean baseListUser = GsonHelp.getGsonInstance().fromJson("" + jsonObject, BaseListUserBean.class);
                    if (baseListUser != null && baseListUser.data != null) {
                    }
                    break;

                // Reads data.confirm_cnt as confirmed, data.unconfirm_cnt as given up and
                // data.unoption_cnt as pending; a missing object or field stays 0. For example,
                // {"data":{"confirm_cnt":5,"unconfirm_cnt":1,"unoption_cnt":2}} shows "5人已确认",
                // "2人待确认" and "1人已放弃".
                case 3:
                    jsonObject = (JSONObject) msg.obj;
                    int unconfirm_cnt_cor = 0;
                    int confirm_cnt = 0;
                    int unoption_cnt_cor = 0;//待确认的

                    if (jsonObject != null) {
                        jsonObject = jsonObject.optJSONObject("data");
                        if (jsonObject != null) {
                            confirm_cnt = jsonObject.optInt("confirm_cnt", 0);
                            unconfirm_cnt_cor = jsonObject.optInt("unconfirm_cnt", 0);
                            unoption_cnt_cor = jsonObject.optInt("unoption_cnt", 0);
                        }
                    }
                    tv_conformed_or_readed.setText(confirm_cnt + "人已确认");
                    tv_unconform_or_unread.setText(unoption_cnt_cor + "人待确认");
                    tv_give_up.setText(unconfirm_cnt_cor + "人已放弃");
                    break;

                // Read counts come from data.read_cnt, and unread counts from data.unoption_cnt.
                // For example, read_cnt 7 and unoption_cnt 3 show "7人已阅读" and "3人未阅读".
                case 4:
                    jsonObject = (JSONObject) msg.obj;
                    int read_cnt_cor = 0;
                    int unoption_cnt = 0;//未阅读人数

                    if (jsonObject != null) {
                        jsonObject = jsonObject.optJSONObject("data");
                        if (jsonObject != null) {
                            read_cnt_cor = jsonObject.optInt("read_cnt", 0);
                            unoption_cnt = jsonObject.optInt("unoption_cnt", 0);
                        }
                    }
                    tv_conformed_or_readed.setText(read_cnt_cor + "人已阅读");
                    tv_unconform_or_unread.setText(unoption_cnt + "人未阅读");
                    break;

                // Refreshes the face image through initCurrentData, which depends on
                // currentNoticeUser.
                case 5:
                    JSONObject obj = (JSONObject) msg.obj;
                    initCurrentData();
                    break;

                // Reply to the get_content request made in onCreate. Unlike cases 3 and 4, msg.obj
                // is used without a null check. The data object is parsed into notice; if parsing
                // gives null, the activity logs and closes instead of running init.
                case 6:
                    jsonObject = (JSONObject) msg.obj;
                    jsonObject = jsonObject.optJSONObject("data");
                    notice = GsonHelp.getGsonInstance().fromJson("" + jsonObject, Notice.class);
                    if (notice != null) {
                        init();
                        getData();
                    } else {
                        LogUtils.i("通知信息异常");
                        finish();
                    }
                    break;

            }
        }
    };
}
