/*
 * Runs the class home screen: a header with the current class name and theme image, a two-column
 * grid of class features, and a banner for incoming class notices. onActivityCreated binds the
 * views, wires the clicks and builds the grid from the user's first class. onResume then requests
 * the class list, and the reply through mHandler replaces userBean.classes, saves it, realigns the
 * per-class tip flags and rebuilds the grid. The current class is kept in cb and is switched by
 * the class picker result or a banner tap through changeClass. A master teacher can replace the
 * theme image: a picked or captured photo leads to an upload token request, a Qiniu upload, then a
 * group edit carrying the uploaded key, with each step chained through mHandler messages.
 */
package com.lb.duoduo.module.classsns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.CameraAndPhotoUtil;
import com.lb.duoduo.common.utils.CommonUtil;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.GsonHelp;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.ScreenSizeUtil;
import com.lb.duoduo.common.utils.ShowPopPhotoUtil;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.CustomProgress;
import com.lb.duoduo.common.views.DividerGridItemDecoration;
import com.lb.duoduo.common.views.FullyGridLayoutManager;
import com.lb.duoduo.common.views.mycalender.MyCalendarActivity;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.model.bean.BaseClassesBean;
import com.lb.duoduo.model.bean.ClassBean;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.BaseFragment;
import com.lb.duoduo.module.Entity.BaseToken;
import com.lb.duoduo.module.Entity.ClassSnsEntity;
import com.lb.duoduo.module.Entity.ClassSnsTip;
import com.lb.duoduo.module.MainFragmentActivity;
import com.lb.duoduo.module.adpter.ClassSnsAdapter;
import com.lb.duoduo.module.mine.ClassPickerActivity;
import com.lb.duoduo.module.share.ClassPhotoActivity;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ClassSnsV2Fragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * Root view inflated in onCreateView; initUI and pop.init find their child views through it.
     */
    private View view;
    /**
     * Notice handed in before the grid exists; initData applies it after the adapter is built and
     * then clears it, so it is applied once.
     */
    private Intent noticeIntent;
    private LinearLayout ll_new_tip;
    private ClassSnsTip classSnsTip;

    /**
     * Set by changeStatus. A banner click switches to this class, and changeTxtTipStatus hides the
     * banner only when this equals the current class.
     */
    public String note_class_id; // 收到的消息类容包含的新的班级id
    // 头部班级主题
    private TextView tv_class_name;
    private ImageView iv_theme, iv_check_menu;
    private ImageView iv_class_more;
    private RelativeLayout rl_c_guide;
    private UserBean userBean;
    /**
     * CHOOSE_CLASS is an activity request code; the other three are what codes of the replies
     * posted to mHandler.
     */
    private final int CHOOSE_CLASS = 1;//选择班级
    private final int GET_QN_TOKEN = 2;// 获取七牛资源上传token
    private final int CHANGE_THEME_BG = 3;//更改成功的返回
    private final int GET_CLASSES = 4;//获取班级相关信息接口

    // 各班级的提醒状态
    private List<ClassSnsTip> classSnsTipList = new ArrayList<ClassSnsTip>();


    // 模块列表相关
    private RecyclerView rcv_module;
    /**
     * Created once by initAdapter over classSnsList; later rebuilds refill that same list in place
     * and only call notifyDataSetChanged.
     */
    private ClassSnsAdapter classSnsAdapter;
    /**
     * click looks entries up here by position, so this list must match what the adapter shows.
     */
    private List<ClassSnsEntity> classSnsList;
    private View v_divide_left, v_divide_right;
    private ImageView iv_class_2, iv_class_3;


    /**
     * Field used by some feature launches in click; other cases there use a local variable of the
     * same name.
     */
    private Intent intent;
    /**
     * Current class. initUI copies it from the first class, changeClass builds a fresh copy of the
     * chosen class, and updateUserClass swaps in the matching ClassBean from the refreshed list;
     * initData, click and the theme upload all read it.
     */
    private ClassBean cb = new ClassBean();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_class_sns_v2, container,
                false);
        userBean = ((MainFragmentActivity) getActivity()).userBean;
        // Identity "1" is treated as teacher and "2" as parent elsewhere in this class; parseInt
        // throws NumberFormatException on non-numeric text.
        if (userBean != null) {
            if (!StringUtil.isEmpty(userBean.user_identity)) {
                type = Integer.parseInt(userBean.user_identity);
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: initUI binds the views and sets cb and customProgress, listener needs
        // those views, and initData needs rcv_module and cb.
        super.onActivityCreated(savedInstanceState);
        initUI();
        listener();
        initData();
    }

    private void listener() {
        iv_class_more.setOnClickListener(this);
        ll_new_tip.setOnClickListener(this);
        tv_new_tip_close.setOnClickListener(this);
        iv_theme.setOnClickListener(this);
        iv_check_menu.setOnClickListener(this);

    }

    private void initUI() {
        iv_check_menu = (ImageView) view.findViewById(R.id.iv_check_menu);
        iv_theme = (ImageView) view.findViewById(R.id.iv_theme);
        iv_class_2 = (ImageView) view.findViewById(R.id.iv_class_2);
        tv_class_name = (TextView) view.findViewById(R.id.tv_class_name);
        iv_class_more = (ImageView) view.findViewById(R.id.iv_class_more);
        ll_new_tip = (LinearLayout) view.findViewById(R.id.ll_new_tip);
        tv_new_tip_content = (TextView) view
                .findViewById(R.id.tv_new_tip_content);
        tv_new_tip_close = (ImageView) view
                .findViewById(R.id.tv_new_tip_close);
        rcv_module = (RecyclerView) view.findViewById(R.id.rcv_module);
        rcv_module.setLayoutManager(new FullyGridLayoutManager(getActivity(), 2));
        rcv_module.addItemDecoration(new DividerGridItemDecoration(getActivity()));
        v_divide_left = view.findViewById(R.id.v_divide_left);
        v_divide_right = view.findViewById(R.id.v_divide_right);
        iv_class_3 = (ImageView) view.findViewById(R.id.iv_class_3);
        // Requires at least one class, because get(0) throws on an empty list.
        // is_parent_show_attence is not copied here, so the parent attendance filter in initData
        // only takes effect after changeClass or updateUserClass replaces cb.
        cb.class_background = userBean.classes.get(0).class_background;
        cb.class_id = userBean.classes.get(0).class_id;
        cb.class_name = userBean.classes.get(0).class_name;
        cb.is_class_master_teacher = userBean.classes.get(0)
                .is_class_master_teacher;
        cb.is_private_chat_close = userBean.classes.get(0).is_private_chat_close;
        cb.is_class_chat_close = userBean.classes.get(0).is_class_chat_close;


        rl_c_guide = (RelativeLayout) view.findViewById(R.id.rl_yin);

        final MainFragmentActivity mainFragmentActivity = (MainFragmentActivity) getActivity();
        // Tapping the first-run guide hides both it and the activity's bottom guide; the two are
        // shown together only when SysApplication.isNewApp is true.
        rl_c_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_c_guide.setVisibility(View.GONE);
                mainFragmentActivity.iv_b_guide.setVisibility(View.GONE);

            }
        });
        // Teachers (identity "1") see the extra class images; for others the images are INVISIBLE
        // rather than GONE, so they keep their space and the layout does not shift.
        if ("1".equals(userBean.user_identity)) {
            iv_class_2.setVisibility(View.VISIBLE);
            iv_class_3.setVisibility(View.VISIBLE);
        } else {
            iv_class_2.setVisibility(View.INVISIBLE);
            iv_class_3.setVisibility(View.INVISIBLE);
        }

        boolean f = SysApplication.isNewApp;

        if (f == false) {
            rl_c_guide.setVisibility(View.GONE);
            mainFragmentActivity.iv_b_guide.setVisibility(View.GONE);
        } else {
            rl_c_guide.setVisibility(View.VISIBLE);
            mainFragmentActivity.iv_b_guide.setVisibility(View.VISIBLE);
        }
        // One tip holder per class, in the same order as userBean.classes; changeClass relies on
        // this index alignment when it picks classSnsTipList.get(i).
        for (int i = 0; i < userBean.classes.size(); i++) {
            ClassSnsTip classSnsTip = new ClassSnsTip();
            classSnsTip.class_id = userBean.classes.get(i).class_id;
            classSnsTipList.add(classSnsTip);
        }
        classSnsTip = classSnsTipList.get(0);

        // Teachers get the class switcher when they have more than one class, and parents get the
        // drawer menu button instead; the teacher's class name is set in the block that follows.
        int type = Integer.parseInt(userBean.user_identity);
        if (type == 1) {
            iv_check_menu.setVisibility(View.GONE);
            if (userBean.classes.size() > 1) {
                iv_class_more.setVisibility(View.VISIBLE);
            }
        } else if (type == 2) {
            iv_check_menu.setVisibility(View.VISIBLE);
            tv_class_name.setText(userBean.classes.get(0).class_name);
        }

        if (1 == Integer.parseInt(userBean.user_identity)) {
            if (userBean.classes.size() > 1) {
                iv_class_more.setVisibility(View.VISIBLE);
            }
            tv_class_name.setText(userBean.classes.get(0).class_name);
        }
        // Qiniu image-processing suffix that crops to the screen width by 170dp; for example, a
        // width of 1080 and 170dp converting to 510px give "?imageView2/1/w/1080/h/510".
        String temp_path = userBean.classes.get(0).class_background + "?imageView2/1/w/"
                + AppConfig.screen_width + "/h/"
                + ScreenSizeUtil.Dp2Px(getActivity(), 170);
        ImageLoader.getInstance().displayImage(temp_path, iv_theme);
        // Created here, before any upload can start, because get_qn_token, upload and mHandler all
        // show or dismiss it.
        customProgress = CustomProgress.init(getActivity(), "图片更换中，请稍候...", false, null);



    }

    /**
     * Re-reads userBean from the activity and shows the first class's background and name, then
     * rebuilds the grid from cb, which this method leaves unchanged.
     */
    public void refresh() {
        userBean = ((MainFragmentActivity) getActivity()).userBean;
        String temp_path = userBean.classes.get(0).class_background + "?imageView2/1/w/"
                + AppConfig.screen_width + "/h/"
                + ScreenSizeUtil.Dp2Px(getActivity(), 170);
        ImageLoader.getInstance().displayImage(temp_path, iv_theme);

        LogUtils.i("---------class_name------::" + userBean.classes.get(0).class_name);
        tv_class_name.setText(userBean.classes.get(0).class_name);

        initData();
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Cleared in place so the adapter built earlier over this list sees the new entries.
        if (classSnsList == null) {
            classSnsList = new ArrayList<ClassSnsEntity>();
        } else {
            classSnsList.clear();
        }

        // icons and content are parallel arrays; entries are later identified by drawable id, not
        // by index.
        int[] icons = new int[]{
                R.drawable.btn_chat,// 群聊
                R.drawable.btn_photo,// 班级相册
                R.drawable.btn_note,// 请假
                R.drawable.btn_logbook,// 我的考勤
                R.drawable.btn_reminder,//日历提醒
                R.drawable.btn_timelist,// 作息表
                R.drawable.btn_food,// 食谱
                R.drawable.btn_menbers// 班级成员
        };
        String[] content = new String[]{
                "班级群聊", "班级相册", "请假", "我的考勤", "日历提醒", "作息表", "食谱", "班级成员"};
        int type = Integer.parseInt(userBean.user_identity);
        for (int i = 0; i < icons.length; i++) {
            ClassSnsEntity classSns = new ClassSnsEntity();
            // Leave and attendance labels depend on identity: parents see request and own-record
            // labels, teachers see received notes and management. Any other identity leaves these
            // two labels null.
            if (icons[i] == R.drawable.btn_note) {
                if (2 == type) {//家长
                    classSns.content = "请假";
                } else if (1 == type) {//老师
                    classSns.content = "收到的假条";
                }
            } else if (icons[i] == R.drawable.btn_logbook) {
                if (2 == type) {//家长
                    classSns.content = "我的考勤";
                } else if (1 == type) {//老师
                    classSns.content = "考勤管理";
                }
            } else {
                classSns.content = content[i];
            }
            classSns.drawableIcon = icons[i];
            classSns.dotsShow = false;
            classSnsList.add(classSns);

        }


        /**
         * 按班级设置屏蔽功能
         */
        if (2 == type) {
            // Parents with private chat closed lose the last entry, the member list; removing from
            // the end leaves the earlier indexes intact.
            if ("1".equals(cb.is_private_chat_close)) {
                classSnsList.remove(classSnsList.size() - 1);

            }
        }
        // Group chat closed removes index 0 for everyone, which shifts every later entry down by
        // one.
        if ("1".equals(cb.is_class_chat_close)) {
            classSnsList.remove(0);

        }

        // 考勤屏蔽
        LogUtils.i("----is_parent_show_attence--::" + cb.is_parent_show_attence);
        if (2 == type) {
            if ("0".equals(cb.is_parent_show_attence)) {
                // The attendance entry sits at index 3 in the full list (chat, album, leave,
                // attendance) and at index 2 once chat was removed, so this check has to follow
                // the chat removal above.
                if (classSnsList.get(0).drawableIcon == R.drawable.btn_chat) {
                    classSnsList.remove(3);
                } else {
                    classSnsList.remove(2);
                }
            }
        }
        initAdapter();
        // The pending notice is applied only now, after initAdapter, because changeStatus may call
        // into classSnsAdapter.
        if (noticeIntent != null) {
            changeStatus(noticeIntent);
            noticeIntent = null;
        }
    }

    private void initAdapter() {
        // The first call attaches the adapter, the current tip holder and the click callback,
        // which forwards the position to click.
        if (classSnsAdapter == null) {
            classSnsAdapter = new ClassSnsAdapter(getActivity(), classSnsList);
            rcv_module.setAdapter(classSnsAdapter);
            classSnsAdapter.setTip(classSnsTip);
            classSnsAdapter.setOnItemClickLitener(new ClassSnsAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    click(position);
                }
            });
        } else {
            classSnsAdapter.notifyDataSetChanged();
        }
        // 最后一行居中
        if (classSnsList.size() % 2 != 0) {
            // With an odd count, for example 7 entries, the last row has a single cell, so the
            // right divider is hidden.
            v_divide_right.setVisibility(View.GONE);
        } else {
            v_divide_right.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_theme:
                // Only a class master teacher can open the picker that changes the theme image.
                if ("1".equals(cb.is_class_master_teacher)) {
                    showPop();
                }
                break;
            case R.id.iv_class_more:
                // The picked class id comes back through onActivityResult under CHOOSE_CLASS.
                startActivityForResult(new Intent(getActivity(),
                        ClassPickerActivity.class).putExtra("title", "选择班级"), CHOOSE_CLASS);
                break;
            case R.id.ll_new_tip:
                // 点击进入对应的功能
                ll_new_tip.setVisibility(View.GONE);
                // Switches to the class the notice came from; changeClass does nothing when that
                // is already the current class.
                changeClass(note_class_id);

                break;
            case R.id.tv_new_tip_close:
                ll_new_tip.setVisibility(View.GONE);
                break;
            case R.id.iv_check_menu:
                ((MainFragmentActivity) getActivity()).changeDrawer();
                break;
        }
    }

    /**
     * 功能点击
     *
     * @param position
     */
    private void click(int position) {
        // Dispatches on the icon rather than on the position, since the removals in initData shift
        // positions.
        ClassSnsEntity classSns = classSnsList.get(position);
        switch (classSns.drawableIcon) {
            case R.drawable.btn_chat:
                RongIM.getInstance().startGroupChat(getActivity(), cb.class_id, cb.class_name);
                break;
            case R.drawable.btn_food:
                // This local intent is also the one the later cases assign, because a switch body
                // is one scope; cases that write this.intent use the field.
                Intent intent = new Intent(getActivity(), FoodListActivity.class);
                intent.putExtra("class_id", cb.class_id);
                startActivity(intent);
                // Opening the menu clears its notice flag; changeTxtTipStatus then hides the
                // banner if no flag remains for the noticed class.
                classSnsTip.cart = false;
                changeTxtTipStatus();
                break;
            case R.drawable.btn_logbook:// 老师和家长都是这个
                this.intent = new Intent(getActivity(), MyCalendarActivity.class);
                this.intent.putExtra("class_id", cb.class_id);
                startActivity(this.intent);
                break;
            case R.drawable.btn_timelist:// 时间表
                intent = new Intent(getActivity(), TimeListActivity.class);
                intent.putExtra("class_id", cb.class_id);
                startActivity(intent);
                break;
            case R.drawable.btn_photo:// 相册
                this.intent = new Intent(getActivity(),
                        ClassPhotoActivity.class);
                this.intent.putExtra("class_id", cb.class_id);
                this.intent.putExtra("className", cb.class_name);

                // The album is told whether the viewer is a parent; any other identity puts no
                // such extra.
                if (userBean.user_identity.equals("1")) {
                    this.intent.putExtra("parent", false);
                } else if (userBean.user_identity.equals("2")) {
                    this.intent.putExtra("parent", true);
                }
                startActivity(this.intent);

                break;
            case R.drawable.btn_note:// 请假，收到的假条
                // The leave flag is cleared for both roles, but only the teacher branch checks the
                // banner again.
                classSnsTip.note = false;
                if (2 == Integer.parseInt(userBean.user_identity)) {// 家长
                    this.intent = new Intent(getActivity(), LeaveActivity.class);
                    this.intent.putExtra("class_id", cb.class_id);
                    startActivity(this.intent);
                } else if (1 == Integer
                        .parseInt(userBean.user_identity)) {// 老师
                    this.intent = new Intent(getActivity(), LeaveListActivity.class);
                    this.intent.putExtra("class_id", cb.class_id);
                    startActivity(this.intent);
                    changeTxtTipStatus();
                }
                break;
            case R.drawable.btn_reminder:// 日历备注
                intent = new Intent(getActivity(), NoticeCalendarActivity.class);
                intent.putExtra("class_id", cb.class_id);
                startActivity(intent);
                classSnsTip.tip = false;
                changeTxtTipStatus();
                break;
            case R.drawable.btn_menbers:// 班级成员
                intent = new Intent(getActivity(), ClassMemberActivity.class);
                intent.putExtra("class_id", cb.class_id);
                startActivity(intent);
                break;
        }
    }

    /**
     * 班级切换
     */
    private void changeClass(String class_id) {

        // Runs only for a non-empty id that differs from the current class; an id that matches no
        // class changes nothing.
        if (!StringUtil.isEmpty(class_id) && (class_id == null || !class_id.equals(cb.class_id))) {
            for (int i = 0; i < userBean.classes.size(); i++) {
                if (class_id.equals(userBean.classes.get(i).class_id)) {
                    // A fresh ClassBean is built here, so cb does not share an entry of
                    // userBean.classes, unlike in updateUserClass.
                    cb = new ClassBean();
                    cb.class_id = userBean.classes.get(i).class_id;
                    cb.is_parent_show_attence = userBean.classes.get(i).is_parent_show_attence;
                    cb.class_name = userBean.classes.get(i).class_name;
                    cb.class_background = userBean.classes.get(i).class_background;
                    cb.is_class_master_teacher = userBean.classes.get(i).is_class_master_teacher;
                    cb.is_private_chat_close = userBean.classes.get(i).is_private_chat_close;
                    cb.is_class_chat_close = userBean.classes.get(i).is_class_chat_close;
                    tv_class_name.setText(cb.class_name);
                    // Here the header is cropped to half the screen height, unlike the 170dp used
                    // in initUI and refresh.
                    String temp_path = cb.class_background + "?imageView2/1/w/"
                            + AppConfig.screen_width + "/h/"
                            + AppConfig.screen_heght / 2;
                    ImageLoader.getInstance().displayImage(temp_path, iv_theme);
                    // Index i is valid for classSnsTipList because both lists are built in the
                    // same class order.
                    classSnsTip = classSnsTipList.get(i);
                    if (classSnsAdapter != null) {
                        classSnsAdapter.setTip(classSnsTip);
                    }

                    initData();
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A CHOOSE_CLASS result is compared with the current class id; every other OK result is
        // handled as an image pick, but only after showPop has created camera.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == CHOOSE_CLASS) {
                if (!data.getStringExtra("id").equals(cb.class_id)) {// 当班级改变的时候
                    changeClass(data.getStringExtra("id"));
                }
            } else {

                if (camera != null) {
                    if (pop != null) {
                        pop.dismissPop();
                    }
                    // 相机返回
                    if (requestCode == 3023) {
                        // Camera result (3023): the photo is read from the XYUE folder on external
                        // storage under camera.name.
                        theme_path = Environment.getExternalStorageDirectory()
                                + "/XYUE/" + camera.name;
                        get_qn_token(theme_path);

                    }
                    // 相册返回
                    if (requestCode == 3022) {
                        // Album result (3022): the first selected path is used, and an empty array
                        // does nothing.
                        String[] paths = data.getStringArrayExtra("ImagePaths");
                        if (paths.length != 0) {
                            theme_path = paths[0];
                            get_qn_token(theme_path);

                        }

                    }

                }
            }

        } else {
            // Any result that is not OK closes the photo picker.
            if (pop != null) {
                pop.dismissPop();
            }

        }
    }

    /**
     * Created lazily by showPop; onActivityResult handles image results only once camera exists.
     */
    private CameraAndPhotoUtil camera;
    private ShowPopPhotoUtil pop;
    /**
     * Image path chosen in onActivityResult; the GET_QN_TOKEN reply uploads this field, not the
     * path passed to get_qn_token.
     */
    private String theme_path;

    /**
     * 图片选择弹窗弹窗
     */
    public void showPop() {
        // The camera helper and popup are created once and reused, but the item listener is set
        // again on each call.
        if (camera == null) {
            camera = new CameraAndPhotoUtil(getActivity());
            camera.type = 1;
        }
        if (pop == null) {
            pop = new ShowPopPhotoUtil(getActivity());
        }

        pop.init(view);
        pop.showpop(3);
        pop.setOnPopItemListeren(new ShowPopPhotoUtil.OnPopItemListener() {

            @Override
            public void openPhotos() {
                camera.getPhotos();

            }

            @Override
            public void openCamera() {
                camera.getCamera();
            }

            @Override
            public void cancler() {
                pop.dismissPop();

            }
        });
    }

    /**
     * 图片更改弹窗逻辑
     */
    private CustomProgress customProgress;

    /**
     * 获取七牛token
     *
     * @param path
     */
    private void get_qn_token(String path) {
        // The request signature is MD5(MD5(secret) + stamp), where stamp is the current time in
        // milliseconds and is sent along with it; the reply arrives in mHandler as GET_QN_TOKEN.
        customProgress.show();
        String secret = DBHelper.findUser().secret;
        String stamp = System.currentTimeMillis() + "";
        String token = CommonUtil.getMD5(CommonUtil.getMD5(secret) + stamp);
        RemoteInvoke.get_image_upload_token(mHandler, GET_QN_TOKEN, token,
                "1", stamp);
    }

    /**
     * 上传七牛
     *
     * @param path
     * @param token
     */
    private void upload(String path, BaseToken token) {
        // Uploads with the first key and token pair of the reply. On success the returned key is
        // posted to mHandler as what 88, which calls uploadKey; on failure the progress is
        // dismissed here.
        customProgress.show();
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(path, token.getData().get(0).getKey(), token
                        .getData().get(0).getToken(),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key,
                                         ResponseInfo info,
                                         JSONObject response) {
                        if (info.isOK()) {
                            final Message msg = mHandler.obtainMessage();
                            msg.obj = key;
                            msg.what = 88;
                            mHandler.sendMessage(msg);
                            LogUtils.i("文件上传完成");
                        } else {
                            customProgress.dismiss();
                            LogUtils.i("文件上传失败");
                        }
                    }
                }, null);
    }

    /**
     * 上传图片key
     * key
     */
    private void uploadKey(final String key) {
        // Sends the uploaded key as the class group's bg field; the reply comes back as
        // CHANGE_THEME_BG.
        if (!StringUtil.isEmpty(key))
            RemoteInvoke.rong_edit_group(mHandler, CHANGE_THEME_BG,
                    cb.class_id, "class", "bg", key);

    }


    /**
     * Drives the upload chain: GET_QN_TOKEN leads to upload, 88 leads to uploadKey, and
     * CHANGE_THEME_BG ends the chain; GET_CLASSES refreshes the class list. Codes -3 and -2 only
     * dismiss the progress, and -3 also shows a failure toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -3:
                    StringUtil.showToast(getActivity(), "背景更改失败，请稍后再试");
                    customProgress.dismiss();
                    break;
                case -2:
                    customProgress.dismiss();
                    break;
                case 88:
                    String key = msg.obj + "";
                    uploadKey(key);
                    break;
                case GET_QN_TOKEN:// 得到获取token的结果
                    JSONObject jb = (JSONObject) msg.obj;
                    BaseToken token = GsonHelp.ana_token(jb);
                    // If the token cannot be parsed, nothing further runs and the dialog is
                    // dismissed.
                    if (token != null) {
                        upload(theme_path, token);

                    } else {
                        customProgress.dismiss();
                    }
                    break;
                case CHANGE_THEME_BG:// 背景更改成功的返回
                    jb = (JSONObject) msg.obj;
                    // Reads data.group_info.group_background; if either object is missing, nothing
                    // happens except dismissing the progress.
                    JSONObject data = jb.optJSONObject("data");
                    jb = data == null ? null : data.optJSONObject("group_info");
                    if (jb != null) {
                        String icon_path = jb.optString("group_background");
                        cb.class_background = icon_path;
                        String temp_path = cb.class_background + "?imageView2/1/w/"
                                + AppConfig.screen_width + "/h/"
                                + AppConfig.screen_heght / 2;
                        ImageLoader.getInstance().displayImage(temp_path,
                                iv_theme, ImageOptHelper.getImgOptions());
                        // The matching userBean class is updated too, so later changeClass calls
                        // show the new background.
                        for (int i = 0; i < userBean.classes.size(); i++) {
                            if (cb.class_id.equals(userBean.classes.get(i).class_id)) {
                                userBean.classes.get(i).class_background = icon_path;
                            }
                        }
                    }
                    customProgress.dismiss();
                    break;
                case GET_CLASSES://获取班级相关信息接口返回值
                    jb = (JSONObject) msg.obj;
                    // The JSON is turned into a string and parsed with Gson; updateUserClass
                    // ignores a null or empty data list.
                    BaseClassesBean baseClassesBean = new Gson().fromJson(jb + "", BaseClassesBean.class);
                    updateUserClass(baseClassesBean.data);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 显示红纠提醒
     *
     * @param intent
     */
    public void changeStatus(Intent intent) {

        int type;
        String content;
        // Notice fields come from the launchModel bundle when it is present, otherwise from the
        // intent's own extras, where a missing msg_type defaults to -1.
        Bundle bundle = intent.getBundleExtra("launchModel");
        if (bundle != null) {
            type = bundle.getInt("msg_type");
            note_class_id = bundle.getString("class_id");
            content = "<font color='#fdb268'>您收到了  </font><font color='#48acfd'>"
                    + bundle.getString("content") + "</font>";
        } else {
            type = intent.getIntExtra("msg_type", -1);
            note_class_id = intent.getStringExtra("class_id");
            content = "<font color='#fdb268'>您收到了  </font><font color='#48acfd'>"
                    + intent.getStringExtra("content") + "</font>";
        }

        // With a class id the banner is shown and the matching tip gets one flag: 11 sets tip, 12
        // sets cart and 13 sets note; for example, type 12 for a class sets cart on that class's
        // holder.
        if (note_class_id != null) {
            ll_new_tip.setVisibility(View.VISIBLE);
            tv_new_tip_content.setText(Html.fromHtml(content));
            for (int i = 0; i < classSnsTipList.size(); i++) {
                if (note_class_id.equals(classSnsTipList.get(i).class_id)) {
                    ClassSnsTip classSnsTip = classSnsTipList.get(i);

                    if (type == 11) {// 备注
                        classSnsTip.tip = true;
                    } else if (type == 12) {// 食谱
                        classSnsTip.cart = true;
                    } else if (type == 13) {//请假
                        classSnsTip.note = true;
                    }
                }
            }
        }
        // Only a notice for the current class refreshes the grid; classSnsAdapter must already
        // exist, which is why initData holds back pending notices until after initAdapter.
        if (note_class_id != null && note_class_id.equals(cb.class_id)) {
            classSnsAdapter.setTip(classSnsTip);
            classSnsAdapter.notifyDataSetChanged();
        }
    }

    private TextView tv_new_tip_content;
    private ImageView tv_new_tip_close;

    /**
     * Hides the banner only when the noticed class is the current one and its tip, cart and note
     * flags are all cleared.
     */
    private void changeTxtTipStatus() {
        if (StringUtil.isEmpty(note_class_id)) {
            return;
        }
        if (note_class_id.equals(cb.class_id)) {
            if (!classSnsTip.note && !classSnsTip.cart && !classSnsTip.tip) {
                ll_new_tip.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Replaces the class list in place and saves it; a null or empty list changes nothing.
     */
    private void updateUserClass(List<ClassBean> classBeanList) {
        if (classBeanList != null && classBeanList.size() > 0) {
            userBean.classes.clear();
            userBean.classes.addAll(classBeanList);
            DBHelper.upadatUserBean(userBean);
            // Rebuilds the tip holders in the new class order, reusing existing holders by
            // class_id so pending flags survive and new classes start clear.
            List<ClassSnsTip> tipList = new ArrayList<ClassSnsTip>();
            for (ClassBean c : userBean.classes) {
                ClassSnsTip tip = null;
                for (ClassSnsTip old : classSnsTipList) {
                    if (old.class_id != null && old.class_id.equals(c.class_id)) {
                        tip = old;
                    }
                }
                if (tip == null) {
                    tip = new ClassSnsTip();
                    tip.class_id = c.class_id;
                }
                tipList.add(tip);
            }
            classSnsTipList = tipList;
            // cb becomes the list's own ClassBean for the current class, picking up a changed
            // name, background or closure flags; if the class is gone, cb keeps its old values.
            for (int i = 0; i < userBean.classes.size(); i++) {
                //若更新完班级信息后，当前班级 cb 的（背景、班级名、是否屏蔽等）信息改变需要更新
                if (cb.class_id.equals(userBean.classes.get(i).class_id)) {
                    cb = userBean.classes.get(i);
                }

            }

            initData();
        }
    }

    private void getClasses() {
        // The reply arrives in mHandler as GET_CLASSES.
        RemoteInvoke.get_classes(mHandler, GET_CLASSES);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume fetches the classes again, so server-side changes reach the grid through
        // updateUserClass.
        getClasses();
    }

    public void setNoticeIntent(Intent intent) {
        // Stores a notice for the next initData, which applies it and then clears it.
        noticeIntent = intent;
    }
}
