/*
 * Receives push broadcasts, reads the pass-through payload as JSON into a PassThrough, and routes
 * it by its msg_type string. When another app's activity is on top, isBackground sends control to
 * initNotify, which posts a system notification that reopens the app with a target action and a
 * "launchModel" bundle. When this app is in front, msgHandle either re-broadcasts the message
 * through LocalBroadcastManager to in-process listeners, or, for type 9, updates the stored user's
 * class filter status and the RongCloud do-not-disturb setting. onReceive dispatches on the
 * integer "action" extra.
 */
package com.lb.duoduo.module.notice;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.Entity.PassThrough;
import com.lb.duoduo.module.classes.RongCloudEvent;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;
import java.util.Random;

/**
 * 自定义广播接收器
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class PushDuoReceiver extends BroadcastReceiver {

    public static StringBuilder payloadData = new StringBuilder();
    private PassThrough pass;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.i("--------onReceive---------");
        String data;
        Bundle bundle;
        // Bundle.getInt returns 0 for a missing "action" key, so such intents fall to the default
        // branch and do nothing.
        switch (intent.getExtras().getInt("action")) {
            case 10001:
                // 获取透传数据
                bundle = intent.getExtras();
                // Only action 10001 carries message data; a null payload is dropped without any
                // notification or broadcast.
                byte[] payload = bundle.getByteArray("payload");

                if (payload != null) {
                    // The bytes are decoded with the platform default charset before being parsed
                    // as JSON.
                    data = new String(payload);
                    msgHandle(context, data);
                }
                break;
            case 10002:
                // 获取ClientID(CID)
                bundle = intent.getExtras();
                bundle.getString("clientid");
                break;
            default:
                break;
        }
    }

    /**
     * Gson returns null for an empty payload, so that case is ignored. In the foreground branch,
     * pass.extras and msg_type must be non-null, because equals is called on msg_type directly. A
     * msg_type that matches no branch, including "2", produces nothing while the app is in front.
     */
    private void msgHandle(Context context, String data) {
        Gson gson = new Gson();
        PassThrough pass = gson.fromJson(data, PassThrough.class);
        if (pass != null) {
            // The same message is either shown as a notification or delivered in-app, never both.
            if (isBackground(context)) {
                initNotify(context, pass);
            } else {
                // Types 1, 4 and 5 share one notice-state action. Only receivers registered with
                // LocalBroadcastManager in this process get it, and they read redirect_id and
                // msg_type.
                if (pass.extras.msg_type.equals("1") || pass.extras.msg_type.equals("4") || pass.extras.msg_type.equals("5")) {
                    Intent intent = new Intent();
                    intent.setAction("com.duoduo.lc.notice.state.change");
                    intent.putExtra("redirect_id", pass.extras.redirect_id);
                    intent.putExtra("msg_type", pass.extras.msg_type);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                } else if (pass.extras.msg_type.equals("8") || pass.extras.msg_type.equals("7")) {
                    Intent intent = new Intent();
                    intent.setAction("com.duoduo.lc.activity.state.change");
                    intent.putExtra("redirect_id", pass.extras.redirect_id);
                    intent.putExtra("msg_type", pass.extras.msg_type);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                } else if (pass.extras.msg_type.equals("9")) {
                    // For type 9, redirect_id carries a class id and content carries the new
                    // filter status. Every class whose class_id matches is updated, and the user
                    // is stored to SysApplication and the database once per match.
                    String class_id = pass.extras.redirect_id;
                    String filter_status = pass.content;
                    UserBean userBean = DBHelper.findUser2();
                    if (userBean != null && userBean.classes != null) {
                        for (int i = 0; i < userBean.classes.size(); i++) {
                            if (class_id.equals(userBean.classes.get(i).class_id)) {
                                userBean.classes.get(i).filter_status = filter_status;
                                SysApplication.userBean = userBean;
                                DBHelper.upadatUserBean(userBean);
                            }
                        }
                        // Do-not-disturb follows only the first class in the list, and only for
                        // user_identity "2". Any status other than "0" calls setNotDisturb with
                        // start "00:00:00" and span 1439, while "0" removes it. When
                        // RongCloudEvent has no instance, nothing is changed.
                        if ("2".equals(userBean.user_identity) && !userBean.classes.isEmpty()) {
                            if (!"0".equals(userBean.classes.get(0).filter_status)) {
                                if (RongCloudEvent.getInstance() != null) {
                                    RongCloudEvent.getInstance().setNotDisturb("00:00:00", 1439);
                                }
                            } else {
                                if (RongCloudEvent.getInstance() != null)
                                    RongCloudEvent.getInstance().removeNotDisturb();
                            }
                        }
                    }
                } else if (pass.extras.msg_type.equals("2")) {
                } else if (pass.extras.msg_type.equals("11")) {
                    // Types 11 and 12 send identical calendar-tip broadcasts, carrying the content
                    // and the class id under "class_id".
                    Intent intent = new Intent();
                    intent.setAction("com.duoduo.lc.calendar.tip");
                    intent.putExtra("content", pass.content);
                    intent.putExtra("class_id", pass.extras.redirect_id);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                } else if (pass.extras.msg_type.equals("12")) {
                    Intent intent = new Intent();
                    intent.setAction("com.duoduo.lc.calendar.tip");
                    intent.putExtra("content", pass.content);
                    intent.putExtra("class_id", pass.extras.redirect_id);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                } else if (pass.extras.msg_type.equals("13")) {
                    // Type 13 uses the same extras as the calendar tip, under its own action.
                    Intent intent = new Intent();
                    intent.setAction("com.duoduo.lc.note");
                    intent.putExtra("content", pass.content);
                    intent.putExtra("class_id", pass.extras.redirect_id);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                } else if (pass.extras.msg_type.equals("14")) {
                    // Type 14 sends the id under "redirect_id", not "class_id", so its receiver
                    // must read that key.
                    Intent intent = new Intent();
                    intent.setAction("com.duoduo.lc.alertnow");
                    intent.putExtra("content", pass.content);
                    intent.putExtra("redirect_id", pass.extras.redirect_id);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }

            }
        }
    }

    /**
     * Builds the app's launch intent and fills it per message type, then posts one notification.
     * Types 5 and 9, and any number not listed, return without showing anything. Integer.parseInt
     * throws NumberFormatException when msg_type is not numeric.
     */
    private void initNotify(Context context, PassThrough p) {
        // 获取系统的NotificationManager服务
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 获取默认的Intent对象
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.lb.duoduo");
        // A type-9 filter change that arrives while the app is in the background is neither shown
        // nor applied, because msgHandle does not reach its update branch.
        switch (Integer.parseInt(p.extras.msg_type)) {
            case 5:
                return;
            case 9:
                return;
            case 1:
                // The intent action names the target screen, and the launched activity reads the
                // details from the "launchModel" bundle. Types 1 and 4 both open the notice detail
                // screen.
                intent.setAction("notice_detail");
                Bundle bundle = new Bundle();
                bundle.putString("redirect_id", p.extras.redirect_id);
                bundle.putString("msg_type", p.extras.msg_type);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.putExtra("launchModel", bundle);
                break;
            case 2:
                // Unlike the other cases, type 2 sets no flags, so the launch intent keeps its
                // default flags.
                intent.setAction("hasNewFriend");
                bundle = new Bundle();
                bundle.putString("redirect_id", p.extras.redirect_id);
                bundle.putString("msg_type", p.extras.msg_type);
                bundle.putString("content", p.content);
                intent.putExtra("launchModel", bundle);
                break;
            case 4:
                intent.setAction("notice_detail");
                bundle = new Bundle();
                bundle.putString("redirect_id", p.extras.redirect_id);
                bundle.putString("msg_type", p.extras.msg_type);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.putExtra("launchModel", bundle);
                break;
            case 7:
                intent.setAction("share");
                bundle = new Bundle();
                bundle.putString("redirect_id", p.extras.redirect_id);
                bundle.putString("msg_type", p.extras.msg_type);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.putExtra("launchModel", bundle);
                break;
            case 11:
                // Types 11 to 13 store msg_type as an int and the id as "class_id". Only type 11
                // adds "flage" set to true.
                intent.setAction("classSns");
                bundle = new Bundle();
                bundle.putString("class_id", p.extras.redirect_id);
                bundle.putInt("msg_type", Integer.parseInt(p.extras.msg_type));
                bundle.putString("content", p.content);
                bundle.putBoolean("flage", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.putExtra("launchModel", bundle);
                break;
            case 12:
                intent.setAction("classSns");
                bundle = new Bundle();
                bundle.putString("class_id", p.extras.redirect_id);
                bundle.putInt("msg_type", Integer.parseInt(p.extras.msg_type));
                bundle.putString("content", p.content);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.putExtra("launchModel", bundle);
                break;
            case 13:
                intent.setAction("classSns");
                bundle = new Bundle();
                bundle.putString("class_id", p.extras.redirect_id);
                bundle.putInt("msg_type", Integer.parseInt(p.extras.msg_type));
                bundle.putString("content", p.content);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.putExtra("launchModel", bundle);
                break;
            case 14:
                // Type 14 opens a different action and keeps msg_type as a string under
                // "redirect_id", matching its foreground broadcast.
                intent.setAction("classSnsL");
                bundle = new Bundle();
                bundle.putString("redirect_id", p.extras.redirect_id);
                bundle.putString("msg_type", p.extras.msg_type);
                bundle.putString("content", p.content);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.putExtra("launchModel", bundle);
                break;
            default:
                return;
        }

        // 设置PendingIntent
        Random rand = new Random();
        // Extras are not part of PendingIntent matching. With flags 0, an equal intent under the
        // same request code would bring back the earlier PendingIntent with its old extras, and a
        // random code makes such a collision unlikely.
        int requestCode = rand.nextInt();

        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, 0);

        // The ticker and title are fixed strings, and only the content text changes with the
        // message.
        Notification noti = new Notification.Builder(context).setSmallIcon(R.drawable.logol_icon)
                .setTicker("\u7b28\u7b28\u4e50\u56ed").setContentTitle("\u7b28\u7b28\u4e50\u56ed\u63d0\u9192")
                .setContentText(p.content).setContentIntent(pendingIntent).build();
        // FLAG_AUTO_CANCEL removes the notification when it is tapped, and DEFAULT_VIBRATE adds
        // the default vibration to whatever defaults the builder set.
        noti.flags = noti.flags | Notification.FLAG_AUTO_CANCEL;

        noti.defaults = noti.defaults | Notification.DEFAULT_VIBRATE;
        // Every notification uses id 10, so each new push replaces the previous one and only the
        // latest is visible.
        manager.notify(10, noti);

    }

    /**
     * Looks at the top activity of the single most recent task. It reports background when no task
     * is returned, or when that activity belongs to a package other than this context's.
     */
    public boolean isBackground(Context context) {

        ActivityManager activityManager = (ActivityManager) context

                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> appProcesses = activityManager

                .getRunningTasks(1);
        boolean flag;
        if (appProcesses.isEmpty()) {
            flag = true;
        } else {
            ComponentName cn = appProcesses.get(0).topActivity;
            flag = !cn.getPackageName().equals(context.getPackageName());
        }
        return flag;
    }
}
