/*
 * Shows one notice's details and lets the user confirm it or give it up, depending on the user's
 * role and the notice's flags. The notice comes either as a serializable intent extra or, when
 * opened from a push, from a remote fetch whose reply arrives in mHandler. init() builds the
 * layout and fills the static fields. getData() then requests the lists of people who confirmed,
 * read, gave up or took no action. Every remote reply comes back through mHandler by its what
 * code, and the handler routes it to the matching init*Data method to redraw the count label and
 * face grid.
 */
package com.lb.duoduo.module.notice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.GsonHelp;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.CircleImageView;
import com.lb.duoduo.common.views.FullyGridLayoutManager;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.model.bean.BaseListUserBean;
import com.lb.duoduo.model.bean.ClassBean;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.Notice;
import com.lb.duoduo.module.Entity.User;
import com.lb.duoduo.module.adpter.FaceAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

public class NoticeDetailActivity extends BaseActivity{
    @ViewInject(R.id.tv_header_center)
    private TextView tv_header_center;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    @ViewInject(R.id.tv_user_name)
    private TextView tv_user_name;
    @ViewInject(R.id.tv_public_date)
    private TextView tv_public_date;
    @ViewInject(R.id.tv_valid_date)
    private TextView tv_valid_date;
    @ViewInject(R.id.civ_face)
    private CircleImageView civ_face;
    @ViewInject(R.id.iv_header_left)
    private ImageView iv_header_left;
    @ViewInject(R.id.iv_header_right)
    private ImageView iv_header_right;
    @ViewInject(R.id.btn_give_up)
    private Button btn_give_up;
    @ViewInject(R.id.btn_confrom)
    private Button btn_confrom;
    @ViewInject(R.id.tv_num_conform)
    private TextView tv_num_conform;
    @ViewInject(R.id.tv_num_giveup)
    private TextView tv_num_giveup;
    @ViewInject(R.id.tv_num_conform_tip)
    private TextView tv_num_conform_tip;
    @ViewInject(R.id.tv_num_giveup_tip)
    private TextView tv_num_giveup_tip;
    @ViewInject(R.id.tv_no_action)
    private TextView tv_no_action;
    @ViewInject(R.id.ll_actions)
    private LinearLayout ll_actions;
    @ViewInject(R.id.ll_conform_giveup)
    private LinearLayout ll_conform_giveup;
    @ViewInject(R.id.ll_face_container)
    private LinearLayout ll_face_container;

    /**
     * Parsed from userBean.user_identity in init(). 2 shows only the confirm/give-up buttons; 1
     * also sets up the three face grids and is the only value for which getData() requests lists.
     */
    private int type;
    /**
     * Read by initCurrentData(), which loads this user's icon only when the user and the icon are
     * both present.
     */
    private User currentNoticeUser;

    /**
     * Set in onCreate from the "notice" extra, or in handler case 6 on the push path. init(),
     * getData() and the click handlers all read it, so they must run only after it is set.
     */
    private Notice notice;

