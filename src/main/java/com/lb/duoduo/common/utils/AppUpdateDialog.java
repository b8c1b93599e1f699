/*
 * Shows an update prompt whose button either installs a package that Umeng's update agent has
 * already downloaded, or starts that download and shows a progress bar in place of the text and
 * button. A download listener is registered when the dialog is built and again on every onStart,
 * and cleared in onStop, so progress and completion callbacks reach these views only while the
 * dialog is started. When the file is present, or a download ends successfully, it starts the
 * installer, calls AppManager's exit and kills the process. setUpdateResponse must be called
 * first; until then the button does nothing.
 */
package com.lb.duoduo.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

import java.io.File;

public class AppUpdateDialog extends Dialog implements View.OnClickListener{

    private static AppUpdateDialog dialogYesOrNoUtil;
    private Context context;
    private TextView tv_title;
    private Button umeng_update_id_ok;
    private TextView umeng_update_content;
    private boolean cancleable;
    private ProgressBar pb_progress;
    private UpdateResponse updateResponse;

    /**
     * cancleable is applied through setCancelable in initDialog and decides whether back or an
     * outside touch can close the dialog.
     */
    public AppUpdateDialog(Context context,boolean cancleable) {
        super(context);
        this.context=context;
        this.cancleable=cancleable;
        initDialog();
    }

    private void initDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.force_update_dialog);
        tv_title= (TextView) findViewById(R.id.tv_title);
        umeng_update_id_ok= (Button) findViewById(R.id.umeng_update_id_ok);
        umeng_update_content= (TextView) findViewById(R.id.umeng_update_content);
        pb_progress= (ProgressBar) findViewById(R.id.pb_progress);
        setCancelable(cancleable);
        setLinteren();
    }
    public void setLinteren(){
        umeng_update_id_ok.setOnClickListener(this);
        downLoadListener();
    }
    public void onClick(View v){
        LogUtils.e("监听");
        if (v.getId()==R.id.umeng_update_id_ok){
            // Without a response there is nothing to look up or download, so the click is ignored.
            if (updateResponse==null){
                return;
            }
            // A non-null file means this response's package is already on disk and can be
            // installed straight away; null means it must be downloaded first.
            File file=UmengUpdateAgent.downloadedFile(context,updateResponse);
            if (file!=null){
                UmengUpdateAgent.startInstall(context, file);
                AppManager.getAppManager().AppExit(context);
                // The process is killed after the app exit so the installer can replace the
                // running app.
                android.os.Process.killProcess(android.os.Process.myPid());
            }else {
                //下载
                tv_title.setText("正在下载，请耐心等候");
                // These views are hidden only for the download and are shown again in
                // OnDownloadEnd.
                umeng_update_id_ok.setVisibility(View.GONE);
                umeng_update_content.setVisibility(View.GONE);
                pb_progress.setVisibility(View.VISIBLE);
                UmengUpdateAgent.startDownload(context, updateResponse);


            }
        }
    }
    public void setConent(String s){
        umeng_update_content.setText(s);

    }
    public void setUpdateResponse(UpdateResponse updateResponse){
        this.updateResponse = updateResponse;
    }

    @Override
    protected void onStart() {
        super.onStart();
        downLoadListener();
    }

    @Override
    protected void onStop() {
        // Clearing the listener stops callbacks from touching the views of a stopped dialog;
        // onStart sets it again.
        UmengUpdateAgent.setDownloadListener(null);
        super.onStop();
    }
    /**
     * 监听下载
     */
    private void downLoadListener(){
        UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {
            @Override
            public void OnDownloadStart() {

            }

            @Override
            public void OnDownloadUpdate(int i) {
             pb_progress.setProgress(i);
            }

            @Override
            public void OnDownloadEnd(int i, String s) {
                // The normal layout is restored for every end status, so after a failed download
                // the button is back and a tap retries.
                tv_title.setText(R.string.UMUpdateTitle);
                umeng_update_id_ok.setVisibility(View.VISIBLE);
                umeng_update_content.setVisibility(View.VISIBLE);
                pb_progress.setVisibility(View.GONE);
                // Only a success status with a file path goes on to install; any other result just
                // leaves the prompt showing.
                if (i != UpdateStatus.DOWNLOAD_COMPLETE_SUCCESS || s == null) {
                    return;
                }
                AppUpdateDialog.this.dismiss();
                UmengUpdateAgent.startInstall(context, new File(s));
                AppManager.getAppManager().AppExit(context);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

}
