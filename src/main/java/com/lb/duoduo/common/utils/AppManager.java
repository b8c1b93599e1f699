/*
 * Keeps one process-wide list of Activities in the order they were opened, so screens can be
 * closed together. Activities must register through addActivity. getListActivity returns the live
 * list itself, so changes made through it change the manager's list. finishOtherActivity and
 * finishAllActivity finish entries and drop them from the list.
 */
package com.lb.duoduo.common.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开过的 Activity 列表，按打开顺序，用于一次关闭全部。
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static AppManager getAppManager() {
        return instance;
    }

    public static AppManager getInstance() {
        return instance;
    }

    /** 同时丢掉已经结束的 */
    public void addActivity(Activity activity) {
        // Walks backward so that removing index i does not skip the element that shifts into its
        // place.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).isFinishing()) {
                activities.remove(i);
            }
        }
        // The contains check prevents a duplicate entry when the same Activity registers twice.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public List<Activity> getListActivity() {
        return activities;
    }

    public void finishAllActivity() {
        // A copy is iterated, so the loop is unaffected if the list changes while Activities are
        // being finished.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /** 只留下最后打开、仍在用的那个 */
    public void finishOtherActivity() {
        Activity current = null;
        // The last non-finishing entry wins, i.e. the most recently added live Activity. If all
        // are finishing, current stays null and every entry is finished and removed.
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                current = activity;
            }
        }
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity != current) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }

    /** 关闭全部界面；进程不结束，调用方可以接着打开登录页 */
    public void AppExit(Context context) {
        // context is not used.
        finishAllActivity();
    }
}
