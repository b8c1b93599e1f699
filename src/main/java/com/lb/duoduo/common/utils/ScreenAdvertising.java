/*
 * The caller passes the current activity and user. Any pending log strings in preferences are sent
 * through RemoteInvoke, and an ad request goes out for the user's first school; each request
 * carries its own what code. A single main-looper handler receives all three replies. A log reply
 * clears its preference key. The ad reply is parsed and passed to showAds, which merges view
 * counts with the local database before deciding whether to open the ad screen. The activity is
 * held only through a WeakReference that each call replaces, so the latest caller wins.
 */
package com.lb.duoduo.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.model.bean.SchoolBean;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.Entity.BaseScreenAdEntity;
import com.lb.duoduo.module.Entity.ScreenAdEntity;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 开屏广告：先把上次记下的观看日志（screenLogDbsS、screenRemainsS）交给服务器，再按用户所在学校
 * 取广告。本地保存每条广告已看的次数（dian_nub），还有没看够 show_count 次的，就打开
 * ScreenAdvertisingActivity。
 */
public class ScreenAdvertising {
    private static final int WHAT_INDEX = 1;
    private static final int WHAT_LOG = 2;
    private static final int WHAT_LOG_REMAIN = 3;
    /**
     * There is one shared instance. If a second call comes before the first reply arrives, showAds
     * reads the newer activity for both replies.
     */
    private static final ScreenAdvertising instance = new ScreenAdvertising();
    private WeakReference<Activity> activityRef;

    /**
     * The handler is bound to the main looper, so showAds and the preference removals run on the
     * UI thread whatever thread RemoteInvoke posts from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_LOG) {
                PreferenceUtil.removeString("screenLogDbsS");
            } else if (msg.what == WHAT_LOG_REMAIN) {
                PreferenceUtil.removeString("screenRemainsS");
            } else if (msg.what == WHAT_INDEX) {
                showAds(new Gson().fromJson(msg.obj.toString(), BaseScreenAdEntity.class));
            }
        }
    };

    public static ScreenAdvertising getScreenAdvertising() {
        return instance;
    }

    public void getScreenAdvertising(Activity activity, UserBean user) {
        // A user with no school is skipped entirely: no logs are sent and no ads are requested.
        if (activity == null || user == null || user.school == null || user.school.isEmpty()) {
            return;
        }
        this.activityRef = new WeakReference<>(activity);
        if (PreferenceUtil.contains("screenLogDbsS")) {
            RemoteInvoke.adv_log(handler, WHAT_LOG, PreferenceUtil.getString("screenLogDbsS"));
        }
        if (PreferenceUtil.contains("screenRemainsS")) {
            RemoteInvoke.adv_log_remain(handler, WHAT_LOG_REMAIN, PreferenceUtil.getString("screenRemainsS"));
        }
        // Only the first school in the list decides which ads are fetched.
        SchoolBean school = user.school.get(0);
        RemoteInvoke.adv_index(handler, WHAT_INDEX, school.province_id, school.city_id, school.area_id,
                school.school_id, "open_screen");
    }

    private void showAds(BaseScreenAdEntity ads) {
        // By the time the reply arrives, the activity may have been collected or be finishing; in
        // that case nothing is saved or shown.
        Activity activity = activityRef == null ? null : activityRef.get();
        if (ads == null || ads.data == null || activity == null || activity.isFinishing()) {
            return;
        }
        List<ScreenAdEntity> saved = DBHelper.findScreenDbs();
        boolean unseen = false;
        for (ScreenAdEntity ad : ads.data) {
            if (saved != null) {
                for (ScreenAdEntity old : saved) {
                    // This copies the local view count onto the fresh record with the same id, so
                    // the save below keeps the count. Example: saved dian_nub 2 with show_count 3
                    // gives 2 < 3, so the ad screen still opens.
                    if (old.id != null && old.id.equals(ad.id)) {
                        ad.dian_nub = old.dian_nub;
                    }
                }
            }
            DBHelper.updateOrSaveScreen(ad);
            unseen |= ad.dian_nub < ad.show_count;
        }
        if (unseen) {
            // Named, so that every fragment (BaseFragment calls this) does not need the ad screen built.
            Intent intent = new Intent().setClassName(activity, "com.lb.duoduo.module.mine.ScreenAdvertisingActivity");
            intent.putExtra("baseScreenAdEntity", ads);
            activity.startActivity(intent);
        }
    }
}
