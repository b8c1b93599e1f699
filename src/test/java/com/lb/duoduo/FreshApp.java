package com.lb.duoduo;

import android.app.Application;

import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.AppManager;
import com.lb.duoduo.config.AppConfig;
import com.lidroid.xutils.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.imageloader.MyAdapter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * What a new process of the app starts with, for Robolectric tests: each test gets a new Application, but the
 * static state of the app, its libraries and the stand-ins stays from the tests before (one class loader).
 * ApiStubRule runs reset() before each test and clear() after it.
 */
public final class FreshApp {
    private FreshApp() {
    }

    /** clear(), then the app's onCreate again, so that the first-instance-wins singletons bind to this test's app. */
    public static void reset() throws Exception {
        clear();
        Application app = RuntimeEnvironment.getApplication();
        if (app instanceof SysApplication) {
            app.onCreate();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Puts the static state back to what a process starts with (before the Application's onCreate). */
    public static void clear() throws Exception {
        // bound to the first application they saw
        set("com.lb.duoduo.common.utils.DBHelper", "dbUtils", null);
        set("com.lb.duoduo.module.classes.RongCloudEvent", "mRongCloudInstance", null);
        set("io.rong.imkit.RongContext", "instance", null);
        set("com.lb.duoduo.wxapi.WxApiManager", "instance", null);
        set("com.lb.duoduo.common.utils.PhotoUploadUtil", "photoUploadUtil", null);
        set("android.support.v4.content.LocalBroadcastManager", "mInstance", null); // receivers of old screens
        set("de.greenrobot.event.EventBus", "defaultInstance", null);
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        // the signed-in user and what the app caches of it
        SysApplication.userBean = null;
        SysApplication.dbUser = null;
        SysApplication.isNewApp = false;
        SysApplication.isNewApps = true;
        SysApplication.isNewGroup = true;
        SysApplication.isBackGd = false;
        SysApplication.isCarme = false;
        SysApplication.isTell = false;
        SysApplication.skipClassRefresh = false;
        SysApplication.suppressClassRefresh = false;
        for (String f : new String[] {"secret", "osversion", "devicename", "devicetoken"}) {
            set("com.lb.duoduo.common.RemoteInvoke", f, null);
        }
        AppConfig.SECRET = null;
        AppConfig.SERVICE = null;
        AppConfig.isRefreshClass = false;
        AppConfig.STAR_TIME = 0;
        AppConfig.STAR_TIME_NEW = true;
        AppConfig.GROUP_FILTER = 0;
        AppConfig.groupFifterMap.clear();
        AppConfig.hasNewMessageDots = false;
        AppConfig.TODAY_POSITION = -1;
        AppConfig.TODAY_YMD = "";
        AppConfig.baby_tree_is_show = null;
        AppConfig.baby_notify_time = "-1";
        AppManager.getAppManager().getListActivity().clear();
        HttpUtils.sHttpCache.clear();
        MyAdapter.mSelectedImage.clear();
        clear("com.lidroid.xutils.BitmapUtils", null, "MEMORY");
        clear("com.lb.duoduo.module.notice.PushDuoReceiver", null, "payloadData");
        clear("com.lb.duoduo.module.map.NurserySchoolActivity", null, "filterItems");
        // the IM stand-in: the session, the app's listeners and providers, every user's store
        RongIMClient.setOnReceiveMessageListener(null);
        RongIMClient.setConnectionStatusListener(null);
        RongIM.getInstance().setSendMessageListener(null);
        RongIM.setUserInfoProvider(null, true);
        RongIM.setGroupInfoProvider(null, true);
        RongIM.setConversationBehaviorListener(null);
        RongIM.setLocationProvider(null);
        RongIMClient.getInstance().logout();
        for (String name : new String[] {"boxes", "groupMembers", "discussions", "publicServices", "observers"}) {
            clear("io.rong.imlib.RongIMClient", null, name);
        }
        clear("io.rong.imkit.RongIM", RongIM.getInstance(), "users");
        clear("io.rong.imkit.RongIM", RongIM.getInstance(), "groups");
        // the other stand-ins' answers a test may have set
        com.amap.api.location.AMapLocationClient.setFixedLocation(null);
        com.alipay.sdk.app.PayTask.setResultStatusForTest(null);
        com.umeng.update.UmengUpdateAgent.setLatestUpdate(null);
        com.umeng.update.UmengUpdateAgent.setUpdateListener(null);
        com.umeng.update.UmengUpdateAgent.setDialogListener(null);
    }

    /** Sets a static field; a class that isn't built (pom exclusions) is skipped. */
    private static void set(String className, String name, Object value) throws Exception {
        Field f = field(className, name);
        if (f != null) {
            f.set(null, value);
        }
    }

    /** Empties a collection, map, StringBuilder or LruCache held in a field. */
    private static void clear(String className, Object owner, String name) throws Exception {
        Field f = field(className, name);
        Object v = f == null ? null : f.get(owner);
        if (v instanceof Collection) {
            ((Collection<?>) v).clear();
        } else if (v instanceof Map) {
            ((Map<?, ?>) v).clear();
        } else if (v instanceof StringBuilder) {
            ((StringBuilder) v).setLength(0);
        } else if (v instanceof android.util.LruCache) {
            ((android.util.LruCache<?, ?>) v).evictAll();
        }
    }

    private static Field field(String className, String name) throws Exception {
        Class<?> c;
        try {
            c = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
