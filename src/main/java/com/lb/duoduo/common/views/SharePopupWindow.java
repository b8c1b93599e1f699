/*
 * Bottom share panel that inflates the share layout and wires it up. The two share rows both go to
 * one caller-supplied click listener, so the caller tells them apart by view id. The cancel row
 * only dismisses the panel. The window fills the width, wraps its content's height, takes focus
 * and dims behind with a translucent black background.
 */
package com.lb.duoduo.common.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lb.duoduo.R;

/**
 * 底部弹出的分享面板：微信好友(ll_frident)、朋友圈(ll_frident_circle) 的点击交给 listener，
 * "取消"关闭面板。
 */
public class SharePopupWindow extends PopupWindow {

    /**
     * The same listener object handles both the friend row and the friend-circle row.
     */
    public SharePopupWindow(Activity activity, View.OnClickListener listener) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.window_wx_share, null);
        view.findViewById(R.id.ll_frident).setOnClickListener(listener);
        view.findViewById(R.id.ll_frident_circle).setOnClickListener(listener);
        view.findViewById(R.id.tv_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup, rather than the activity underneath, gets key events such as
        // back while it is shown.
        setFocusable(true);
        setAnimationStyle(R.style.PopupWindowAnimation);
        setBackgroundDrawable(new ColorDrawable(0xB0000000));
    }
}
