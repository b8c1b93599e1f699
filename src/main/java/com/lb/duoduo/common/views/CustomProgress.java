/*
 * Callers usually get an instance from init, which builds the dialog and applies the message,
 * cancel behaviour and listener through setUp. show and dismiss are overridden so they can be
 * called without checking state first.
 */
package com.lb.duoduo.common.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lb.duoduo.R;

/**
 * 加载进度对话框：转圈加提示文字。init 只创建，不显示；由调用方 show / dismiss。
 */
public class CustomProgress extends Dialog {

    public CustomProgress(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.progress_custom);
        // Centres the window by changing its attributes object in place.
        getWindow().getAttributes().gravity = Gravity.CENTER;
    }

    /**
     * @param message    提示文字，空串时只显示转圈
     * @param cancelable 返回键能否关闭
     * @param listener   关闭时回调，可为 null
     */
    public static CustomProgress init(Context context, String message, boolean cancelable,
                                      DialogInterface.OnCancelListener listener) {
        CustomProgress dialog = new CustomProgress(context);
        setUp(dialog, message, cancelable, listener);
        return dialog;
    }

    static void setUp(CustomProgress dialog, String message, boolean cancelable,
                      DialogInterface.OnCancelListener listener) {
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        // Touching outside never closes it, whatever cancelable says. Only Back can close it, and
        // only when cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(listener);
    }

    public void setMessage(CharSequence message) {
        // The message view exists once the constructor has called setContentView, so this works at
        // any time after construction.
        TextView text = (TextView) findViewById(R.id.message);
        if (message == null || message.length() == 0) {
            text.setVisibility(View.GONE);
        } else {
            text.setText(message);
            text.setVisibility(View.VISIBLE);
        }
    }

    /** 所在 Activity 已在结束时不再显示 */
    @Override
    public void show() {
        Context c = getContext();
        // Unwraps wrapper contexts until it reaches an Activity or a context that is not a
        // wrapper.
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        // A context with no Activity behind it still shows the dialog; only a finishing Activity
        // blocks it.
        if (!(c instanceof Activity) || !((Activity) c).isFinishing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        // Skipping when the dialog is not showing lets callers dismiss more than once, or before
        // show.
        if (isShowing()) {
            super.dismiss();
        }
    }
}
