/*
 * Runs an update download as a started service and mirrors its progress in a custom notification.
 * An UPDATE action calls RemoteInvoke.downloadFile with mHandler. The handler reacts to codes 4
 * (build the notification), 5 (progress in arg1), 6 (mark complete, launch the installer for the
 * File in obj, stop) and 7 (failure). Tapping the notification sends STOPE_SERVICE back here,
 * which cancels the notification and stops the service. The shared notification fields are filled
 * only by createNotification, so message 4 must come before 5.
 */
package com.lb.duoduo.common;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.StringUtil;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;

@SuppressLint("NewApi")
public class UpdateService extends Service{
	

	private Intent mUpdateIntent;
	private PendingIntent mPendingIntent;
	private NotificationManager notificationManager;
	private Notification notification;
	private Notification.Builder builder;
	/**
	 * One fixed id ties together posting, updating and cancelling, so each notify call replaces
	 * the same notification.
	 */
	private final int notificationId=8;
	RemoteViews mViews;
	
	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service cannot be bound and is driven only through start
		// intents.
		return null;
	}

	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		if(intent != null && "com.lb.pintuo.UPDATE".equals(intent.getAction())){
			RemoteInvoke.downloadFile(mHandler,"","笨笨乐园.apk",0,"");//开始创建通知栏
		} else if(intent != null && "com.lb.pintuo.STOPE_SERVICE".equals(intent.getAction())){
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
			stopSelf();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	

	/**
	 * Returns the installed versionName, or null when the package lookup throws
	 * NameNotFoundException.
	 */
	public static String getVersionName(Context context) {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			return packInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
    }
    
    
    private  void createNotification(){

         notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        	 builder=new Notification.Builder(this);
   
        mViews = new RemoteViews(getPackageName(),R.layout.view_custom_progress);
        mViews.setImageViewResource(R.id.custom_progress_icon,R.drawable.ic_launcher);
       
        mViews.setTextViewText(R.id.tv_custom_progress_time,StringUtil.getCurrentTimeStr(Long.parseLong("0"), "HH:mm"));
	        mViews.setTextViewText(R.id.tv_custom_progress_title,"品托新版本正在下载，点击取消");		
		 
        
       
        mViews.setTextViewText(R.id.tv_custom_progress_status, "0%");
         mViews.setProgressBar(R.id.custom_progressbar, 100, 0, false);
          
         mUpdateIntent=new Intent(this,UpdateService.class);
		 mUpdateIntent.setAction("com.lb.pintuo.STOPE_SERVICE");
        // FLAG_UPDATE_CURRENT with request code 0 reuses any matching PendingIntent, so repeated
        // downloads do not create extra stop intents.
        mPendingIntent = PendingIntent.getService(this,0, mUpdateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        builder.setContent(mViews)
                .setSmallIcon(R.drawable.ic_launcher)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setContentIntent(mPendingIntent);

        notification=builder.build();
        notificationManager.notify(notificationId,notification);

       
    }
    
    private  PendingIntent getDefalutIntent(int flags){
        PendingIntent pendingIntent= PendingIntent.getActivity(this, 1, new Intent(), flags);
        return pendingIntent;
    }

    private void setNotify(int progress,int notifyid ){

         // mViews, builder and notificationManager are null until message 4 arrives. With arg1 at
         // 42 the bar shows 42 of 100, and builder.build() reposts the edited views.
         mViews.setProgressBar(R.id.custom_progressbar, 100,progress, false);	
      	
     	 notificationManager.notify(notifyid,builder.build());
       
    }
    
    private void closeProcess(int nitifyId,String process){
    	// This guard covers a failure reported before message 4, when no notification exists yet.
    	if(builder==null || notificationManager==null){
    		return ;
    	}
    
    	if("下载完成".equals(process)){
    		mViews.setProgressBar(R.id.custom_progressbar, 100,100, false);	
    		mViews.setTextViewText(R.id.tv_custom_progress_status, "下载完成");
    	} else if("下载失败".equals(process)){
    		mViews.setProgressBar(R.id.custom_progressbar, 0,0, false);	
    		mViews.setTextViewText(R.id.tv_custom_progress_status, "下载失败");

    	}
    	  // Reposts the notification object built in createNotification rather than a fresh build.
    	  notificationManager.notify(nitifyId,notification);
    }

    public static void installApk(File file, Context context) {
        LogUtils.i("installApk");
        Intent mIntent = new Intent();
        // NEW_TASK is required to start an activity from a non-activity context such as this
        // service.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setAction(Intent.ACTION_VIEW);
        LogUtils.i("Uri::"+Uri.parse("file://" + file.toString()));
        mIntent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
        context.startActivity(mIntent);
    }
    /**
     * The no-argument Handler binds to the looper of the thread constructing the service, which
     * for services is the main thread.
     */
    private Handler mHandler=new Handler(){
    	public void handleMessage(Message msg){
    		switch (msg.what) {
			case 4://开始下载
				createNotification();
				break;
			case 5://下载中
				int process=msg.arg1;
				setNotify(process, notificationId);
				break;
			case 6://下载完成
				 closeProcess(notificationId,"下载完成");
				 File file=(File) msg.obj;//下载好的安装包
				 System.out.println("getPath::"+file.getPath()+"-getName-::"+file.getName());
				 // The installer is launched before stopSelf, and the service does not wait for
				 // it.
				 installApk(file, UpdateService.this);
				 stopSelf();
				 break;
			case 7://错误
				 closeProcess(notificationId, "下载失败");
				 break;
			default:
				break;
			}
    	}
    	};
	

   

}
