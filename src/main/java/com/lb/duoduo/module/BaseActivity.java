/*
 * Tracks the signed-in user and, when the app returns from the background, reloads that user's
 * class list and sets message notifications to match. onCreate registers the activity with
 * AppManager and reads the user from DBHelper. onStop records whether the whole app left the
 * foreground. The next onResume then asks RemoteInvoke.get_classes for the classes, unless a
 * camera or call flag is set. The reply reaches myHandler, and refreshInfor parses it with Gson,
 * replaces and saves the class list, and sets or removes do-not-disturb. Each resume and pause is
 * also reported to MobclickAgent.
 */
package com.lb.duoduo.module;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.AppManager;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.model.bean.BaseClassesBean;
import com.lb.duoduo.model.bean.ClassBean;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.classes.RongCloudEvent;
import com.lidroid.xutils.DbUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

/**基类
 */
public class BaseActivity extends Activity {
    private DbUtils db;
    protected UserBean userBean;
    protected UserBean userInfo, currentUser;
    public UserBean user;
    protected Activity context = this;
    /**
     * Passed to RemoteInvoke.get_classes and matched in myHandler, so the reply is recognised only
     * while both use this same code.
     */
    final private int REFRESH_USER_INFO= 1001;
    /**
     * Kept per instance, unlike the static flag BaseFragment uses, so only an activity that was
     * itself stopped in the background refreshes on its next resume.
     */
    private boolean isBackGd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Puts this activity in AppManager's list, which BaseFragment walks to find
        // MainFragmentActivity.
        AppManager.getAppManager().addActivity(this);
        initUserInfo();


    }

    private void initUserInfo() {
        if (db == null) {
            db = DbUtils.create(this);
        }
        //登录数据
        userBean = null;
        if (userBean == null) {
            userBean = DBHelper.findUser2();
        }
        // All four fields share one object, so clearing and refilling userBean.classes later is
        // seen through user, userInfo and currentUser too.
        userInfo = user = currentUser = userBean;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // After a background stop with both flags false, the classes are requested. If the camera
        // flag is set, only that flag is cleared and isBackGd stays true, so the next plain resume
        // still requests the classes.
        if(isBackGd&&!SysApplication.isCarme&&!SysApplication.isTell) {
            isBackGd = false;
            if (userBean == null) {
                userBean = DBHelper.findUser2();
            }
            RemoteInvoke.get_classes(myHandler, REFRESH_USER_INFO);
            //请求我的数据 我的班级列表
        }else if(SysApplication.isCarme){
            SysApplication.isCarme=false;
            //调用相机回来走的界面
        }else if(SysApplication.isTell){
            SysApplication.isTell=false;
        }
        //友盟唯一识别统计
        MobclickAgent.onPageStart("SplashScreen"); //统计页面
        MobclickAgent.onResume(this);          //统计时长

    }
    @Override
    protected void onPause() {
        super.onPause();
        //友盟唯一识别统计
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isApplicationBroughtToBackground()) {
            isBackGd = true;
        } else {
            isBackGd = false;
        }
    }

    /**
     * 程序是否已切换到后台
     */
    public boolean isApplicationBroughtToBackground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Since Lollipop getRunningTasks lists only this app's own tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return BaseFragmentAcitivity.isProcessInBackground(this);
        }
        // Below Lollipop, only the single top task is read; an empty list counts as still in the
        // foreground.
        List tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = ((ActivityManager.RunningTaskInfo) tasks.get(0)).topActivity;
            // True only when the top task belongs to another package, such as the launcher after
            // the home button is pressed.
            if (!topActivity.getPackageName().equals(getPackageName())) {
                return true;
            }
        }
        return false;
    }
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_USER_INFO:
                    // The reply is expected as a JSONObject; any other type of msg.obj fails this
                    // cast.
                    JSONObject jb = (JSONObject) msg.obj;
                    // Concatenation calls toString; a null obj gives the text "null", which Gson
                    // parses to null, and the null check below then skips it.
                    String ss = jb + "";
                    refreshInfor(ss);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 刷新用户信息
     */
    private void refreshInfor(String s) {
        if (!StringUtil.isEmpty(s)) {
            BaseClassesBean baseClassesBean = new Gson().fromJson(s, BaseClassesBean.class);
            if (baseClassesBean != null && baseClassesBean.data != null) {
                // Replaces the stored list instead of merging it, so a reply with an empty data
                // list leaves the user with no classes before it is saved.
                userBean.classes.clear();
                userBean.classes.addAll(baseClassesBean.data);
                DBHelper.upadatUserBean(userBean);
                //设置消息提示
                // The setting is global, so only the first class decides it, as where the app
                // connects to RongCloud.
                if("2".equals(userBean.user_identity)&&!userBean.classes.isEmpty()){
                    // Users whose identity is not "2" keep their current notification setting.
                    for(ClassBean classBean:userBean.classes.subList(0,1)){
                        if("1".equals(classBean.filter_status)||"2".equals(classBean.filter_status)){
                            if(RongCloudEvent.getInstance()!=null) {
                                RongCloudEvent.getInstance().setNotDisturb("00:00:00", 1439);
                            }
                        }else{
                            // A filter_status other than "1" or "2" defers to the global
                            // GROUP_FILTER; for example, status "0" with GROUP_FILTER 0 removes
                            // do-not-disturb, while GROUP_FILTER 1 applies the same quiet setting
                            // as status "1".
                            if(AppConfig.GROUP_FILTER==1){//0未关闭  1是关闭
                                //关闭通知
                                if(RongCloudEvent.getInstance()!=null) {
                                    RongCloudEvent.getInstance().setNotDisturb("00:00:00", 1439);
                                }
                             }else{
                                //开启通知
                                if(RongCloudEvent.getInstance()!=null) {
                                    RongCloudEvent.getInstance().removeNotDisturb();
                                }
                            }
                        }
                    }
                }

            }
        }
    }
}
