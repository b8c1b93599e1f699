/*
 * Bridges the RongCloud IM SDK to the app as one shared listener object that supplies user and
 * group info, reacts to conversation clicks, filters and tracks incoming messages, and handles
 * connection changes, push messages and quiet hours. init creates the single instance, whose
 * constructor registers the providers and click listener at once. setOtherListener must be called
 * later, once an IM client exists, to add the receive, send and connection-status listeners.
 * Lookups prefer the local database through DBHelper and fall back to RongProvideUtil. Location
 * picking is handed off to SOSOLocationActivity, with the SDK's callback parked on the singleton
 * for other code to use.
 */
package com.lb.duoduo.module.classes;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.AppManager;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.RongProvideUtil;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.model.bean.ClassBean;
import com.lb.duoduo.model.bean.FriendBean;
import com.lb.duoduo.model.bean.GroupBean;
import com.lb.duoduo.model.bean.TeacherBean;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.Entity.NoTimeEntity;
import com.lb.duoduo.module.WebViewActivity;
import com.lb.duoduo.module.mine.LoginActivity;
import com.lb.duoduo.module.mine.OtherParentActivity;
import com.lb.duoduo.module.share.PhotoActivity;
import com.lidroid.xutils.util.LogUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.PublicServiceMultiRichContentMessage;
import io.rong.message.RichContentItem;
import io.rong.message.RichContentMessage;
import io.rong.notification.PushNotificationManager;
import io.rong.notification.PushNotificationMessage;

/**
 * 融云 事件监听
 */
