package com.lb.duoduo.common.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * 网页里点到非 http 链接（tel:、mailto:、应用协议等）时询问是否用其他应用打开。
 */
public class LinkDialog {

    public static void show(final Activity activity, final String url) {
        if (activity == null || activity.isFinishing() || url == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("打开链接")
                .setMessage(url)
                .setNegativeButton("取消", null)
                .setPositiveButton("打开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(activity, "没有可以打开该链接的应用", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }
}
