/*
 * Static helpers that read the context's display metrics for dp conversion and screen size, plus
 * one that changes an activity window's alpha.
 */
package com.lb.duoduo.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * dp 换算与屏幕尺寸。ScreenSizeUtil 与 WindowUtils 是它的别名。
 */
public class ScreenUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int Dp2Px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** 1：弹窗显示时把窗口调暗，0：恢复 */
    public static void setWindowState(Activity activity, int state) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Any state other than 1 restores full opacity.
        lp.alpha = state == 1 ? 0.7f : 1f;
        activity.getWindow().setAttributes(lp);
    }
}
