/*
 * Shows a class group's detail screen: it fetches the class info and the teacher and parent member
 * lists through RemoteInvoke, fills two member grids, and drives a do-not-disturb toggle. Every
 * server reply arrives on mHandler, keyed by message code. Code 16 refreshes and persists the
 * cached class entry in userBean.classes, and code 15 builds the member grids and sets the toggle
 * state. Changing the group icon runs as a chain: showPop opens the camera or the album,
 * onActivityResult records the chosen path, get_qn_token requests an upload token, upload sends
 * the file to Qiniu, and the server edit reply updates the icon. change_type is the shared state
 * that tells each step of that chain which image is being replaced.
 */
package com.lb.duoduo.module.classes;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.CameraAndPhotoUtil;
import com.lb.duoduo.common.utils.CommonUtil;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.GsonHelp;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.ShowPopPhotoUtil;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.CustomProgress;
import com.lb.duoduo.common.views.GrivdViewForScrollView;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.model.bean.BaseGroupInfo;
import com.lb.duoduo.model.bean.ClassBean;
import com.lb.duoduo.model.bean.FriendBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.BaseClassGroupNewEntity;
import com.lb.duoduo.module.Entity.BaseToken;
import com.lb.duoduo.module.Entity.ClassGroupEntity;
import com.lb.duoduo.module.adpter.ClassGroupAdapter;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the inherited userBean: its user_identity selects the parent-side (1) or teacher-side
 * (2) behaviour, and its classes list is read and rewritten for the entry whose class_id equals
 * group_id.
 */
public class GroupCenterClassActivity extends BaseActivity  implements View.OnClickListener{
    private LinearLayout ll_back,ll_teacher,ll_baby,ll_group_class;
    private TextView tv_t_p,tv_class_center_name,tv_group_title;
    private View root_view,v_1,v_2,v_3;
    private ToggleButton tb_open;
    private ImageView iv_go_to,iv_theme_img,iv_group_icon;
    /**
     * Screen width in pixels from the default display; thumbnail sizes derive from it, e.g. 1080
     * requests a 1080x540 background and a 216x216 icon.
     */
    private int width;
    private BaseGroupInfo baseGroupInfo;
    /**
     * Whether the parent grid is expanded; starts false and is flipped by each tap on iv_go_to.
     */
    private boolean isLook;
    private Intent mIntent;
    private String group_id,group_name;
    private GrivdViewForScrollView gvfs_parent,gvfs_techer;
    private BaseClassGroupNewEntity baseClassGroupNewEntity;
    private ClassGroupAdapter classGroupAdapterP,classGroupAdapterT;
    private List<FriendBean> list_friend;
    private ImageLoader imageLoader;
    //activity相关标志
    private final int GET_GROUP_INFOR = 1;
    private final int GET_GET_USER_INFO = 2;
    private final int CHANGE_THEME_BG = 5;
    private final int CHANGE_GROUP_ICON = 6;
    private final int OPEN_GROUP_FILTER = 8;
    private final int CLOSE_GROUP_FILTER = 9;
    private final int GET_QN_TOKEN = 12;//获取七牛token
    private CameraAndPhotoUtil camera;
    private String theme_path,group_icon_path;
    /**
     * Which image the upload chain replaces: 1 for the group icon, 2 for the theme background; it
     * is set before the picker opens and read again when the photo result and the token reply come
     * back.
     */
    private int change_type = 0;
    private CustomProgress customProgress;
    private Gson gson;
    private ShowPopPhotoUtil pop;
    private String createId;
    public static int ADD_MENBER_TO_DISCUSS = 3;
    /**
     * Screen width and group_id are read before initUI, because initUI immediately sends requests
     * with group_id and the replies size their images from width.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();
        customProgress = CustomProgress.init(this,"正在加载..",true,null);
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        mIntent = getIntent();
        group_id = mIntent.getStringExtra("group_id");
        imageLoader = ImageLoader.getInstance();
        initUI();
    }

    /**
     * Returns filter_status of the userBean.classes entry whose class_id equals group_id; with no
     * match it falls back to the first entry, so the list must hold at least one class or get(0)
     * throws.
     */
    private String groupFilterStatus() {
        for (int k = 0; k < userBean.classes.size(); k++) {
            if (group_id.equals(userBean.classes.get(k).class_id)) {
                return userBean.classes.get(k).filter_status;
            }
        }
        return userBean.classes.get(0).filter_status;
    }

