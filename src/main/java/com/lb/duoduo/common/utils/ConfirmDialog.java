/*
 * Gives DialogYesOrNoUtil the names callers use. messageView is the parent's title view, both
 * listener setters pass to the parent's listener setter, and close and dismissDialog both dismiss.
 * Button texts are set by looking the views up by id on each call.
 */
package com.lb.duoduo.common.utils;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.lb.duoduo.R;

/**
 * 确定/取消对话框：两个按钮（R.id.tv_yes、R.id.tv_no）的点击都交给同一个监听，由 id 区分。
 * 即 DialogYesOrNoUtil，另加调用方用的名字。
 */
public class ConfirmDialog extends DialogYesOrNoUtil {
    public TextView messageView;

    public ConfirmDialog(Activity activity) {
        super(activity);
        // messageView refers to the parent's title view, so setMessage writes into the same view
        // the parent holds as title.
        messageView = title;
    }

    public void setListener(ConfirmDialogListener listener) {
        setOnLeaveMeetingDialogListener(listener);
    }

    public void setOnDialogClickListener(ConfirmDialogListener listener) {
        setOnLeaveMeetingDialogListener(listener);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * The cast requires tv_yes in the layout to be a Button; any other view type throws
     * ClassCastException.
     */
    public void setYesText(String text) {
        ((Button) findViewById(R.id.tv_yes)).setText(text);
    }

    public void setNoText(String text) {
        ((Button) findViewById(R.id.tv_no)).setText(text);
    }

    public void close() {
        dismiss();
    }

    public void dismissDialog() {
        dismiss();
    }

    /**
     * Both interfaces add no methods, so an implementation of either one can be passed wherever
     * LeaveMeetingDialogListener is expected.
     */
    public interface ConfirmDialogListener extends LeaveMeetingDialogListener {
    }

    public interface OnDialogClickListener extends ConfirmDialogListener {
    }
}