    private RecyclerView rcv_giveup_face;
    private FullyGridLayoutManager gridLayoutManager1;
    private FaceAdapter conformAdapter,giveupAdapter,noActionAdapter;
    /**
     * Each list is replaced with the data array of a parsed reply in handler cases 3, 4 and 9,
     * then drawn by the matching init*Data method.
     */
    private List<UserBean> conformUsers,giveupUsers,noActionUsers;
    private RecyclerView rcv_conform_face;
    private FullyGridLayoutManager gridLayoutManager2;
    private RecyclerView rcy_no_action_face;
    private FullyGridLayoutManager gridLayoutManager3;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Sent as the what code with the read log. mHandler has no case for 8, so that reply changes
     * nothing on screen.
     */
    private final int READ_NOTICE = 8;
    /**
     * Has the same value as the literal 9 that getData() passes and that mHandler handles for the
     * no-action list.
     */
    private final int GET_UNOPTION = 9;


    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With a "launchModel" bundle the layout is not inflated here. The content request uses
        // what code 6, and case 6 runs init() and getData() once the notice arrives.
        super.onCreate(savedInstanceState);
        mIntent  = getIntent();
        if(getIntent().getBundleExtra("launchModel")!=null){  //点击推送消息打开
            Bundle bundle = getIntent().getBundleExtra("launchModel");
            String redirect_id = bundle.getString("redirect_id");
            String msg_type = bundle.getString("msg_type");
            RemoteInvoke.get_content(mHandler,6,msg_type,redirect_id);   //获取通知具体内容
        }else {
            notice = (Notice)mIntent.getSerializableExtra("notice");
            init();    //初始化布局控件
            getData();    //获取确认的信息
            // A notice that needs no confirmation counts as handled once opened, so a read log
            // (action "1") is sent. A notice that needs confirmation is instead logged only
            // through the buttons.
            if(!"1".equals(notice.is_confirm)){
                readNotice();    //已阅读这条通知
            }
        }

    }

    /**
     * Runs on the main thread, so the replies may touch views. Codes 1 and 2 report a confirm or
     * give-up result. -1 and -2 undo the optimistic button change made in actions(). -3, -4 and -9
     * redraw a list from the data already held. 3, 4 and 9 parse a fresh list, and 6 carries the
     * notice content.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    StringUtil.showToast(NoticeDetailActivity.this,"您已确认成功！");
                    break;
                case 2:
                    StringUtil.showToast(NoticeDetailActivity.this,"很遗憾您放弃了！");
                    break;
                case -1:
                    // actions() already set the label to the confirmed text and locked both
                    // buttons. This restores the label, and resetBtns() makes both buttons usable
                    // again.
                    btn_confrom.setText("确认");
                    StringUtil.showToast(NoticeDetailActivity.this,""+msg.obj);
                    resetBtns();
                    break;
                case -2:
                    btn_give_up.setText("放弃");
                    resetBtns();
                    StringUtil.showToast(NoticeDetailActivity.this,""+msg.obj);
                    break;
                case -3:
                    initConformData();
                    break;
                case -4:
                    initGiveupData();
                    break;
                case -6:
                    StringUtil.showToast(NoticeDetailActivity.this,""+msg.obj);
                    break;
                case -9:
                    initUnoptionData();
                    break;
                case 3:
                    JSONObject jsonObject = (JSONObject)msg.obj;
                    // The JSONObject is turned back into a string and parsed by Gson. A reply with
                    // no data array leaves the old list and the screen unchanged.
                    BaseListUserBean baseListUser = GsonHelp.getGsonInstance().fromJson(""+jsonObject,BaseListUserBean.class);
                    if(baseListUser != null && baseListUser.data != null){
                        conformUsers = baseListUser.data;
                        initConformData();
                    }
                    break;
                case 4:
                    JSONObject jsonObject1 = (JSONObject)msg.obj;
                    BaseListUserBean baseListUser1 = GsonHelp.getGsonInstance().fromJson(""+jsonObject1,BaseListUserBean.class);
                    if(baseListUser1 != null && baseListUser1.data != null){
                        giveupUsers = baseListUser1.data;
                        initGiveupData();
                    }
                    break;
                case 5:
                    JSONObject obj = (JSONObject)msg.obj;
                    initCurrentData();
                    break;
                case 6:
                    JSONObject json = (JSONObject)msg.obj;
                    // Only the "data" object is parsed as the notice. If Gson yields null, the
                    // activity closes before any view that needs the notice is touched.
                    JSONObject json2 = json.optJSONObject("data");
                    notice = GsonHelp.getGsonInstance().fromJson(""+json2,Notice.class);
                    if(notice!=null){
                        // On this path init() has not run yet, so it must come before getData().
                        // Its replies reach the adapters, which use the imageLoader that init()
                        // sets.
                        init();
                        getData();
                    }else {
                        LogUtils.i("通知信息异常");
                        finish();
                    }
                    break;
                case 9:
                    JSONObject jsonObject2 = (JSONObject)msg.obj;
                    BaseListUserBean baseListUser2 = GsonHelp.getGsonInstance().fromJson(""+jsonObject2,BaseListUserBean.class);
                    if(baseListUser2 != null && baseListUser2.data != null){
                        noActionUsers = baseListUser2.data;
                        initUnoptionData();
                    }
                    break;
            }
        };
    };

    private void initCurrentData() {
        if(currentNoticeUser!=null && !StringUtil.isEmpty(currentNoticeUser.user_icon)){
            // Sizes the image at a quarter of the screen width on each side, e.g. 270 for a
            // 1080-wide screen. The display call below loads the plain user_icon address.
            String url = currentNoticeUser.user_icon + "?imageView2/1/w/" + AppConfig.screen_width/4 + "/h/" + AppConfig.screen_width/4;
            imageLoader.displayImage(currentNoticeUser.user_icon,civ_face,ImageOptHelper.getUserFaceOptions());

        }
    }

    private void initGiveupData() {
        // The give-up list is requested only for notices that need confirmation. An empty or
        // missing list shows "no one gave up" and hides the header and the grid.
        tv_num_giveup_tip.setVisibility(View.VISIBLE);
        if(giveupUsers == null || giveupUsers.size() == 0){
            tv_num_giveup_tip.setText("无人放弃");
            tv_num_giveup.setVisibility(View.GONE);
            rcv_giveup_face.setVisibility(View.GONE);
        }else {
            tv_num_giveup.setVisibility(View.VISIBLE);
            rcv_giveup_face.setVisibility(View.VISIBLE);
            // For example, three users give "有3人已放弃".
            tv_num_giveup_tip.setText("有"+giveupUsers.size()+"人已放弃");
            tv_num_giveup.setText("TA们已放弃");
            initGiveupAdapter();
        }
    }

    /**
     * The first call builds the adapter on the current giveupUsers list. Later calls only notify
     * the adapter already attached.
     */
    private void initGiveupAdapter() {
        if(giveupAdapter == null){
            giveupAdapter = new FaceAdapter(this,giveupUsers,imageLoader);
            rcv_giveup_face.setAdapter(giveupAdapter);
        }else {
            giveupAdapter.notifyDataSetChanged();
        }
    }

    private void initConformData() {
        // The same count and grid hold confirmers when is_confirm is "1", and readers otherwise.
        // getData() fills conformUsers from what code 3 in both modes, with a different status
        // argument.
        if("1".equals(notice.is_confirm)){
            tv_num_conform_tip.setVisibility(View.VISIBLE);
            if(conformUsers == null || conformUsers.size() == 0){
                tv_num_conform.setVisibility(View.GONE);
                rcv_conform_face.setVisibility(View.GONE);
                tv_num_conform_tip.setText("暂时无人确认");
            }else {
                tv_num_conform.setVisibility(View.VISIBLE);
                rcv_conform_face.setVisibility(View.VISIBLE);
                tv_num_conform_tip.setText("有"+conformUsers.size()+"人已确认");
                tv_num_conform.setText("TA们已确认");
                initConformAdapter();
            }
        }else {
            tv_num_conform_tip.setVisibility(View.VISIBLE);
            if(conformUsers == null || conformUsers.size() == 0){
                tv_num_conform.setVisibility(View.GONE);
                rcv_conform_face.setVisibility(View.GONE);
                tv_num_conform_tip.setText("暂时无人阅读");
            }else {
                tv_num_conform.setVisibility(View.VISIBLE);
                rcv_conform_face.setVisibility(View.VISIBLE);
                // In read mode no give-up list is requested, so its tip is hidden once readers are
                // shown.
                tv_num_giveup_tip.setVisibility(View.GONE);
                tv_num_conform_tip.setText("有"+conformUsers.size()+"人已阅读");
                tv_num_conform.setText("TA们已阅读");
                initConformAdapter();
            }
        }
    }

    /**
     * Reuses the adapter once it exists, as initGiveupAdapter does.
     */
    private void initConformAdapter() {
        if(conformAdapter == null){
            conformAdapter = new FaceAdapter(this,conformUsers,imageLoader);
            rcv_conform_face.setAdapter(conformAdapter);
        }else {
            conformAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The label wording depends only on is_confirm: "not acted" for confirm notices, "not read"
     * otherwise. The list being empty decides only whether the grid shows.
     */
    private void initUnoptionData() {
        tv_no_action.setVisibility(View.VISIBLE);
        if(noActionUsers == null || noActionUsers.size() == 0){
            if ("1".equals(notice.is_confirm)) {
                tv_no_action.setText("TA们未操作");
            } else {
                tv_no_action.setText("TA们未阅读");
            }
            rcy_no_action_face.setVisibility(View.GONE);
        }else {
            rcy_no_action_face.setVisibility(View.VISIBLE);
            if ("1".equals(notice.is_confirm)) {
                tv_no_action.setText("TA们未操作");
            } else {
                tv_no_action.setText("TA们未阅读");
            }
            initUnOptionAdapter();
        }
    }

    private void initUnOptionAdapter() {
        if(noActionAdapter == null){
            noActionAdapter = new FaceAdapter(this,noActionUsers,imageLoader);
            rcy_no_action_face.setAdapter(noActionAdapter);
        }else {
            noActionAdapter.notifyDataSetChanged();
        }
    }

    private void init() {
        // setContentView must come before ViewUtils.inject, which binds the @ViewInject fields and
        // the @OnClick handler to the inflated views. Every view access below depends on that
        // order.
        setContentView(R.layout.activity_notice_detail);
        ViewUtils.inject(this);

        tv_header_center.setText("通知详情");
        iv_header_right.setVisibility(View.GONE);

        // Throws NumberFormatException if user_identity is not an integer string.
        type = Integer.parseInt(userBean.user_identity);
        // For type 2, show_object "0" or "2" makes the notice actionable. The action codes map to
        // states: "0" or "4" means no action yet, "3" given up and "2" confirmed, the same codes
        // that actions() sends.
        if(type ==2 ){
            ll_conform_giveup.setVisibility(View.GONE);
            ll_face_container.setVisibility(View.GONE);
            if("0".equals(notice.show_object) || "2".equals(notice.show_object)){
                if("1".equals(notice.is_confirm)){
                    ll_actions.setVisibility(View.VISIBLE);
                    // Once is_over is "1", a notice with no action shows "expired" and both
                    // buttons are locked. Without is_over, a pending notice leaves both buttons
                    // active.
                    if("1".equals(notice.is_over)){
                        if("0".equals(notice.action) || "4".equals(notice.action)){
                            btn_confrom.setText("已过期");
                            btnsSelected(btn_confrom.getId());
                        }else if("3".equals(notice.action)){
                            btn_give_up.setText("已放弃");
                            btnsSelected(btn_give_up.getId());
                        }else if("2".equals(notice.action)){
                            btn_confrom.setText("已确认");
                            btnsSelected(btn_confrom.getId());
                        }
                    }else {
                        if("0".equals(notice.action) || "4".equals(notice.action)){   //未操作或已过期
                        }else if("3".equals(notice.action)){
                            btn_give_up.setText("已放弃");
                            btnsSelected(btn_give_up.getId());
                        }else if("2".equals(notice.action)){
                            btn_confrom.setText("已确认");
                            btnsSelected(btn_confrom.getId());
                        }
                    }
                }else {
                    ll_actions.setVisibility(View.GONE);
                }
            }
        }else if(type == 1 ){
            // These grids are built only for type 1, and only type 1 requests the list data that
            // fills them. Each grid is eight columns wide.
            rcv_giveup_face = (RecyclerView)findViewById(R.id.rcv_giveup_face);
            gridLayoutManager1=new FullyGridLayoutManager(this, 8, GridLayoutManager.VERTICAL, false);
            rcv_giveup_face.setLayoutManager(gridLayoutManager1);

            rcv_conform_face = (RecyclerView)findViewById(R.id.rcv_conform_face);
            gridLayoutManager2 =new FullyGridLayoutManager(this, 8, GridLayoutManager.VERTICAL, false);
            rcv_conform_face.setLayoutManager(gridLayoutManager2);

            rcy_no_action_face =(RecyclerView) findViewById(R.id.rcv_no_action_face);
            gridLayoutManager3 =new FullyGridLayoutManager(this, 8, GridLayoutManager.VERTICAL, false);
            rcy_no_action_face.setLayoutManager(gridLayoutManager3);


            // For type 1, show_object "0" or "1" means the user is a recipient and gets the same
            // buttons as type 2. Any other value hides the buttons and shows the confirm/give-up
            // summary.
            if("0".equals(notice.show_object) || "1".equals(notice.show_object)){
                if("1".equals(notice.is_confirm)){
                    ll_actions.setVisibility(View.VISIBLE);
                    ll_conform_giveup.setVisibility(View.GONE);
                    ll_face_container.setVisibility(View.GONE);
                    if("1".equals(notice.is_over)){
                        if("0".equals(notice.action) || "4".equals(notice.action)){
                            btn_confrom.setText("已过期");
                            btnsSelected(btn_confrom.getId());
                        }else if("3".equals(notice.action)){
                            btn_give_up.setText("已放弃");
                            btnsSelected(btn_give_up.getId());
                        }else if("2".equals(notice.action)){
                            btn_confrom.setText("已确认");
                            btnsSelected(btn_confrom.getId());
                        }
                    }else {
                        if("0".equals(notice.action) || "4".equals(notice.action)){   //未操作或已过期
                        }else if("3".equals(notice.action)){
                            btn_give_up.setText("已放弃");
                            btnsSelected(btn_give_up.getId());
                        }else if("2".equals(notice.action)){
                            btn_confrom.setText("已确认");
                            btnsSelected(btn_confrom.getId());
                        }
                    }
                }else {
                    ll_actions.setVisibility(View.GONE);
                    ll_conform_giveup.setVisibility(View.GONE);
                    ll_face_container.setVisibility(View.GONE);
                }
            }else {
                ll_actions.setVisibility(View.GONE);
                ll_conform_giveup.setVisibility(View.VISIBLE);
            }
        }
        // imageLoader is first set here, at the end of init(). Adapters built later in the handler
        // depend on it, and the user icon below loads only when user_icon is non-empty.
        options = ImageOptHelper.getFaceOptions();
        imageLoader = ImageLoader.getInstance();

        if(!StringUtil.isEmpty(notice.user_icon)){
            imageLoader.displayImage(notice.user_icon,civ_face,options);
        }
        tv_user_name.setText(notice.user_nick);
        tv_title.setText(notice.title);
        tv_content.setText(notice.content);
        if(StringUtil.isEmpty(notice.date_add)){
            tv_public_date.setText("发布时间：未知");
        }else {
            // date_add is parsed as a long timestamp and formatted as year.month.day. A
            // non-numeric value throws NumberFormatException, and only an empty one falls back to
            // "unknown".
            tv_public_date.setText("发布时间："+StringUtil.getCurrentTimeStr(Long.parseLong(notice.date_add),"yyyy.MM.dd"));
        }
        if(StringUtil.isEmpty(notice.valid_time)){
            tv_valid_date.setText("有效时间：未知");
        }else {
                // valid_time follows the same rules as date_add.
                tv_valid_date.setText("有效时间："+StringUtil.getCurrentTimeStr(Long.parseLong(notice.valid_time),"yyyy.MM.dd"));
        }
    }

    /**
     * 按钮点击后置灰
     */
    private void btnsSelected(int id) {
        // The chosen button is marked selected. The other gets the plain background and hint text
        // colour, and both become unclickable, so only one choice can be sent per visit.
        if(id == R.id.btn_confrom){
            btn_confrom.setSelected(true);
            btn_confrom.setClickable(false);
            btn_give_up.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_circle_rect_bg));
            btn_give_up.setClickable(false);
            btn_give_up.setTextColor(getResources().getColor(R.color.txt_hint));
        }else if(id == R.id.btn_give_up){
            btn_confrom.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_circle_rect_bg));
            btn_confrom.setClickable(false);
            btn_confrom.setTextColor(getResources().getColor(R.color.txt_hint));
            btn_give_up.setSelected(true);
            btn_give_up.setClickable(false);
        }
    }

    private void resetBtns(){
        // Reverses every change made by btnsSelected(), whichever button was chosen.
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
     * Both buttons update the screen before the server answers. If the log fails, handler case -1
     * or -2 restores the label and the buttons.
     */
    @OnClick({R.id.btn_confrom,R.id.btn_give_up,R.id.iv_header_left})
    public void actions(View v){
        if(v.getId() == R.id.btn_confrom){
            // Action "2" marks the notice as confirmed for the classes returned by getClassId().
            // Success returns what code 1.
            RemoteInvoke.notice_log(mHandler,1,getClassId(),notice.id+"","2");
            btn_confrom.setText("已确认");
            btnsSelected(btn_confrom.getId());
        }else if(v.getId() == R.id.btn_give_up){
            // Action "3" marks a give-up. Success returns what code 2.
            RemoteInvoke.notice_log(mHandler,2,getClassId(),notice.id+"","3");
            btn_give_up.setText("已放弃");
            btnsSelected(btn_give_up.getId());
        }else if(v.getId() == R.id.iv_header_left){
            finish();
        }
    }


    /**
     * 发送已阅读这条通知
     */
    private void readNotice(){
        // Action "1" records that the notice was read.
        RemoteInvoke.notice_log(mHandler,READ_NOTICE,getClassId(),notice.id+"","1");
    }

    /**
     * 获取当前的班级的id
     */
    private String getClassId() {
        // Joins all class ids of the user with commas, e.g. ids "12" and "15" give "12,15". It
        // returns null when the user has no classes, and that null is passed straight to
        // notice_log.
        List<ClassBean> classBean = userBean.classes;
        if(classBean!=null && classBean.size()!=0){
            String classIds = "";
            for (int i = 0; i < classBean.size(); i++) {
                if(i == 0){
                    classIds = classBean.get(i).class_id;
                }else {
                    classIds = classIds+","+classBean.get(i).class_id;
                }
            }
            return classIds;
        }
        return null;
    }

    /**
     * 请求该通知的未读者信息
     */
    private void getData() {
        // Only type 1 asks for these lists. For confirm notices it fetches confirmers (status "2")
        // as what 3, give-ups ("3") as what 4 and no-action users as what 9. Otherwise it fetches
        // readers ("1") as what 3 and non-readers as what 9.
        if(type==1){
            if("1".equals(notice.is_confirm)){
                RemoteInvoke.get_confirmed(mHandler,3,notice.id+"","2");
                RemoteInvoke.get_confirmed(mHandler,4,notice.id+"","3");
                RemoteInvoke.get_unoption(mHandler,9,notice.id+"","2");    //未操作者信息
            }else {
                RemoteInvoke.get_confirmed(mHandler,3,notice.id+"","1");
                RemoteInvoke.get_unoption(mHandler,9,notice.id+"","1");    //未操作者信息
            }
        }
    }

}
