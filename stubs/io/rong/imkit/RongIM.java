// Stand-in for RongCloud IM kit's RongIM: init, connect, the app's providers and listeners, and the start calls,
// which open the app's conversation screen with an ACTION_VIEW Intent on
// rong://<package>/conversation/<type>?targetId=..&title=.. (the manifest's intent-filter picks the activity).
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface LocationProvider {
        void onStartLocation(Context context, LocationCallback callback);

        interface LocationCallback {
            void onSuccess(LocationMessage message);

            void onFailure(String msg);
        }
    }

    public interface OnSendMessageListener {
        /** May hand back another message to send; null sends the message unchanged. */
        Message onSend(Message message);

        /** errorCode is null when the message went out. */
        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public enum SentMessageErrorCode {
        UNKNOWN, NOT_IN_DISCUSSION, NOT_IN_GROUP
    }

    private static final RongIM INSTANCE = new RongIM();
    private static final RongIMClientWrapper CLIENT = new RongIMClientWrapper();
    private static UserInfoProvider userInfoProvider;
    private static GroupInfoProvider groupInfoProvider;
    private static ConversationBehaviorListener behaviorListener;
    private static LocationProvider locationProvider;
    private OnSendMessageListener sendMessageListener;
    private final Map<String, UserInfo> users = new ConcurrentHashMap<String, UserInfo>();
    private final Map<String, Group> groups = new ConcurrentHashMap<String, Group>();

    public static void init(Context context) {
        RongContext.init(context);
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        groupInfoProvider = provider;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        behaviorListener = listener;
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return behaviorListener;
    }

    public static LocationProvider getLocationProvider() {
        return locationProvider;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    public RongIMClientWrapper getRongIMClient() {
        return CLIENT;
    }

    /** Sends as the connected user, through the app's OnSendMessageListener. */
    public Message sendMessage(Message message, final RongIMClient.SendMessageCallback callback) {
        final OnSendMessageListener listener = sendMessageListener;
        Message changed = listener != null ? listener.onSend(message) : null;
        if (changed != null) {
            message = changed;
        }
        final Message sent = message;
        return CLIENT.sendMessage(message, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer messageId) {
                if (listener != null) {
                    listener.onSent(sent, null);
                }
                if (callback != null) {
                    callback.onSuccess(messageId);
                }
            }

            @Override
            public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                if (listener != null) {
                    listener.onSent(sent, errorCode == RongIMClient.ErrorCode.NOT_IN_GROUP ? SentMessageErrorCode.NOT_IN_GROUP
                            : errorCode == RongIMClient.ErrorCode.NOT_IN_DISCUSSION ? SentMessageErrorCode.NOT_IN_DISCUSSION
                            : SentMessageErrorCode.UNKNOWN);
                }
                if (callback != null) {
                    callback.onError(messageId, errorCode);
                }
            }
        });
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        users.put(userInfo.getUserId(), userInfo);
    }

    public void refreshGroupInfoCache(Group group) {
        groups.put(group.getId(), group);
    }

    public UserInfo getUserInfoFromCache(String userId) {
        return users.get(userId);
    }

    /** Cached, else asked of the app's provider (which may go to the server: call it off the main thread). */
    public UserInfo getUserInfo(String userId) {
        UserInfo u = users.get(userId);
        if (u == null && userInfoProvider != null) {
            u = userInfoProvider.getUserInfo(userId);
            if (u != null) {
                users.put(userId, u);
            }
        }
        return u;
    }

    /** Cached, else asked of the app's provider (which may go to the server: call it off the main thread). */
    public Group getGroupInfo(String groupId) {
        Group g = groups.get(groupId);
        if (g == null && groupInfoProvider != null) {
            g = groupInfoProvider.getGroupInfo(groupId);
            if (g != null) {
                groups.put(groupId, g);
            }
        }
        return g;
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startGroupChat(Context context, String targetGroupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetGroupId, title);
    }

    public void startDiscussionChat(Context context, String targetDiscussionId, String title) {
        startConversation(context, Conversation.ConversationType.DISCUSSION, targetDiscussionId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Creates a discussion of these users (and the connected one) and opens it. */
    public void createDiscussionChat(final Context context, List<String> targetUserIds, final String title) {
        CLIENT.createDiscussion(title, targetUserIds, new RongIMClient.CreateDiscussionCallback() {
            @Override
            public void onSuccess(String discussionId) {
                startDiscussionChat(context, discussionId, title);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }
}
