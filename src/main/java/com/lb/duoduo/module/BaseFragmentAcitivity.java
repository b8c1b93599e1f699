/*
 * Shared base for fragment activities. Each instance registers with AppManager for its lifetime,
 * locks portrait orientation, loads the stored user and reports page time to MobclickAgent. When
 * onStop finds that the app has left the foreground, it sets refreshOnResume. The next onResume
 * then requests /user/get_classes through ApiClient, unless a SysApplication flag holds it back.
 * The reply arrives on the handler as message 1001 and becomes the user's class list, which is
 * saved through UserStore; for identity "2" users it also sets or cancels the ClassFilterManager
 * filter.
 */
package com.lb.duoduo.module;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.lb.duoduo.config.AppConstants;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.utils.AppManager;
import com.lb.duoduo.common.utils.StringUtils;
import com.lb.duoduo.common.utils.UserStore;
import com.lb.duoduo.model.bean.BaseClassesBean;
import com.lb.duoduo.model.bean.ClassBean;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.classes.ClassFilterManager;
import com.lidroid.xutils.DbUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

public class BaseFragmentAcitivity extends FragmentActivity {
    /**
     * Loaded from UserStore in onCreate and again in onResume if still null; handleClassesResponse
     * replaces its class list and saves it back.
     */
    protected UserBean currentUser;
    private DbUtils dbManager;
    /**
     * Request code passed to ApiClient.get with the /user/get_classes call and matched in
     * handleMessage to route the reply.
     */
    private final int classesMessageWhat = 1001;
    /**
     * Created with no Looper argument while the activity is built, so it binds to the main thread
     * and replies update currentUser there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case classesMessageWhat: {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    // Concatenation turns the JSONObject into its JSON text; a null obj becomes
                    // the text null rather than an empty string.
                    handleClassesResponse("" + jsonObject);
                    break;
                }
            }
        }
    };
    /**
     * Starts false, so the first onResume after creation does not fetch classes; only a trip to
     * the background through onStop arms it.
     */
    private boolean refreshOnResume = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // Applies to every subclass, so none of them rotate.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initUserAndDb();
    }

    /**
     * Opens the DbUtils database once per activity. currentUser is cleared first, so the user is
     * always reread from UserStore.
     */
    private void initUserAndDb() {
        if (dbManager == null) {
            dbManager = DbUtils.create(this);
        }
        currentUser = null;
        if (currentUser == null) {
            currentUser = UserStore.getUser();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Classes are refetched only after a return from the background and only when neither
        // SysApplication flag is set; when a flag blocks it, refreshOnResume stays true, so a
        // later resume with both flags clear still fetches.
        if (refreshOnResume && (!SysApplication.skipClassRefresh && !SysApplication.suppressClassRefresh)) {
            refreshOnResume = false;
            if (currentUser == null) {
                currentUser = UserStore.getUser();
            }
            ApiClient.get(handler, "/user/get_classes", classesMessageWhat, "获取所在班级", null);
        } else if (SysApplication.skipClassRefresh) {
            SysApplication.skipClassRefresh = false;
        } else if (SysApplication.suppressClassRefresh) {
            SysApplication.skipClassRefresh = false;
        }
        // The page name is the same for every subclass; onPageStart here pairs with onPageEnd in
        // onPause.
        MobclickAgent.onPageStart("SplashScreen"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // If another package is on top (or, on newer systems, this process is no longer in the
        // foreground), the user has left the app, so the next onResume refetches classes.
        if (this.isInBackground()) {
            refreshOnResume = true;
        } else {
            refreshOnResume = false;
        }
    }

    /**
     * Before Lollipop, compares the top task's package with this one, and an empty task list
     * counts as foreground; from Lollipop on, it defers to isProcessInBackground.
     */
    public boolean isInBackground() {
        boolean isInBackground = false;
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return isProcessInBackground(this);
        }
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        if (!runningTasks.isEmpty()) {
            ComponentName topActivity = runningTasks.get(0).topActivity;
            // Example: another app's activity on top gives true; one of this app's activities
            // gives false.
            if (!topActivity.getPackageName().equals(getPackageName())) {
                isInBackground = true;
            }
        }
        return isInBackground;
    }

    /**
     * Since Lollipop getRunningTasks lists only this app's own tasks, so the app is in the
     * background when no foreground process runs its package.
     */
    static boolean isProcessInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // With no process list the app counts as foreground, so onStop leaves refreshOnResume
        // false.
        if (processes == null) {
            return false;
        }
        // One foreground-importance process whose package list includes this package is enough to
        // return false; true comes only when none match.
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String pkg : process.pkgList) {
                    if (pkg.equals(context.getPackageName())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * An empty string or a reply without data changes nothing. Otherwise the user's classes are
     * replaced and the user is persisted before the filter rule is applied.
     */
    private void handleClassesResponse(String jsonString) {
        if (StringUtils.isEmpty(jsonString)) {
        } else {
            Gson gson = new Gson();
            BaseClassesBean baseClassesBean = gson.fromJson(jsonString, BaseClassesBean.class);
            if (baseClassesBean != null && baseClassesBean.data != null) {
                // Clear plus addAll keeps the same list object, so existing references to
                // currentUser.classes see the new classes.
                currentUser.classes.clear();
                currentUser.classes.addAll(baseClassesBean.data);
                UserStore.saveUser(currentUser);
                // The filter is global, so only the first class decides it, as where the app
                // connects to RongCloud.
                if ("2".equals(currentUser.user_identity) && !currentUser.classes.isEmpty()) {
                    // subList(0, 1) makes the loop run once, over the first class; the isEmpty
                    // check above keeps the index in range.
                    List<ClassBean> classBeanList = currentUser.classes.subList(0, 1);
                    for (ClassBean classBean : classBeanList) {
                        // filter_status "1" or "2", or else AppConfig.GROUP_FILTER equal to 1,
                        // sets the same period starting "00:00:00" with 24 * 60 - 1 = 1439; any
                        // other case cancels the filter.
                        if ("1".equals(classBean.filter_status) || "2".equals(classBean.filter_status)) {
                            // getInstance may return null, so each call is guarded, and the filter
                            // is then left as it was.
                            if (ClassFilterManager.getInstance() != null) {
                                ClassFilterManager.getInstance().setFilterPeriod("00:00:00", 24 * 60 - 1);
                            }
                        } else if (com.lb.duoduo.config.AppConfig.GROUP_FILTER == 1) {
                            if (ClassFilterManager.getInstance() != null) {
                                ClassFilterManager.getInstance().setFilterPeriod("00:00:00", 24 * 60 - 1);
                            }
                        } else {
                            if (ClassFilterManager.getInstance() != null) {
                                ClassFilterManager.getInstance().cancelFilter();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from AppManager, balancing the add in onCreate.
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
