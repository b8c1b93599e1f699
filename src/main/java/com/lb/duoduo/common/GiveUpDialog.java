/*
 * Builds the give-up confirmation dialog from its layout and routes both button clicks back to the
 * owning Activity, which tells the buttons apart by view id.
 */
package com.lb.duoduo.common;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.lb.duoduo.R;

/**
 * 放弃活动的确认框。两个按钮（R.id.tv_giveup_cancel、R.id.tv_giveup_confirm）的点击
 * 交给打开它的 Activity（它实现 View.OnClickListener）。
 */
public class GiveUpDialog extends Dialog {

    public GiveUpDialog(Activity activity) {
        super(activity);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_give_up);
        // If the Activity does not implement the listener, both buttons are left without any click
        // handler.
        if (activity instanceof View.OnClickListener) {
            findViewById(R.id.tv_giveup_cancel).setOnClickListener((View.OnClickListener) activity);
            findViewById(R.id.tv_giveup_confirm).setOnClickListener((View.OnClickListener) activity);
        }
    }
}
