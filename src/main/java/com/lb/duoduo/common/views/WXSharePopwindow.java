/*
 * Share panel for the class circle that adds nothing to SharePopupWindow and only passes its
 * arguments on.
 */
package com.lb.duoduo.common.views;

import android.app.Activity;
import android.view.View;

/**
 * 班级圈里分享到微信的面板，与 SharePopupWindow 相同。
 */
public class WXSharePopwindow extends SharePopupWindow {

    public WXSharePopwindow(Activity activity, View.OnClickListener listener) {
        super(activity, listener);
    }
}
