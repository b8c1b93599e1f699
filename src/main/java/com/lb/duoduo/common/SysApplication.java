/*
 * Application subclass that holds process-wide state in static fields and starts shared services
 * in onCreate. The order in onCreate matters. The context, main handler and thread id are set
 * before any helper runs. Preferences, strings and the database are initialized before screens use
 * them. The image loader is configured before imageLoader is read. RongIM is initialized before
 * RongCloudEvent is looked up.
 */
package com.lb.duoduo.common;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Process;

import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.PreferenceUtil;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.model.bean.DbUser;
import com.lb.duoduo.model.bean.UserBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qiniu.android.storage.UploadManager;

import io.rong.imkit.RongIM;

/**
 * 应用：保存全局状态（当前用户、图片加载器、七牛上传），启动时初始化数据库、配置、图片加载与融云。
 */
public class SysApplication extends Application {
    public static Context mContext;
    public static ImageLoader imageLoader;
    public static UploadManager uploadManager;
    /** 当前登录用户 */
    public static UserBean userBean;
    /** 保存的登录账号（手机号、密码） */
    public static DbUser dbUser;
    /** 首次安装的引导层 */
    public static boolean isNewApp;
    public static boolean isNewApps = true;
    public static boolean isNewGroup = true;
    /** 从后台、相机、拨号回来 */
    public static boolean isBackGd;
    public static boolean isCarme;
    public static boolean isTell;
    public static boolean skipClassRefresh;
    public static boolean suppressClassRefresh;
    private static Handler mainHandler;
    private static int mainThreadId;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Created in onCreate, which runs on the main thread, so this handler is bound to the main
        // looper and lets other threads post UI work through getMainHandler.
        mainHandler = new Handler();
        // Process.myTid gives the current thread's kernel id; comparing against it tells whether
        // code is running on the main thread.
        mainThreadId = Process.myTid();
        PreferenceUtil.init(this);
        StringUtil.init(this);
        DBHelper.initDB(this);
        // Default options cache every image in memory and on disk unless a display call passes its
        // own options.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options).build());
        // Read only after init, so the stored loader is already configured.
        imageLoader = ImageLoader.getInstance();
        uploadManager = new UploadManager();
        RongIM.init(this);
        // RongCloudEvent opens screens (login, web page, photos); it is reached by name so that
        // the application class does not need every screen built to start.
        try {
            Class.forName("com.lb.duoduo.module.classes.RongCloudEvent").getMethod("init", Context.class)
                    .invoke(null, this);
        } catch (Exception e) {
            // Any failure, whether the class is absent, has no init(Context), or throws inside
            // init, is only logged, and startup continues without it.
            android.util.Log.w("SysApplication", "RongCloudEvent: " + e);
        }
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static int getMainThreadId() {
        return mainThreadId;
    }
}