public class RongCloudEvent implements
        RongIMClient.OnReceiveMessageListener,
        Handler.Callback,
        RongIM.GroupInfoProvider,
        RongIM.UserInfoProvider,
        RongIM.ConversationBehaviorListener,
        RongIM.LocationProvider,
        RongIM.OnSendMessageListener,
        RongIMClient.ConnectionStatusListener,
        RongIMClient.OnReceivePushMessageListener {
    /**
     * Created once by init; getInstance returns null until init has run.
     */
    private static RongCloudEvent mRongCloudInstance;
    private Context mContext;
    private Handler mHandler;

    /**
     * Fetched from RongIM the first time deleteMessage needs it, then reused.
     */
    private RongIMClientWrapper rongIMClientWrapper;

    /**
     * Only the latest callback is kept; each onStartLocation call replaces the previous one.
     */
    private LocationCallback mLastLocationCallback;

    public RongIM.LocationProvider.LocationCallback getmLastLocationCallback() {
        return mLastLocationCallback;
    }

    public void setmLastLocationCallback(LocationCallback mLastLocationCallback) {
        this.mLastLocationCallback = mLastLocationCallback;
    }

    /**
     * Double-checked locking, so only the first call creates the instance; later calls, even with
     * a different context, change nothing.
     */
    public static void init(Context context) {
        if (mRongCloudInstance == null) {
            synchronized (RongCloudEvent.class) {
                if (mRongCloudInstance == null) {
                    mRongCloudInstance = new RongCloudEvent(context);
                }
            }
        }
    }

    /**
     * The context kept here is the one later used by onReceived broadcasts and the forced sign-out
     * in onChanged.
     */
    private RongCloudEvent(Context context) {
        this.mContext = context;
        initDefaultListener();
        mHandler = new Handler(this);
    }

    public static RongCloudEvent getInstance() {
        return mRongCloudInstance;
    }


    /**
     * Drops a group message only when every check passes: the stored user's user_identity parses
     * to 2, the conversation id matches one of their classes, and the sender is not in the local
     * teacher table. Then filter_status "1" or "2" always drops it, and "0" drops it only when
     * AppConfig.GROUP_FILTER is 1. For example, a parent in a class with filter_status "0" and
     * GROUP_FILTER 0 still receives other parents' messages. A non-numeric user_identity makes
     * parseInt throw NumberFormatException.
     */
    @Override
    public boolean onReceived(final Message message, int i) {
        if (message.getConversationType() == Conversation.ConversationType.GROUP) {
            UserBean userBean = DBHelper.findUser2();
            if (userBean != null) {
                int type = Integer.parseInt(userBean.user_identity);
                for (ClassBean classBean : userBean.classes) {
                    if (message.getTargetId().equals(classBean.class_id) && type == 2) {
                        String sendUserId = message.getSenderUserId();
                        TeacherBean teacherBean = DBHelper.findTeacherWithId(sendUserId);
                        if (teacherBean == null) {
                            // 过滤非老师发送的班级群消息
                            if ("1".equals(classBean.filter_status) || "2".equals(classBean.filter_status)) {
                                synchronized (this) {
                                    // The content is cleared and the stored copy deleted by id;
                                    // returning true skips the unread-dot broadcast below.
                                    message.setContent(null);
                                    int[] messageIds = new int[]{message.getMessageId()};
                                    deleteMessage(messageIds);
                                    return true;
                                }
                            }
                            if ("0".equals(classBean.filter_status) && (1 == AppConfig.GROUP_FILTER)) {
                                synchronized (this) {
                                    message.setContent(null);
                                    int[] messageIds = new int[]{message.getMessageId()};
                                    deleteMessage(messageIds);
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        //点亮消息提示点
        if (!AppConfig.hasNewMessageDots) {
            Intent intent = new Intent();
            intent.setAction("com.duoduo.lc.local.msg.state.receive");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
        return false;
    }

    /**
     * Does nothing while RongIM is not initialised; deletion is asynchronous and its outcome is
     * only logged.
     */
    private void deleteMessage(int[] messageIds) {
        if (RongIM.getInstance() != null) {
            if (rongIMClientWrapper == null) {
                rongIMClientWrapper = RongIM.getInstance().getRongIMClient();
            }
            rongIMClientWrapper.deleteMessages(messageIds, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onError(RongIMClient.ErrorCode e) {
                    LogUtils.i("deleteMessages error::" + e);
                }

                @Override
                public void onSuccess(Boolean aBoolean) {
                    LogUtils.i("deleteMessages success");
                }
            });
        }
    }


    /**
     * Returns false for every message the handler receives.
     */
    @Override
    public boolean handleMessage(android.os.Message message) {
        return false;
    }

    /**
     * init 后就能设置的监听
     */
    private void initDefaultListener() {
        RongIM.setUserInfoProvider(this, true);
        RongIM.setGroupInfoProvider(this, true);
        RongIM.setConversationBehaviorListener(this);
        RongIM.setLocationProvider(this);
    }

    /**
     * 设置接收消息、发送消息及连接状态的监听
     */
    public void setOtherListener() {
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {

            RongIM.getInstance().getRongIMClient();
            RongIMClientWrapper.setOnReceiveMessageListener(this);//设置接收消息的监听器。

            //设置发送消息的监听器。
            RongIM.getInstance().setSendMessageListener(this);

            RongIM.getInstance().getRongIMClient();
            RongIMClientWrapper.setConnectionStatusListener(this);// 设置连接状态变化的监听器.
        }
    }

    @Override
    public Group getGroupInfo(String groupId) {
        Group group = null;
        if (StringUtil.isEmpty(groupId))
            return null;
        GroupBean gb = DBHelper.findGroupById(groupId);
        if (gb == null) {
            group = RongProvideUtil.getGroupInfo(groupId);
        } else {
            Uri uri = null;
            if (!StringUtil.isEmpty(gb.class_icon))
                uri = Uri.parse(gb.class_icon);
            group = new Group(gb.class_id, gb.class_name, uri);
        }

        return group;
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        UserInfo userInfo = null;
        if (userId == null)
            return null;
        FriendBean fb = DBHelper.findFriendById(userId);
        if (fb != null) {
            Uri uri = Uri.parse(fb.user_icon);
            userInfo = new UserInfo(fb.user_id, fb.user_nick, uri);
        } else {
            userInfo = RongProvideUtil.getFriend(userId);
        }
        return userInfo;
    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        if (userInfo != null) {
            if (!StringUtil.isEmpty(userInfo.getUserId())) {
                Intent mIntent =
                        new Intent(context,
                                OtherParentActivity.class);
                //传递user_id
                mIntent.putExtra(
                        "user_id",
                        userInfo.getUserId());
                context.startActivity(mIntent);
            }
        }
        return true;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }


    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        if (message.getContent() instanceof LocationMessage) {
            Intent intent = new Intent(context, SOSOLocationActivity.class);
            intent.putExtra("location", message.getContent());
            context.startActivity(intent);
        } else if (message.getContent() instanceof RichContentMessage) {
            RichContentMessage mRichContentMessage = (RichContentMessage) message.getContent();
            Log.d("Begavior", "extra:" + mRichContentMessage.getExtra());
        } else if (message.getContent() instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) message.getContent();
            Intent intent = new Intent(context, PhotoActivity.class);
            intent.putExtra("imgs", new String[]{"" + (imageMessage.getLocalUri() == null ? imageMessage.getRemoteUri() : imageMessage.getLocalUri())});
            intent.putExtra("position", 0);
            context.startActivity(intent);
        } else if (message.getContent() instanceof PublicServiceMultiRichContentMessage) {
            PublicServiceMultiRichContentMessage publicServiceMultiRichContentMessage = (PublicServiceMultiRichContentMessage) message.getContent();
            if (publicServiceMultiRichContentMessage.getMessages().size() > 0) {
                RichContentItem richContentItem = publicServiceMultiRichContentMessage.getMessages().get(0);
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", richContentItem.getUrl());
                context.startActivity(intent);
                return true;
            }
        } else {
            LogUtils.i("onReceived-其他消息，自己来判断处理");
        }
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String link) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", link);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }


    @Override
    public void onStartLocation(Context context, LocationCallback locationCallback) {
        RongCloudEvent.getInstance().setmLastLocationCallback(locationCallback);
        Intent intent = new Intent(context, SOSOLocationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public Message onSend(Message message) {
        return message;
    }

    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        return false;
    }


    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        Log.e("connectionStatus", connectionStatus.getValue() + "");
        if (connectionStatus.getValue() == 3) {//退出当前用户
            if (RongIMClient.getInstance() != null) {
                RongIMClient.getInstance().logout();
                RongIMClient.getInstance().disconnect();
            }
            if (AppManager.getAppManager() != null) {
                AppManager.getAppManager().finishAllActivity();
            }
            SysApplication.dbUser = null;
            DBHelper.delelteUserBean();
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("loginout");
            mContext.startActivity(intent);
        }
    }

    @Override
    public boolean onReceivePushMessage(PushNotificationMessage pushNotificationMessage) {

        PushNotificationManager.getInstance().onReceivePush(pushNotificationMessage);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("rong://" + RongContext.getInstance().getPackageName()).buildUpon()
                .appendPath("conversationlist")
                .build();
        intent.setData(uri);
        PendingIntent peddingIntent = PendingIntent.getActivity(RongContext.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = null;
        // A notification is built only below API 11. Its fixed id 0 makes each new one replace the
        // previous.
        if (Build.VERSION.SDK_INT < 11) {
            notification = new Notification(RongContext.getInstance().getApplicationInfo().icon, "笨笨乐园", java.lang.System.currentTimeMillis());
            notification.setLatestEventInfo(RongContext.getInstance(), "笨笨乐园", pushNotificationMessage.getObjectName(), peddingIntent);
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_SOUND;
        }
        NotificationManager nm = (NotificationManager) RongContext.getInstance().getSystemService(RongContext.getInstance().NOTIFICATION_SERVICE);

        // 仅在旧系统上创建了通知
        if (notification != null) {
            nm.notify(0, notification);
        }
        return false;
    }

    /**
     * Throws ClassCastException if the application icon is not a BitmapDrawable.
     */
    private Bitmap getAppIcon() {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) RongContext.getInstance()
                .getApplicationInfo().loadIcon(RongContext.getInstance().getPackageManager());
        Bitmap appIcon = bitmapDrawable.getBitmap();
        return appIcon;
    }

    /**
     * 免打扰 startTime 通知免打扰时间 format Hour:Minute - HH:MM
     * spanMinutes    通知免打扰时长 分钟值， 整数，  一天 1440
     */
    public void setNotDisturb(String startTime, int spanMinutes) {
        if (RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient() == null) {
            return;
        }

        RongIM.getInstance().getRongIMClient().setNotificationQuietHours(startTime, spanMinutes, new RongIMClient.OperationCallback() {

            @Override
            public void onSuccess() {
                LogUtils.i("设置免打扰时间成功");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.i("设置免打扰时间失败::" + errorCode);
            }
        });
    }

    /**
     * 移除免打扰时间
     */
    public void removeNotDisturb() {
        UserBean userBean = DBHelper.findUser2();
        if (userBean == null) {
            return;
        }
        NoTimeEntity noTimeEntity = DBHelper.findNoTime(userBean.user_id);
        if (noTimeEntity == null) {
            if (RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient() == null) {
                return;
            }
            RongIM.getInstance().getRongIMClient().removeNotificationQuietHours(new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    LogUtils.i("移出免打扰时间成功");
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LogUtils.i("移出免打扰时间失败");
                }
            });

            RongIM.getInstance().getRongIMClient().getNotificationQuietHours(new RongIMClient.GetNotificationQuietHoursCallback() {

                @Override
                public void onSuccess(String startTime, int spanMinutes) {

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
    }


}
