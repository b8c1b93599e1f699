package com.lb.duoduo.common.utils;

import android.app.Activity;

/** common.MessageDialog, closable with the back key. */
public class MessageDialog extends com.lb.duoduo.common.MessageDialog {

    public MessageDialog(Activity activity) {
        super(activity, true);
    }
}
