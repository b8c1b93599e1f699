/*
 * Shows a short toast through StringUtil.showToast, which ignores a null context or empty text.
 */
package com.lb.duoduo.common.utils;

import android.content.Context;

public class ToastUtil {

    public static void show(Context context, String msg) {
        StringUtil.showToast(context, msg);
    }
}
