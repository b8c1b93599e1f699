/*
 * The constructor inflates the layout, fills in the number text, wires both buttons to the
 * caller's listener and sizes the window to fill its parent. Nothing in this class dismisses the
 * window.
 */
package com.lb.duoduo.common.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lb.duoduo.R;

/**
 * 拨打电话确认框：显示号码（为空时只显示"拨打电话"），"呼叫"(tv_justcall) 和 "取消"(tv_cancel)
 * 的点击交给 listener，由调用方关闭。
 */
public class ActionPopupWindow extends PopupWindow {

    public ActionPopupWindow(Activity activity, String phone, View.OnClickListener listener) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_action_call, null);
        TextView phoneText = (TextView) view.findViewById(R.id.tv_call_number);
        if (phone != null && phone.length() > 0) {
            phoneText.setText(phone);
        } else {
            phoneText.setText("拨打电话");
        }
        // Both buttons share one listener, which must tell them apart by view id and call dismiss
        // itself.
        view.findViewById(R.id.tv_justcall).setOnClickListener(listener);
        view.findViewById(R.id.tv_cancel).setOnClickListener(listener);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the window take key input. The half-transparent black drawable dims
        // everything behind the full-size window.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }
}
