/*
 * Turns in-app alert broadcasts into screens. The first start command registers a local receiver
 * for one alert action. Each alert's "content" text then opens either WebViewActivity, with a
 * title and link cut from "title[link]" text, or AlertNActivity with the whole text. The receiver
 * stays registered until onDestroy, which unregisters it and clears both fields.
 */
package com.lb.duoduo.module.notice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.lb.duoduo.module.WebViewActivity;
import com.lidroid.xutils.util.LogUtils;

public class AlertNService extends Service {

	/**
	 * Non-null exactly while a receiver is registered, so onStartCommand treats it as the
	 * registered flag.
	 */
	private BroadcastReceiver noticeReceiver;
	private LocalBroadcastManager mBroadcastManager;

	public AlertNService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Registers only on the first start command. onDestroy unregisters that receiver.
		if (noticeReceiver == null) {
			initBroadcastListener();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing both references afterwards lets a later onStartCommand register a fresh
		// receiver.
		if (noticeReceiver != null && mBroadcastManager != null) {
			mBroadcastManager.unregisterReceiver(noticeReceiver);
			LogUtils.i("注销广播");
			noticeReceiver = null;
			mBroadcastManager = null;
		}
	}

	/**
	 * LocalBroadcastManager only delivers broadcasts sent through it inside this process, so
	 * alerts must be sent the same way.
	 */
	private void initBroadcastListener() {
		mBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.duoduo.lc.alertnow");
		noticeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("com.duoduo.lc.alertnow".equals(action)) {
					String content = intent.getStringExtra("content");//通知内容

					// 内容形如 "标题[链接]" 时打开网页，否则显示紧急通知
					if (content.contains("[") && content.indexOf("]", content.indexOf("[")) != -1) {
						int i = content.indexOf("[");
						int j = content.indexOf("]", i);
						String url = content.substring(i + 1, j);
						String strTitle = content.substring(0, i);
						Intent tempIntent = new Intent(AlertNService.this, WebViewActivity.class);
						tempIntent.putExtra("msg_type", 14);
						tempIntent.putExtra("title", strTitle);
						tempIntent.putExtra("url", url);
						// A Service is not an Activity, so starting an activity from it needs
						// FLAG_ACTIVITY_NEW_TASK.
						tempIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(tempIntent);
					} else {
						// Without a bracketed link, the whole content goes out as the "url" extra under a
						// fixed title.
						Intent i = new Intent(getBaseContext(), AlertNActivity.class);
						i.putExtra("msg_type",14);
						i.putExtra("title", "紧急通知");
						i.putExtra("url", intent.getStringExtra("content"));
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getApplication().startActivity(i);
					}

				}
			}
		};
		mBroadcastManager.registerReceiver(noticeReceiver, intentFilter);

	}
}
