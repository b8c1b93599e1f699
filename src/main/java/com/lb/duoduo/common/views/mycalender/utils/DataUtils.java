/*
 * Static helpers for the calendar page: finding a day's cell in a month grid and reading the
 * screen width.
 */
package com.lb.duoduo.common.views.mycalender.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.lb.duoduo.common.views.mycalender.data.DateInfo;

import java.util.List;

/**
 * 日历页的辅助方法。
 */
public class DataUtils {

    /**
     * 本月 day 号在日历格子里的下标；本月没有这一天（如 31 号遇到小月）时取本月最后一天，
     * 列表为空时返回 -1。
     */
    public static int getDayFlag(List<DateInfo> list, int day) {
        // Only cells of the shown month are checked, so padding days from the months before and
        // after are never matched. For a February grid and day 31, the loop ends with last at the
        // cell for the 28th or 29th, and that index is returned.
        int last = -1;
        if (list == null) {
            return last;
        }
        for (int i = 0; i < list.size(); i++) {
            DateInfo info = list.get(i);
            if (info.isThisMonth()) {
                if (info.getDate() == day) {
                    return i;
                }
                last = i;
            }
        }
        return last;
    }

    /** 屏幕宽度，像素 */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
