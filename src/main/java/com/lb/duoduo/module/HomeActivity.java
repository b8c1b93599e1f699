/*
 * Launch screen that either resumes a saved account or sends the user to LoginActivity. On create
 * it records the screen size and device identifiers. If the local database holds a user and the
 * "logout" preference is false, it logs that user in again in the background. Every server reply
 * arrives on mHanlder keyed by a request code, and the replies chain: LOGIN_V2 stores the user and
 * asks for a chat token, GET_TOKEN connects RongIM and opens the prepared intent, and a successful
 * connection requests the class groups and friends, which are written to local tables. Failures
 * and stale credentials fall back to goLogin.
 */
package com.lb.duoduo.module;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.GsonHelp;
import com.lb.duoduo.common.utils.PreferenceUtil;
import com.lb.duoduo.common.utils.ScreenSizeUtil;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.CustomProgress;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.model.bean.BaseGroupBean;
import com.lb.duoduo.model.bean.BaseUserAllInfoBean;
import com.lb.duoduo.model.bean.DbUser;
import com.lb.duoduo.model.bean.FriendBean;
import com.lb.duoduo.model.bean.GroupBean;
import com.lb.duoduo.model.bean.TeacherBean;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.classes.RongCloudEvent;
import com.lb.duoduo.module.mine.LoginActivity;
import com.lb.duoduo.wxapi.WXUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeActivity extends BaseActivity {
    /**
     * Request codes passed to RemoteInvoke and echoed back as msg.what, so each must stay distinct
     * from the others and from the literal codes -8, -6 and 1 that mHanlder also handles.
     */
    private final int CODE_LOGIN = 3;// 老的登录
    private final int CODE_USER_AUTH = 5;
    private final int LOGIN_V2 = 6;
    private final int GET_SECRET = 7;
    private final int GET_TOKEN = 8;
    private final int GET_CLASS_GROUP = 9;
    private final int GET_FRIEND = 10;
    /**
     * Destination prepared in init for a resumed session. goHome starts it as is, while goLogin
     * retargets the same object to LoginActivity, so any forwarded launchModel extra and action
     * travel along.
     */
    private Intent intent;
    private String token;
    private DbUser dbUser;
    private List<DbUser> dbUserList;
    private CustomProgress customProgress;
    /**
     * Current user, set from the LOGIN_V2 reply before any group or friend request is sent; the
     * GET_FRIEND branch and connect read it.
     */
    private UserBean userBean;

    private int type;

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // Turns off automatic per-activity duration tracking in the Umeng analytics agent.
        MobclickAgent.openActivityDurationTrack(false);
        // 加密本地存储数据
        AnalyticsConfig.enableEncrypt(true);
        regToWx();
        initGT();

    }

    private void init() {
        setContentView(R.layout.activity_home);
        customProgress = CustomProgress.init(this, "请稍候...", false, null);
        initScreenWH();
        DbUtils.create(this);
        dbUserList = DBHelper.findDBUsers();

        getDiviceId();
        boolean loginOut = PreferenceUtil.getBoolean("logout", false);

        // A resumed session needs at least one stored user and a false "logout" flag; otherwise
        // the else branch opens LoginActivity after 2000 ms and finishes this activity.
        if (dbUserList != null && dbUserList.size() > 0 && !loginOut) {
            // The last stored user is used, and its secret is put in AppConfig before any request
            // is sent.
            DbUser dbUser = dbUserList.get(dbUserList.size() - 1);
            AppConfig.SECRET = dbUser.secret;
            intent = new Intent(HomeActivity.this, MainFragmentActivity.class);
            // A launchModel bundle passed to this activity is forwarded, together with its action,
            // to MainFragmentActivity.
            if (getIntent().getBundleExtra("launchModel") != null) {
                intent.putExtra("launchModel",
                        getIntent().getBundleExtra("launchModel"));
                intent.setAction(getIntent().getAction());
            }

            // A non-empty stored password shorter than 15 characters causes the saved users to be
            // deleted and the login screen shown. A password of 15 or more characters, or an empty
            // one, is sent to loginbg, whose reply arrives as LOGIN_V2.
            if (!StringUtil.isEmpty(dbUser.pwd) && dbUser.pwd.length() < 15) {
                DBHelper.deleteDbUser();
                goLogin();
            } else {
                RemoteInvoke.loginbg(mHanlder, LOGIN_V2, dbUser.tel, dbUser.pwd, null);
                // The dialog stays up through the token request and is dismissed in goHome or on
                // the failure paths.
                customProgress.show();
            }
        } else {
            mHanlder.postDelayed(new Runnable() {

                @Override
                public void run() {
                    startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                    finish();
                }
            }, 2000);
        }
    }

    private void initGT() {
        PushManager.getInstance().initialize(this.getApplicationContext());
    }

    /**
     * Receives every RemoteInvoke reply on the thread that built the activity. msg.what selects
     * the branch, and msg.obj carries the JSONObject, or for -6 and -8 a message shown as a toast.
     * Codes not listed are ignored.
     */
    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_CLASS_GROUP:// 获取班群列表
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    BaseGroupBean baseGroupBean = GsonHelp.ana_group(jsonObject);
                    // Null or empty group data leaves the stored groups untouched and skips the
                    // RongIM sync.
                    if (baseGroupBean.data != null && baseGroupBean.data.size() != 0) {
                        List<GroupBean> list_group = baseGroupBean.data;
                        // Avatar size in pixels for 50 dp, appended to each icon URL as a query; a
                        // value of 100 gives "...?imageView2/1/w/100/h/100".
                        int faceWidth = ScreenSizeUtil.Dp2Px(HomeActivity.this, 50);
                        if (list_group != null) {
                            DbUtils dbUtil = DbUtils.create(HomeActivity.this);
                            List<TeacherBean> teacherBeanList = new ArrayList<TeacherBean>();
                            // Collects the teachers of every group into one list and rewrites each
                            // class_icon in place, so both the saved rows and syncRongGroup see
                            // the sized URL.
                            for (int i = 0; i < list_group.size(); i++) {
                                if ((list_group.get(i).teacher_users != null)
                                        && (list_group.get(i).teacher_users.size() > 0))
                                    teacherBeanList.addAll(list_group.get(i).teacher_users);
                                list_group.get(i).class_icon = list_group.get(i).class_icon + "?imageView2/1/w/"
                                        + faceWidth + "/h/"
                                        + faceWidth;
                            }
                            saveTeachers(teacherBeanList);
                            try {
                                // The group table is cleared and refilled, so it mirrors only the
                                // latest reply; an exception is only printed.
                                dbUtil.deleteAll(GroupBean.class);
                                dbUtil.saveAll(baseGroupBean.data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        syncRongGroup(list_group);

                    }
                    break;
                case GET_FRIEND:// 获取好友

                    JSONObject jsonObject1 = (JSONObject) msg.obj;
                    List<FriendBean> temp = GsonHelp.ana_list_friend(jsonObject1);
                    // 获取好友 存入数据库
                    if (temp != null) {

                        // Works on a copy with the current user appended as a FriendBean, so the
                        // user's own nick and icon are in the friend table too. This needs
                        // userBean from LOGIN_V2.
                        final List<FriendBean> fb_list = new ArrayList<FriendBean>();
                        fb_list.clear();
                        fb_list.addAll(temp);

                        FriendBean fb = new FriendBean();
                        fb.user_id = userBean.user_id;
                        fb.user_nick = userBean.user_nick;
                        fb.user_icon = userBean.user_icon;
                        fb_list.add(fb);

                        DbUtils db = DbUtils.create(HomeActivity.this);
                        int faceWidth = ScreenSizeUtil.Dp2Px(HomeActivity.this, 50);
                        // 此处处理头像
                        for (FriendBean friendBean : fb_list) {
                            friendBean.user_icon = friendBean.user_icon + "?imageView2/1/w/"
                                    + faceWidth + "/h/"
                                    + faceWidth;
                        }
                        try {
                            // Replaces the whole friend table; a failed save is only printed.
                            db.deleteAll(FriendBean.class);
                            db.saveAll(fb_list);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Parses the user from the reply's data object into the shared
                // SysApplication.userBean and keeps its type; a null result only shows a toast.
                case CODE_LOGIN:
                    jsonObject = (JSONObject) msg.obj;
                    userBean = GsonHelp.ana_user("" + jsonObject.optJSONObject("data"));
                    if (userBean != null) {
                        SysApplication.userBean = userBean;
                        type = userBean.getType();
                    } else {
                        StringUtil.showToast("登录失败，请稍后再试");
                    }
                    break;
                // Both failure codes close the dialog, show the reply text and go to login after a
                // delay.
                case -6:
                    customProgress.dismiss();
                    StringUtil.showToast(HomeActivity.this, msg.obj + "");
                    goLogin();
                    break;
                case -8:
                    customProgress.dismiss();
                    StringUtil.showToast(HomeActivity.this, msg.obj + "");
                    goLogin();
                    break;
                // Updates the request secret from data.secret; a missing data object throws inside
                // the try and is only printed.
                case 1:
                    try {
                        jsonObject = (JSONObject) msg.obj;
                        JSONObject jsonObject_head = jsonObject.optJSONObject("data");
                        AppConfig.SECRET = jsonObject_head.optString("secret");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // The data field is decoded into BaseUserAllInfoBean. A non-null result becomes
                // userBean and starts the token request, while null sends the user to login.
                case LOGIN_V2:
                    jsonObject = (JSONObject) msg.obj;
                    String json = jsonObject.optString("data");
                    BaseUserAllInfoBean baseUserAllInfoBean = new Gson().fromJson(json, BaseUserAllInfoBean.class);
                    if (baseUserAllInfoBean != null) {
                        contractUserBean(baseUserAllInfoBean);
                        getToken();
                    } else {
                        customProgress.dismiss();
                        goLogin();
                    }
                    break;
                // Opens LoginActivity with the boolean data value as "send_ms", or false when the
                // reply is null.
                case CODE_USER_AUTH:
                    jsonObject = (JSONObject) msg.obj;
                    boolean send_ms = false;
                    if (jsonObject != null) {
                        send_ms = jsonObject.optBoolean("data");
                    }
                    intent = new Intent(HomeActivity.this, LoginActivity.class);
                    intent.putExtra("send_ms", send_ms);
                    startActivity(intent);
                    break;
                // Reads data.token, connects RongIM with it and opens the home intent; goHome runs
                // whether or not the connection later succeeds.
                case GET_TOKEN:
                    jsonObject = (JSONObject) msg.obj;
                    token = jsonObject.optJSONObject("data").optString("token");
                    connect();
                    goHome();
                    break;
            }
        }
    };

    private void initScreenWH() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Raw pixel size of the default display, stored in AppConfig.
        AppConfig.screen_width = metric.widthPixels;
        AppConfig.screen_heght = metric.heightPixels;
    }

    private void getDiviceId() {
        // 获取devicetoken
        String devicetoken = PreferenceUtil.getString("devicetoken");
        String osversion = PreferenceUtil.getString("osversion");
        String devicename = PreferenceUtil.getString("devicename");
        AppConfig.APPVERSION = getVersionCode(this);// 获取版本号
        // Identifiers are computed only when all three preferences are empty; once stored, they
        // are reused on later launches.
        if (StringUtil.isEmpty(devicetoken) && StringUtil.isEmpty(osversion) && StringUtil.isEmpty(devicename)) {
            TelephonyManager TelephonyMgr = (TelephonyManager) this
                    .getSystemService(TELEPHONY_SERVICE);
            String m_szImei = TelephonyMgr.getDeviceId(); // Requires
            // READ_PHONE_STATE
            // 获取蓝牙的MAC
            String m_szBTMAC = null;
            BluetoothAdapter m_BluetoothAdapter = null; // Local Bluetooth adapter
            m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (m_BluetoothAdapter != null) {
                m_szBTMAC = m_BluetoothAdapter.getAddress();
            }
            // The token is the stringToMD5 hash of the package name, IMEI and Bluetooth MAC joined
            // as text; a missing adapter contributes the text "null".
            devicetoken = StringUtil.stringToMD5("com.lb.duoduo" + m_szImei + m_szBTMAC);
            PreferenceUtil.putString("devicetoken", devicetoken);
            osversion = Build.VERSION.RELEASE;
            PreferenceUtil.putString("osversion", osversion);
            devicename = Build.MODEL;
            PreferenceUtil.putString("devicename", devicename);
        }

    }

    /**
     * @Title: getVersionCode
     * @Description: get version code
     */
    public String getVersionCode(Context context) {
        // Builds "1.<versionCode>.0", so versionCode 12 gives "1.12.0"; if the package cannot be
        // found, the default "1.0.0" is returned.
        String s = "1.0.0";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            s = "1." + pi.versionCode + ".0";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return s;
        }
        return s;
    }

    /**
     * @Title: getToken
     * @Description: getToken
     */
    private void getToken() {
        // The reply arrives as GET_TOKEN. The "logout" flag is cleared so that the next launch
        // resumes this session again.
        RemoteInvoke.get_ryun_token(mHanlder, GET_TOKEN);

        PreferenceUtil.putBoolean("logout", false);
    }

    private void contractUserBean(BaseUserAllInfoBean baseUserAllInfoBean) {
        // The converted user is stored in the database through DBHelper.saveUser2.
        userBean = new UserBean().contractUserBean(baseUserAllInfoBean);

        DBHelper.saveUser2(userBean);
    }

    private void goHome() {
        // The dialog closes at once, while the home screen opens 2000 ms later.
        if (customProgress != null && customProgress.isShowing()) {
            customProgress.dismiss();
        }
        mHanlder.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);

            }
        }, 2000);
    }
    private void goLogin() {
        // After 2000 ms, retargets intent to LoginActivity, shows the expiry toast and deletes the
        // stored users, so the next launch also goes to login. It relies on intent having been set
        // in init.
        mHanlder.postDelayed(new Runnable() {
            @Override
            public void run() {
                customProgress.dismiss();
                intent.setClass(HomeActivity.this, LoginActivity.class);
                StringUtil.showToastLong(HomeActivity.this, "您的用户信息已过期，请重新登录");
                DBHelper.deleteDbUser();
                startActivity(intent);
            }
        }, 2000);
    }

    /**
     * 用token(从服务端获取)连接融云，并设置融云的事件监听
     *
     * @Title: connect
     */
    private void connect() {

        // Without a token no connection is attempted, so groups and friends are not fetched on
        // this launch.
        if (StringUtil.isEmpty(token)) {
            return;
        }
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String arg0) {
                LogUtils.i("融云连接成功::" + arg0);
                // Group and friend lists are requested only after the connection succeeds; their
                // replies come back as GET_CLASS_GROUP and GET_FRIEND.
                RemoteInvoke.rong_index(mHanlder, GET_CLASS_GROUP);
                RemoteInvoke.get_friends(mHanlder, GET_FRIEND, "1", "获取好友列表");
                if (RongCloudEvent.getInstance() != null) {
                    RongCloudEvent.getInstance().setOtherListener();
                    if (RongIM.getInstance().getRongIMClient() != null) {
                        RongIM.getInstance()
                                .getRongIMClient()
                                .subscribePublicService(
                                        Conversation.PublicServiceType.APP_PUBLIC_SERVICE,
                                        "2plus1",
                                        new RongIMClient.OperationCallback() {
                                            @Override
                                            public void onSuccess() {
                                            }

                                            @Override
                                            public void onError(
                                                    RongIMClient.ErrorCode errorCode) {

                                            }
                                        });
                    }
                    // For user_identity "2" with at least one class, the first class decides the
                    // not-disturb setting. A filter_status of "0" sets it when
                    // AppConfig.GROUP_FILTER is 1 and removes it otherwise; any other
                    // filter_status sets it.
                    if ("2".equals(userBean.user_identity) && userBean.classes != null
                            && userBean.classes.size() > 0) {
                        if ("0".equals(userBean.classes.get(0).filter_status)) {
                            if (AppConfig.GROUP_FILTER == 1) {
                                RongCloudEvent.getInstance().setNotDisturb("00:00:00", 1439);
                            } else
                                RongCloudEvent.getInstance().removeNotDisturb();
                        } else
                            RongCloudEvent.getInstance().setNotDisturb("00:00:00", 1439);
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode arg0) {
                // Connection errors and a rejected token are only logged; the home screen has
                // already been opened from GET_TOKEN.
                LogUtils.i("融云连接失败::" + arg0);
            }

            @Override
            public void onTokenIncorrect() {
                LogUtils.i("融云token错误");
            }
        });

    }

    private void regToWx() {
        WXUtil wxUtil = WXUtil.getInstance();
        wxUtil.registerApp(this);
    }

    private void syncRongGroup(List<GroupBean> list_group) {
        // Groups with type "1" and is_class_chat_close "1" are left out. A group is added when
        // class_id and class_name are non-empty. An empty class_icon leaves uri null, and its text
        // "null" still passes the icon check.
        ArrayList<Group> groups = new ArrayList<Group>();
        for (int i = 0; i < list_group.size(); i++) {
            if("1".equals(list_group.get(i).type) && "1".equals(list_group.get(i).is_class_chat_close)){
                continue;
            }
            GroupBean gb = list_group.get(i);
            Uri uri = null;
            if (!StringUtil.isEmpty(gb.class_icon)) {
                uri = Uri.parse(gb.class_icon);
            }
            if(!StringUtil.isEmpty(gb.class_id) && !StringUtil.isEmpty(uri + "") && !StringUtil.isEmpty(gb.class_name) )
                groups.add(new Group(gb.class_id, gb.class_name, uri));
        }
        // syncGroup is called only with a non-empty list and a live RongIM client, and without a
        // callback.
        if ((groups.size() > 0)
                && (RongIM.getInstance() != null)
                && (RongIM.getInstance().getRongIMClient() != null)) {
            RongIM.getInstance().getRongIMClient().syncGroup(groups, null);
        }
    }

    private void saveTeachers(List<TeacherBean> teacherBeanList) {
        // Replaces the teacher table with the list; an empty list just clears it, and a
        // DbException is printed.
        DbUtils db = DbUtils.create(HomeActivity.this);
        try {
            db.deleteAll(TeacherBean.class);
            db.saveAll(teacherBeanList);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Closing a visible dialog here keeps it from outliving the activity's window.
        if (customProgress != null && customProgress.isShowing()) {
            customProgress.dismiss();
        }
        super.onDestroy();
    }
}
