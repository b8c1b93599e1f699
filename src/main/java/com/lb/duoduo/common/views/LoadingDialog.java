package com.lb.duoduo.common.views;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 新版页面用的加载对话框，与 CustomProgress 同样的外观和用法。
 */
public class LoadingDialog extends CustomProgress {

    public LoadingDialog(Context context) {
        super(context);
    }

    public static LoadingDialog create(Context context, String message, boolean cancelable,
                                       DialogInterface.OnCancelListener listener) {
        LoadingDialog dialog = new LoadingDialog(context);
        setUp(dialog, message, cancelable, listener);
        return dialog;
    }

    public static LoadingDialog createDialog(Context context, String message, boolean cancelable,
                                             DialogInterface.OnCancelListener listener) {
        return create(context, message, cancelable, listener);
    }
}