    /**
     * Binds views, shapes the layout by identity, starts the two server requests and installs the
     * toggle listener; the progress dialog shown at the end is dismissed by the member-list reply
     * or by its failure code.
     */
    private void initUI(){
        root_view= getLayoutInflater().inflate(R.layout.activity_group_class_center, null);
        setContentView(root_view);
        tv_class_center_name = (TextView)findViewById(R.id.tv_class_center_name);
        iv_go_to = (ImageView)findViewById(R.id.iv_go_to);
        gvfs_parent = (GrivdViewForScrollView)findViewById(R.id.gvfs_parent);
        gvfs_techer = (GrivdViewForScrollView)findViewById(R.id.gvfs_techer);
        tb_open = (ToggleButton)findViewById(R.id.tb_open);
        tv_t_p = (TextView)findViewById(R.id.tv_t_p);
        iv_go_to.setOnClickListener(this);
        iv_theme_img = (ImageView)findViewById(R.id.iv_theme_img);
        ll_back=(LinearLayout)findViewById(R.id.ll_back);
        ll_teacher = (LinearLayout)findViewById(R.id.ll_teacher);
        ll_baby = (LinearLayout)findViewById(R.id.ll_baby);
        v_1 = findViewById(R.id.v_1);
        v_2 = findViewById(R.id.v_2);
        v_3 = findViewById(R.id.v_3);
        tv_group_title = (TextView)findViewById(R.id.tv_group_title);
        iv_group_icon = (ImageView) findViewById(R.id.iv_group_icon);
        ll_group_class = (LinearLayout) findViewById(R.id.ll_group_class);
        // Integer.parseInt throws NumberFormatException on a null or non-numeric identity; only 1
        // and 2 have cases below, so any other number keeps the layout's default visibility.
        int user_identity = Integer.parseInt(userBean.user_identity);
        iv_group_icon.setOnClickListener(this);
        switch (user_identity) {
            case 1://家长身份
                gvfs_parent.setVisibility(View.VISIBLE);
                iv_go_to.setVisibility(View.GONE);
                tv_t_p.setText(getResources().getString(R.string.parent_talk_close_GroupCenterClassActivity));
                ll_group_class.setVisibility(View.GONE);
                break;
            case 2:
                gvfs_parent.setVisibility(View.VISIBLE);
                iv_go_to.setVisibility(View.GONE);
                tv_t_p.setText(getResources().getString(R.string.parent_t_talk_close_GroupCenterClassActivity));
                ll_group_class.setVisibility(View.VISIBLE);

                break;
        }
        ll_back.setOnClickListener(this);
        // The code 16 reply fills the title and images, and the code 15 reply fills the grids and
        // the toggle; each handler case works on its own data.
        RemoteInvoke.user_get_class(mHandler, 16, group_id);
        RemoteInvoke.class_teacher_parent(mHandler, 15, group_id);


        // Sets the initial enable state: parents cannot use the toggle and teachers can; the code
        // 15 reply may later enable it for a master teacher or grey it out according to
        // filter_status.
        if (userBean .user_identity.equals("1")){
            tb_open.setEnabled(false);
        }else if (userBean .user_identity.equals("2")){
            tb_open.setEnabled(true);
        }

        tb_open.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

            @Override
            public void onToggle(boolean isOn) {
                // 打开关闭通知  传0或者1

                if (isOn) {
                    // Parents (identity 1) send the choice to the server as "1" or "0"; teachers
                    // apply it locally through AppConfig.GROUP_FILTER and RongCloudEvent.
                    if (StringUtil.isEmpty(group_id)) {
                        StringUtil.showToast(GroupCenterClassActivity.this, "网络异常");
                    } else {
                        if (userBean .user_identity.equals("1")){
                            RemoteInvoke.rong_filter(mHandler, OPEN_GROUP_FILTER, group_id, "1");
                        }else {
                        AppConfig.GROUP_FILTER = 1;
                            // This reads filter_status from the entry of userBean.classes matching
                            // group_id. Any value other than "0" turns
                            // not-disturb on whatever the toggle's new state is.
                            if (!"0".equals(groupFilterStatus())) {
                                // setNotDisturb is given a midnight start and 23 * 60 + 59 = 1439
                                // as its second argument.
                                if (null != RongCloudEvent.getInstance())
                                    //设置消息免打扰
                                    RongCloudEvent.getInstance().setNotDisturb("00:00:00", 23 * 60 + 59);
                            } else {//其余本地设置
                                // GROUP_FILTER was set to 1 just above, so with group status "0"
                                // turning the toggle on takes the not-disturb branch.
                                if (AppConfig.GROUP_FILTER == 1) {//免扰
                                    if (null != RongCloudEvent.getInstance())
                                        //设置消息免打扰
                                        RongCloudEvent.getInstance().setNotDisturb("00:00:00", 23 * 60 + 59);
                                } else {//不免扰
                                    if (null != RongCloudEvent.getInstance())
                                        RongCloudEvent.getInstance().removeNotDisturb();
                                }
                            }
                        }
                    }
                } else {
                    if (StringUtil.isEmpty(group_id)) {
                        StringUtil.showToast(GroupCenterClassActivity.this,"网络异常");
                    } else {
                        if (userBean .user_identity.equals("1")){
                            RemoteInvoke.rong_filter(mHandler, CLOSE_GROUP_FILTER, group_id, "0");
                        }else {
                            AppConfig.GROUP_FILTER = 0;

                            // The off branch runs the same status check; with status "0",
                            // GROUP_FILTER was just set to 0, so removeNotDisturb runs.
                            if (!"0".equals(groupFilterStatus())) {
                                if (null != RongCloudEvent.getInstance())
                                    //设置消息免打扰
                                    RongCloudEvent.getInstance().setNotDisturb("00:00:00", 23 * 60 + 59);
                            } else {
                                if (AppConfig.GROUP_FILTER == 1) {//免扰
                                    if (null != RongCloudEvent.getInstance())
                                        //设置消息免打扰
                                        RongCloudEvent.getInstance().setNotDisturb("00:00:00", 23 * 60 + 59);
                                } else {//不免扰
                                    if (null != RongCloudEvent.getInstance())
                                        RongCloudEvent.getInstance().removeNotDisturb();
                                }
                            }
                        }
                    }
                }
            }
        });
        customProgress.show();
    }

    /**
     * Back closes the screen, iv_go_to expands or collapses the parent grid, and a tap on the
     * group icon marks change_type 1 and opens the photo picker only for identity 1.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View view) {
        if (view.getId()==ll_back.getId()){
            finish();
        } else if (view.getId()==iv_go_to.getId()){
            if (isLook){
                isLook = false;
                iv_go_to.setRotation(90);//  图片角度旋转90度
                gvfs_parent.setVisibility(View.GONE);
            }else{
                isLook = true;
                iv_go_to.setRotation(270);//  图片角度旋转270度
                gvfs_parent.setVisibility(View.VISIBLE);
            }
        }else if (view.getId() == iv_group_icon.getId()){
            change_type = 1;
            if (!StringUtil.isEmpty(userBean.user_identity)&&Integer.parseInt(userBean.user_identity)==1){
                showPop();
            }

        }
    }
    /**
     * Built during field initialisation, so it is bound to the activity's creating thread;
     * positive codes carry the reply JSONObject in msg.obj, and the negative codes handled below
     * are failure paths.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case GET_QN_TOKEN://获取七牛token
                    JSONObject jb_token = (JSONObject)msg.obj;
                    // When the token reply cannot be parsed into a BaseToken, no upload starts.
                    BaseToken baseToken =  GsonHelp.ana_token(jb_token);
                    if (baseToken!=null){
                        if (change_type == 1){
                            upload(group_icon_path, baseToken);
                        }else if (change_type == 2){
                            upload(theme_path, baseToken);
                        }
                    }
                    break;
                case GET_GET_USER_INFO:
                    JSONObject JbGetInfor = (JSONObject) msg.obj;

                    break;
                case CHANGE_THEME_BG://group_background
                    JSONObject joBg = (JSONObject)msg.obj;
                    JSONObject jData =  joBg.optJSONObject("data");
                    if (jData!=null){
                        JSONObject jGroupInfo = jData.optJSONObject("group_info");
                        if (jGroupInfo!=null){
                            String icon_path = jGroupInfo.optString("group_background");
                            // Requests the new background cropped to a square through the
                            // imageView2 query, e.g. a screen_width of 720 gives /w/720/h/720.
                            icon_path = icon_path + "?imageView2/1/w/"+ AppConfig.screen_width + "/h/" + AppConfig.screen_width;
                            ImageLoader.getInstance().displayImage(icon_path, iv_theme_img, ImageOptHelper.getImgOptions());
                        }
                    }
                    break;
                case  CHANGE_GROUP_ICON:
                    JSONObject joGi = (JSONObject)msg.obj;
                    JSONObject jBg =  joGi.optJSONObject("data");
                    if (jBg!=null){
                        JSONObject jGi = jBg.optJSONObject("group_info");
                        if (jGi!=null){
                            String icon_path = jGi.optString("group_icon");
                            // The icon is shown at a fifth of the screen width, e.g. 1080 gives
                            // 216x216; the plain URL without the query is what gets stored in the
                            // cached class entry and persisted.
                            ImageLoader.getInstance().displayImage(icon_path + "?imageView2/1/w/"+ width/5 + "/h/" + width/5, iv_group_icon, ImageOptHelper.getUserFaceOptions());
                            for (int i = 0; i < userBean.classes.size(); i++) {
                                if (group_id.equals(userBean.classes.get(i).class_id)) {
                                    userBean.classes.get(i).class_icon = icon_path;
                                    DBHelper.upadatUserBean(userBean);
                                }
                            }
                        }
                    }
                    customProgress.dismiss();
                    LogUtils.i("更换头像成功");
                    break;
                case 13:
                    JSONObject job = (JSONObject)msg.obj;
                    break;
                case 15:
                    JSONObject jbb = (JSONObject)msg.obj;
                    // Gson parses the reply's string form; data.teacher and data.parent must be
                    // present, and the teacher list must be non-empty for the reordering below.
                    baseClassGroupNewEntity = gson.fromJson(""+jbb, BaseClassGroupNewEntity.class);
                    List<ClassGroupEntity> classGroupEntitys = baseClassGroupNewEntity.data.teacher;
                    List<ClassGroupEntity> classGroupEntitiesP = new ArrayList<ClassGroupEntity>();
                    for (int k = 0;k<classGroupEntitys.size();k++){
                        // A master teacher whose user_id equals the current user's enables the
                        // toggle, overriding the identity-based default from initUI.
                        if ("1".equals(classGroupEntitys.get(k).teacher_is_master) && userBean.user_id.equals(classGroupEntitys.get(k).user_id)){
                            tb_open.setEnabled(true);
                        }
                    }
                    // Records the per-group filter state in the shared AppConfig.groupFifterMap:
                    // true only for "1", false for every other value.
                    if ("1".equals(baseClassGroupNewEntity.data.filter_status)) {
                        AppConfig.groupFifterMap.put(group_id, true);
                    } else {
                        AppConfig.groupFifterMap.put(group_id, false);
                    }
                    // 老师数据处理：最后一位放在最前，其后为班主任，再其后为其余老师
                    classGroupEntitiesP.add(classGroupEntitys.get(classGroupEntitys.size() - 1));
                    for (int i = 0; i < classGroupEntitys.size(); i++) {
                        if ("1".equals(classGroupEntitys.get(i).teacher_is_master)) {
                            if (i == classGroupEntitys.size() - 1) {
                                classGroupEntitys.remove(classGroupEntitys.get(i));
                            } else {
                                classGroupEntitiesP.add(classGroupEntitys.get(i));
                                classGroupEntitys.remove(classGroupEntitys.get(i));
                            }
                            // Steps back after a removal so the element that shifted into index i
                            // is examined next.
                            i--;
                        }
                    }
                    // Takes the first-placed teacher out of the remaining list so addAll does not
                    // add it twice; if it was already dropped as the last master, this removes
                    // nothing.
                    classGroupEntitys.remove(classGroupEntitiesP.get(0));
                    classGroupEntitiesP.addAll(classGroupEntitys);


                    classGroupAdapterT = new ClassGroupAdapter(GroupCenterClassActivity.this, classGroupEntitiesP);
                    gvfs_techer.setAdapter(classGroupAdapterT);

                    List<ClassGroupEntity> classGroupEntityPs = baseClassGroupNewEntity.data.parent;
                    classGroupAdapterP = new ClassGroupAdapter(GroupCenterClassActivity.this, classGroupEntityPs);
                    gvfs_parent.setAdapter(classGroupAdapterP);
                    Log.e("baseClassGroupNewEntity", "baseClassGroupNewEntity.data.filter_status"+baseClassGroupNewEntity.data.filter_status);
                    // filter_status "1" turns the toggle on and locks it for identity 2; "2" turns
                    // it on and locks it for everyone; "0" lets identity 2 use it and mirrors
                    // AppConfig.GROUP_FILTER, while others see it off. Any other value leaves the
                    // toggle as it was.
                    if ("1".equals(baseClassGroupNewEntity.data.filter_status)){
                        if (userBean.user_identity .equals("2")){
                            //当前是开启状态  直接置灰
                            tb_open.setEnabled(false);
                        }
                        tb_open.setToggleOn();
                    }else if ("2".equals(baseClassGroupNewEntity.data.filter_status)){
                        //开启并置灰
                        tb_open.setToggleOn();
                        tb_open.setEnabled(false);
                    }else if ("0".equals(baseClassGroupNewEntity.data.filter_status)){

                        if (userBean .user_identity.equals("2")){
                            tb_open.setEnabled(true);
                            if (AppConfig.GROUP_FILTER==1){
                                tb_open.setToggleOn();
                            }else {
                                tb_open.setToggleOff();
                            }
                        }else {
                            tb_open.setToggleOff();
                        }
                    }

                    //隐藏布局
                    if (classGroupEntityPs.size()==0){
                        ll_baby.setVisibility(View.GONE);
                        v_3.setVisibility(View.GONE);
                        gvfs_parent.setVisibility(View.GONE);
                    }else {
                        ll_baby.setVisibility(View.VISIBLE);
                        v_3.setVisibility(View.VISIBLE);
                        gvfs_parent.setVisibility(View.VISIBLE);
                    }
                    // Dismisses the dialog shown at the end of initUI.
                    customProgress.dismiss();
                    break;
                case 16:
                    JSONObject JOJ = (JSONObject)msg.obj;
                    try {
                        // getJSONObject throws JSONException when data is missing, which routes to
                        // the catch below, where the header is filled from the cached class entry
                        // instead.
                        JSONObject jbn = JOJ.getJSONObject("data");
                        ClassBean classBean = gson.fromJson(""+jbn, ClassBean.class);
                        // Copies the fresh fields into the cached entry for group_id and persists
                        // the whole userBean through DBHelper.
                        for (int k = 0; k < userBean.classes.size(); k++) {
                            if (group_id.equals(userBean.classes.get(k).class_id)) {
                                userBean.classes.get(k).is_show_member = classBean.is_show_member;
                                userBean.classes.get(k).class_name = classBean.class_name;
                                userBean.classes.get(k).is_class_master_teacher = classBean.is_class_master_teacher;
                                userBean.classes.get(k).class_icon = classBean.class_icon;
                                userBean.classes.get(k).class_background = classBean.class_background;
                                userBean.classes.get(k).filter_status = classBean.filter_status;
                                userBean.classes.get(k).is_parent_show_attence = classBean.is_parent_show_attence;
                                userBean.classes.get(k).is_private_chat_close = classBean.is_private_chat_close;
                                DBHelper.upadatUserBean(userBean);
                            }
                        }

                        tv_class_center_name.setText(classBean.class_name);
                        tv_group_title.setText(classBean.class_name);
                        imageLoader.displayImage(classBean.class_background + "?imageView2/1/w/" + width + "/h/" + width / 2, iv_theme_img);
                        imageLoader.displayImage(classBean.class_icon + "?imageView2/1/w/" + width / 5 + "/h/" + width / 5, iv_group_icon, ImageOptHelper.getUserFaceOptions());
                        // A teacher in a group whose filter_status is "1" loses the ll_group_class
                        // section that initUI showed for identity 2.
                        if ("2".equals(userBean.user_identity) && "1".equals(classBean.filter_status)) {
                            ll_group_class.setVisibility(View.GONE);
                        }
                        // is_show_member "0" hides the views v_1, v_2 and v_3.
                        if (!StringUtil.isEmpty(classBean.is_show_member) && "0".equals(classBean.is_show_member)) {
                            v_1.setVisibility(View.GONE);
                            v_2.setVisibility(View.GONE);
                            v_3.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        for (int k = 0; k < userBean.classes.size(); k++) {
                            if (group_id.equals(userBean.classes.get(k).class_id)) {
                                tv_class_center_name.setText(userBean.classes.get(k).class_name);
                                tv_group_title.setText(userBean.classes.get(k).class_name);

                                imageLoader.displayImage(userBean.classes.get(k).class_background + "?imageView2/1/w/" + width + "/h/" + width / 2, iv_theme_img);
                                imageLoader.displayImage(userBean.classes.get(k).class_icon + "?imageView2/1/w/" + width / 5 + "/h/" + width / 5, iv_group_icon, ImageOptHelper.getUserFaceOptions());
                                if (!StringUtil.isEmpty(userBean.classes.get(k).is_show_member) && "0".equals(userBean.classes.get(k).is_show_member)) {
                                    v_1.setVisibility(View.GONE);
                                    v_2.setVisibility(View.GONE);
                                    v_3.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    break;
                case 88:
                    String url = msg.obj+"";
                    break;
                // -5 and -6 report failed background and icon changes; only -6 also dismisses the
                // progress dialog.
                case -5://update error!
                    LogUtils.i("背景更改失败");
                    StringUtil.showToast(GroupCenterClassActivity.this, "背景更改失败，请稍后再试");
                    break;
                case -6://update error!
                    customProgress.dismiss();
                    LogUtils.i("更换头像失败");
                    StringUtil.showToast(GroupCenterClassActivity.this, "头像更改失败，请稍后再试");
                    break;
                // Failure of the member-list request only ends the loading dialog, so the grids
                // keep no adapter.
                case -15://获取群成员失败
                    customProgress.dismiss();
                    break;
                case -16://获取群信息失败
                    // Uses the same fallback as the JSONException path: the header and images come
                    // from the cached entry matching group_id.
                    for (int k = 0; k<userBean.classes.size(); k++) {
                        if (group_id.equals(userBean.classes.get(k).class_id)) {
                            tv_class_center_name.setText(userBean.classes.get(k).class_name);
                            tv_group_title.setText(userBean.classes.get(k).class_name);

                            imageLoader.displayImage(userBean.classes.get(k).class_background + "?imageView2/1/w/" + width + "/h/" + width / 2, iv_theme_img);
                            imageLoader.displayImage(userBean.classes.get(k).class_icon + "?imageView2/1/w/" + width / 5 + "/h/" + width / 5, iv_group_icon, ImageOptHelper.getUserFaceOptions());
                            if (!StringUtil.isEmpty(userBean.classes.get(k).is_show_member) && "0".equals(userBean.classes.get(k).is_show_member)) {
                                v_1.setVisibility(View.GONE);
                                v_2.setVisibility(View.GONE);
                                v_3.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Continues the icon chain after the picker: only RESULT_OK with a camera helper already
     * created proceeds; the chosen path is stored in the field selected by change_type, and then a
     * token is requested.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK && camera!=null) {
            if (pop!=null){
                pop.dismissPop();
            }
            if (requestCode==3023){// 拍照返回
                // The camera result carries no path in the intent, so the path is rebuilt from
                // external storage, the XYUE folder and the file name kept by the camera helper.
                String cameraPath = Environment.getExternalStorageDirectory()	+ "/XYUE/" + camera.name;// 图片的路径
                if (change_type == 1){
                    group_icon_path = cameraPath;
                    get_qn_token(group_icon_path);
                }else if (change_type == 2){
                    theme_path = cameraPath;
                    get_qn_token(theme_path);
                }
            }else if (requestCode==3022){// 相册返回
                // The album returns an array under ImagePaths; only the first path is used, and an
                // empty array does nothing.
                String [] paths = data.getStringArrayExtra("ImagePaths");
                if (paths.length!=0){
                    if (change_type == 1){
                        group_icon_path = paths[0];
                        get_qn_token(group_icon_path);
                    }else if (change_type == 2){
                        theme_path = paths[0];
                        get_qn_token(theme_path);
                    }
                }
            }
        }
    }


    /**
     * 更换头像popwin
     */
    public void showPop() {
        // Sets the text of the shared progress dialog here so that it reads correctly when upload
        // shows the dialog later.
        customProgress.setMessage("更改图像中请稍等");
        // The helpers are created once and reused; camera.type 1 is set only on first creation.
        if (camera==null){
            camera=new CameraAndPhotoUtil(this);
            camera.type = 1;
        }
        if (pop==null){
            pop = new ShowPopPhotoUtil(this);
        }
        pop.init(root_view);
        pop.showpop(3);
        pop.setOnPopItemListeren(new ShowPopPhotoUtil.OnPopItemListener() {

            @Override
            public void openPhotos() {
                if (camera==null){

                }
                // camera is non-null here because showPop created it before attaching this
                // listener.
                camera.getPhotos();
            }

            @Override
            public void openCamera() {
                if (camera==null){

                }
                camera.getCamera();
            }

            @Override
            public void cancler() {

                pop.dismissPop();
            }
        });
    }

    //请求获取七牛token
    private void get_qn_token(String user_icon_path){
        // initDB precedes findUser, which supplies the stored user whose secret signs the request.
        DBHelper.initDB(this);
        String secret = DBHelper.findUser().secret;
        String timestamp = System.currentTimeMillis()+"";
        // The token is MD5 of (MD5 of the secret followed by the millisecond timestamp string);
        // that same timestamp is sent alongside it.
        String token = CommonUtil.getMD5(CommonUtil.getMD5(secret)+timestamp);
        // The reply arrives as GET_QN_TOKEN, and the handler then calls upload with the path that
        // change_type selects.
        RemoteInvoke.get_image_upload_token(mHandler, GET_QN_TOKEN, token, "1", timestamp);
    }

    /**
     * 将图片上传到七牛
     *
     * @param picPath
     */
    private void upload(String picPath,BaseToken baseToken) {
        // Shows the progress dialog, which is later dismissed by the CHANGE_GROUP_ICON reply, by
        // the -6 failure or by the failure branch below.
        customProgress.show();
        UploadManager uploadManager = new UploadManager();
        // Uses only the first key and token pair in the token reply; an empty data list makes
        // get(0) throw.
        uploadManager.put(picPath, baseToken.getData().get(0).getKey(), baseToken.getData().get(0).getToken(),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key,
                                         ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            // Posts code 88 with the uploaded key, then asks the server to set
                            // that key as the class icon; the server's reply arrives as
                            // CHANGE_GROUP_ICON.
                            Message msg = mHandler.obtainMessage();
                            msg.obj = key;
                            msg.what = 88;
                            mHandler.sendMessage(msg);
                            LogUtils.i("文件上传完成");
                            //上传完成之后请求后台
                            RemoteInvoke.rong_edit_group(mHandler, CHANGE_GROUP_ICON, group_id, "class", "icon", key);
                        } else {
                            customProgress.dismiss();
                            LogUtils.i("文件上传失败");
                        }
                    }
                }, null);
    }
}
