// Stand-in for UMeng update SDK UmengUpdateAgent: no update service on the host; a check answers on the main thread with the update a test or try published (status 0), else "no update" (status 1).
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class UmengUpdateAgent {
    public static final int STATUS_YES = 0;
    public static final int STATUS_NO = 1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static UmengUpdateListener updateListener;
    private static UmengDialogButtonListener dialogListener;
    private static UpdateResponse latest;

    /** Stand-in only (the update service's back office; for tests and tries): what checks find from now on; null = none. */
    public static void setLatestUpdate(UpdateResponse response) {
        latest = response;
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    /** Download listener: the stand-in downloads nothing, so there is never a download to report. */
    public static void setDownloadListener(UmengDownloadListener listener) {
    }

    public static void update(Context context) {
        answer();
    }

    public static void forceUpdate(Context context) {
        answer();
    }

    /** The answer is posted, as the real check answers later: listeners set right after the call get it. */
    private static void answer() {
        final UpdateResponse found = latest;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (updateListener != null) {
                    updateListener.onUpdateReturned(found != null ? STATUS_YES : STATUS_NO, found);
                }
            }
        });
    }

    /** The SDK's own prompt: the update log, "立即更新" (button status 5) or "以后再说" (7). */
    public static void showUpdateDialog(final Context context, final UpdateResponse response) {
        if (response == null) {
            return;
        }
        new AlertDialog.Builder(context).setTitle("发现新版本").setMessage(response.updateLog)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDownload(context, response);
                        clicked(5);
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clicked(7);
                    }
                }).show();
    }

    private static void clicked(int status) {
        if (dialogListener != null) {
            dialogListener.onClick(status);
        }
    }

    public static File downloadedFile(Context context, UpdateResponse response) {
        return null;
    }

    public static void startDownload(Context context, UpdateResponse response) {
    }

    public static void startInstall(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
