// Stand-in for the RongCloud IM client (io.rong.imlib.RongIMClient): an in-process IM. It connects with the
// token the API stand-in issues ("rong-<user_id>-<random>"), keeps each user's conversations and messages,
// groups, discussions, public services and quiet hours in memory, and hands received messages to the registered
// listener on the main thread (at once for the connected user, else when that user connects).
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.PublicServiceProfileList;
import io.rong.notification.PushNotificationMessage;

/**
 * Unlike the RongCloud SDK, which checks the token with its servers and keeps each device's
 * messages in a local database, this stub reads the user id straight from a "rong-<id>-<x>" token
 * and keeps every user's messages, unread marks, groups, discussions, public services and quiet
 * hours in static maps shared within one process. All of this is lost when the process ends. A
 * message sent to a user who is not connected is held and delivered when that user next connects.
 * Results and listener calls are posted to the main looper after the call returns.
 */
public class RongIMClient {

    public enum ErrorCode {
        /**
         * The SDK's ErrorCode has many more values, while this stub defines and reports only these
         * five.
         */
        UNKNOWN(-1), IPC_DISCONNECT(-2), NOT_IN_DISCUSSION(21406), NOT_IN_GROUP(22406), PARAMETER_ERROR(33003);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum SearchType {
        EXACT, FUZZY
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class CreateDiscussionCallback extends ResultCallback<String> {
    }

    public abstract static class GetNotificationQuietHoursCallback {
        public abstract void onSuccess(String startTime, int spanMinutes);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        /** left: how many messages of the same batch are still to come. */
        boolean onReceived(Message message, int left);
    }

    public interface OnReceivePushMessageListener {
        boolean onReceivePushMessage(PushNotificationMessage message);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            /**
             * The SDK also has states such as connecting and network unavailable, but this stub
             * defines only these three and reports only them.
             */
            CONNECTED(0), DISCONNECTED(2), KICKED_OFFLINE_BY_OTHER_CLIENT(3);

            private final int value;

            ConnectionStatus(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        void onChanged(ConnectionStatus status);
    }

    /** One user's own store, as a device keeps it. */
    private static class Box {
        final List<Message> messages = new ArrayList<Message>();
        final Set<Integer> unread = new HashSet<Integer>();
        final List<Message> undelivered = new ArrayList<Message>();
        final Set<String> services = new LinkedHashSet<String>();
        String quietStart;
        int quietSpan;
    }

    private static final Object LOCK = new Object();
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Box> boxes = new HashMap<String, Box>();
    private static final Map<String, Set<String>> groupMembers = new HashMap<String, Set<String>>();
    private static final Map<String, Discussion> discussions = new LinkedHashMap<String, Discussion>();
    private static final Map<String, PublicServiceProfile> publicServices = new LinkedHashMap<String, PublicServiceProfile>();
    private static final List<OnReceiveMessageListener> observers = new CopyOnWriteArrayList<OnReceiveMessageListener>();
    private static OnReceiveMessageListener receiveListener;
    private static ConnectionStatusListener statusListener;
    private static String currentUserId;
    private static int lastMessageId;

    protected RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** The user id the token carries: "rong-<user_id>-<random>"; null when the token is not one. */
    static String userIdOf(String token) {
        if (token == null || !token.trim().startsWith("rong-")) {
            return null;
        }
        String t = token.trim();
        int end = t.lastIndexOf('-');
        return end > 5 ? t.substring(5, end) : null;
    }

    public static void connect(final String token, final ConnectCallback callback) {
        final String userId = userIdOf(token);
        post(new Runnable() {
            @Override
            public void run() {
                if (userId == null) {
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                    return;
                }
                synchronized (LOCK) {
                    currentUserId = userId;
                    box(userId);
                }
                if (statusListener != null) {
                    statusListener.onChanged(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                }
                if (callback != null) {
                    callback.onSuccess(userId);
                }
                // what others sent while this user was away arrives now, after the app has set its listeners
                List<Message> batch;
                synchronized (LOCK) {
                    Box b = box(userId);
                    batch = new ArrayList<Message>(b.undelivered);
                    b.undelivered.clear();
                }
                for (int i = 0; i < batch.size(); i++) {
                    deliver(batch.get(i), batch.size() - 1 - i);
                }
            }
        });
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    /** The kit's own screens (ConversationFragment) follow new and deleted messages through these. */
    public static void addMessageObserver(OnReceiveMessageListener observer) {
        observers.add(observer);
    }

    public static void removeMessageObserver(OnReceiveMessageListener observer) {
        observers.remove(observer);
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void logout() {
        disconnect();
    }

    public void disconnect() {
        drop(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /**
     * Stand-in only (another device signing in with the connected account; for tests and tries): this
     * session ends and the app hears KICKED_OFFLINE_BY_OTHER_CLIENT.
     */
    public static void kickOffline() {
        drop(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
    }

    private static void drop(final ConnectionStatusListener.ConnectionStatus status) {
        synchronized (LOCK) {
            if (currentUserId == null) {
                return;
            }
            currentUserId = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onChanged(status);
                }
            }
        });
    }

    // ---- messages and conversations (of the connected user) ----

    public Message sendMessage(final Message message, final SendMessageCallback callback) {
        final ErrorCode error;
        synchronized (LOCK) {
            error = currentUserId == null ? ErrorCode.IPC_DISCONNECT : store(currentUserId, message);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    if (error == null) {
                        callback.onSuccess(message.getMessageId());
                    } else {
                        callback.onError(message.getMessageId(), error);
                    }
                }
                notifyObservers(message);
            }
        });
        return message;
    }

    /**
     * Stand-in only (what a back office or another device would do; for tests and tries): sends content as user
     * or public service account fromId, without connecting as it.
     */
    public static Message sendAs(String fromId, Conversation.ConversationType type, String targetId, MessageContent content) {
        Message message = Message.obtain(targetId, type, content);
        synchronized (LOCK) {
            store(fromId, message);
        }
        return message;
    }

    /** Keeps the sender's copy and one copy per recipient; null when sent, else why not. Holds LOCK. */
    private static ErrorCode store(String senderId, Message message) {
        String target = message.getTargetId();
        Conversation.ConversationType type = message.getConversationType();
        message.setSenderUserId(senderId);
        message.setSentTime(System.currentTimeMillis());
        message.setMessageId(++lastMessageId);
        // recipients, and whether their copy names the sender as its target (one-to-one conversations)
        Set<String> to = new LinkedHashSet<String>();
        boolean oneToOne = false;
        if (type == Conversation.ConversationType.GROUP) {
            Set<String> members = groupMembers.get(target);
            if (members == null || !members.contains(senderId)) {
                return ErrorCode.NOT_IN_GROUP;
            }
            to.addAll(members);
        } else if (type == Conversation.ConversationType.DISCUSSION) {
            Discussion d = discussions.get(target);
            if (d == null || !d.getMemberIdList().contains(senderId)) {
                return ErrorCode.NOT_IN_DISCUSSION;
            }
            to.addAll(d.getMemberIdList());
        } else if (type == Conversation.ConversationType.PRIVATE
                || publicServices.containsKey(type + ":" + senderId)) {
            to.add(target);
            oneToOne = true;
        }
        to.remove(senderId);
        box(senderId).messages.add(message);
        for (String userId : to) {
            Message copy = Message.obtain(oneToOne ? senderId : target, type, message.getContent());
            copy.setSenderUserId(senderId);
            copy.setSentTime(message.getSentTime());
            copy.setMessageId(++lastMessageId);
            Box b = box(userId);
            b.messages.add(copy);
            b.unread.add(copy.getMessageId());
            if (userId.equals(currentUserId)) {
                final Message now = copy;
                post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(now, 0);
                    }
                });
            } else {
                b.undelivered.add(copy);
            }
        }
        return null;
    }

    private static void deliver(Message message, int left) {
        if (receiveListener != null) {
            receiveListener.onReceived(message, left);
        }
        notifyObservers(message);
    }

    /** Tells the observers that messages went away (they get a null message). */
    private static final Runnable REFRESH = new Runnable() {
        @Override
        public void run() {
            notifyObservers(null);
        }
    };

    private static void notifyObservers(Message message) {
        for (OnReceiveMessageListener o : observers) {
            o.onReceived(message, 0);
        }
    }

    /** The conversation's messages, oldest first, at most count of the latest. */
    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  ResultCallback<List<Message>> callback) {
        List<Message> list = new ArrayList<Message>();
        synchronized (LOCK) {
            if (currentUserId != null) {
                for (Message m : box(currentUserId).messages) {
                    if (m.getConversationType() == type && m.getTargetId().equals(targetId)) {
                        list.add(m);
                    }
                }
            }
        }
        result(callback, list.subList(Math.max(0, list.size() - count), list.size()), null);
    }

    /** The connected user's conversations, latest first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        result(callback, conversations(), null);
    }

    private static List<Conversation> conversations() {
        List<Conversation> list = new ArrayList<Conversation>();
        synchronized (LOCK) {
            if (currentUserId == null) {
                return list;
            }
            Box b = box(currentUserId);
            Map<String, Message> latest = new LinkedHashMap<String, Message>();
            Map<String, Integer> unread = new HashMap<String, Integer>();
            for (Message m : b.messages) {
                String key = m.getConversationType() + ":" + m.getTargetId();
                latest.remove(key);
                latest.put(key, m);
                int n = unread.containsKey(key) ? unread.get(key) : 0;
                unread.put(key, b.unread.contains(m.getMessageId()) ? n + 1 : n);
            }
            for (Map.Entry<String, Message> e : latest.entrySet()) {
                Message m = e.getValue();
                list.add(0, new Conversation(m.getConversationType(), m.getTargetId(), m, unread.get(e.getKey())));
            }
        }
        return list;
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        int n = 0;
        for (Conversation c : conversations()) {
            n += c.getUnreadMessageCount();
        }
        result(callback, n, null);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        int n = 0;
        for (Conversation c : conversations()) {
            if (c.getConversationType() == type && c.getTargetId().equals(targetId)) {
                n = c.getUnreadMessageCount();
            }
        }
        result(callback, n, null);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          ResultCallback<Boolean> callback) {
        synchronized (LOCK) {
            if (currentUserId != null) {
                Box b = box(currentUserId);
                for (Message m : b.messages) {
                    if (m.getConversationType() == type && m.getTargetId().equals(targetId)) {
                        b.unread.remove(m.getMessageId());
                    }
                }
            }
        }
        result(callback, true, null);
    }

    /** Removes the connected user's conversations of these types (all when none is named), messages and all. */
    public void clearConversations(ResultCallback<Boolean> callback, Conversation.ConversationType... types) {
        synchronized (LOCK) {
            if (currentUserId != null) {
                Box b = box(currentUserId);
                for (Iterator<Message> it = b.messages.iterator(); it.hasNext(); ) {
                    Message m = it.next();
                    if (types.length == 0 || java.util.Arrays.asList(types).contains(m.getConversationType())) {
                        it.remove();
                        b.unread.remove(m.getMessageId());
                    }
                }
            }
        }
        result(callback, true, null);
        post(REFRESH);
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        synchronized (LOCK) {
            if (currentUserId != null) {
                Box b = box(currentUserId);
                for (int id : messageIds) {
                    for (Iterator<Message> it = b.messages.iterator(); it.hasNext(); ) {
                        if (it.next().getMessageId() == id) {
                            it.remove();
                        }
                    }
                    b.unread.remove(id);
                }
            }
        }
        result(callback, true, null);
        post(REFRESH);
    }

    // ---- groups ----

    /** The connected user belongs to exactly these groups from now on. */
    public void syncGroup(List<Group> groups, OperationCallback callback) {
        ErrorCode error = ErrorCode.IPC_DISCONNECT;
        synchronized (LOCK) {
            if (currentUserId != null) {
                for (Set<String> members : groupMembers.values()) {
                    members.remove(currentUserId);
                }
                for (Group g : groups == null ? Collections.<Group>emptyList() : groups) {
                    if (!groupMembers.containsKey(g.getId())) {
                        groupMembers.put(g.getId(), new HashSet<String>());
                    }
                    groupMembers.get(g.getId()).add(currentUserId);
                }
                error = null;
            }
        }
        operation(callback, error);
    }

    public void quitGroup(String groupId, OperationCallback callback) {
        ErrorCode error = ErrorCode.IPC_DISCONNECT;
        synchronized (LOCK) {
            if (currentUserId != null) {
                if (groupMembers.containsKey(groupId)) {
                    groupMembers.get(groupId).remove(currentUserId);
                }
                error = null;
            }
        }
        operation(callback, error);
    }

    // ---- discussions ----

    public void createDiscussion(String name, List<String> userIds, CreateDiscussionCallback callback) {
        String id = null;
        synchronized (LOCK) {
            if (currentUserId != null) {
                Set<String> members = new LinkedHashSet<String>(userIds);
                members.add(currentUserId);
                id = UUID.randomUUID().toString();
                discussions.put(id, new Discussion(id, name, currentUserId, new ArrayList<String>(members)));
            }
        }
        result(callback, id, id == null ? ErrorCode.IPC_DISCONNECT : null);
    }

    /** The discussion if the connected user is in it; holds LOCK. */
    private static Discussion myDiscussion(String id) {
        Discussion d = discussions.get(id);
        return d != null && currentUserId != null && d.getMemberIdList().contains(currentUserId) ? d : null;
    }

    public void getDiscussion(String discussionId, ResultCallback<Discussion> callback) {
        Discussion copy = null;
        synchronized (LOCK) {
            Discussion d = myDiscussion(discussionId);
            if (d != null) {
                copy = new Discussion(d.getId(), d.getName(), d.getCreatorId(), d.getMemberIdList());
            }
        }
        result(callback, copy, copy == null ? ErrorCode.NOT_IN_DISCUSSION : null);
    }

    public void addMemberToDiscussion(String discussionId, List<String> userIds, OperationCallback callback) {
        ErrorCode error = ErrorCode.NOT_IN_DISCUSSION;
        synchronized (LOCK) {
            Discussion d = myDiscussion(discussionId);
            if (d != null) {
                for (String id : userIds) {
                    if (!d.getMemberIdList().contains(id)) {
                        d.getMemberIdList().add(id);
                    }
                }
                error = null;
            }
        }
        operation(callback, error);
    }

    /** Only the creator removes others. */
    public void removeMemberFromDiscussion(String discussionId, String userId, OperationCallback callback) {
        ErrorCode error = ErrorCode.NOT_IN_DISCUSSION;
        synchronized (LOCK) {
            Discussion d = myDiscussion(discussionId);
            if (d != null) {
                error = ErrorCode.UNKNOWN;
                if (currentUserId.equals(d.getCreatorId())) {
                    d.getMemberIdList().remove(userId);
                    error = null;
                }
            }
        }
        operation(callback, error);
    }

    public void quitDiscussion(String discussionId, OperationCallback callback) {
        ErrorCode error = ErrorCode.NOT_IN_DISCUSSION;
        synchronized (LOCK) {
            Discussion d = myDiscussion(discussionId);
            if (d != null) {
                d.getMemberIdList().remove(currentUserId);
                if (d.getMemberIdList().isEmpty()) {
                    discussions.remove(discussionId);
                }
                error = null;
            }
        }
        operation(callback, error);
    }

    public void setDiscussionName(String discussionId, String name, OperationCallback callback) {
        ErrorCode error = ErrorCode.NOT_IN_DISCUSSION;
        synchronized (LOCK) {
            Discussion d = myDiscussion(discussionId);
            if (d != null) {
                d.setName(name);
                error = null;
            }
        }
        operation(callback, error);
    }

    // ---- public services ----

    /** Stand-in only (the IM's back office; for tests and tries): creates a public service account. */
    public static PublicServiceProfile addPublicService(Conversation.PublicServiceType type, String id, String name,
                                                        String introduction, android.net.Uri portrait) {
        Conversation.ConversationType ct = Conversation.ConversationType.valueOf(type.name());
        PublicServiceProfile p = new PublicServiceProfile(ct, id, name, introduction, portrait);
        synchronized (LOCK) {
            publicServices.put(ct + ":" + id, p);
        }
        return p;
    }

    private static PublicServiceProfile publicService(Conversation.PublicServiceType type, String id) {
        synchronized (LOCK) {
            return publicServices.get(type + ":" + id);
        }
    }

    public void subscribePublicService(Conversation.PublicServiceType type, String id, OperationCallback callback) {
        ErrorCode error = ErrorCode.PARAMETER_ERROR;
        synchronized (LOCK) {
            if (currentUserId == null) {
                error = ErrorCode.IPC_DISCONNECT;
            } else if (publicService(type, id) != null) {
                box(currentUserId).services.add(type + ":" + id);
                error = null;
            }
        }
        operation(callback, error);
    }

    /** The public services the connected user subscribed to. */
    public void getPublicServiceList(ResultCallback<PublicServiceProfileList> callback) {
        ArrayList<PublicServiceProfile> list = new ArrayList<PublicServiceProfile>();
        synchronized (LOCK) {
            if (currentUserId != null) {
                for (String key : box(currentUserId).services) {
                    list.add(publicServices.get(key));
                }
            }
        }
        result(callback, new PublicServiceProfileList(list), null);
    }

    public void getPublicServiceProfile(Conversation.PublicServiceType type, String id,
                                        ResultCallback<PublicServiceProfile> callback) {
        PublicServiceProfile p = publicService(type, id);
        result(callback, p, p == null ? ErrorCode.PARAMETER_ERROR : null);
    }

    public void searchPublicServiceByType(Conversation.PublicServiceType type, SearchType searchType, String keyword,
                                          ResultCallback<PublicServiceProfileList> callback) {
        ArrayList<PublicServiceProfile> list = new ArrayList<PublicServiceProfile>();
        synchronized (LOCK) {
            for (PublicServiceProfile p : publicServices.values()) {
                String name = p.getName() == null ? "" : p.getName();
                if (p.getConversationType().name().equals(type.name())
                        && (searchType == SearchType.FUZZY ? name.contains(keyword) : name.equals(keyword))) {
                    list.add(p);
                }
            }
        }
        result(callback, new PublicServiceProfileList(list), null);
    }

    // ---- notification quiet hours (of the connected user) ----

    public void setNotificationQuietHours(String startTime, int spanMinutes, OperationCallback callback) {
        ErrorCode error = ErrorCode.IPC_DISCONNECT;
        synchronized (LOCK) {
            if (currentUserId != null) {
                box(currentUserId).quietStart = startTime;
                box(currentUserId).quietSpan = spanMinutes;
                error = null;
            }
        }
        operation(callback, error);
    }

    public void removeNotificationQuietHours(OperationCallback callback) {
        setNotificationQuietHours(null, 0, callback);
    }

    /** Answers ("", 0) when no quiet hours are set. */
    public void getNotificationQuietHours(final GetNotificationQuietHoursCallback callback) {
        final String start;
        final int span;
        final boolean connected;
        synchronized (LOCK) {
            connected = currentUserId != null;
            start = connected && box(currentUserId).quietStart != null ? box(currentUserId).quietStart : "";
            span = connected ? box(currentUserId).quietSpan : 0;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    callback.onSuccess(start, span);
                } else {
                    callback.onError(ErrorCode.IPC_DISCONNECT);
                }
            }
        });
    }

    // ---- helpers ----

    private static Box box(String userId) {
        Box b = boxes.get(userId);
        if (b == null) {
            b = new Box();
            boxes.put(userId, b);
        }
        return b;
    }

    /** Callbacks and listeners run on the main thread, after the call returns. */
    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static <T> void result(final ResultCallback<T> callback, final T value, final ErrorCode error) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(value);
                } else {
                    callback.onError(error);
                }
            }
        });
    }

    private static void operation(final OperationCallback callback, final ErrorCode error) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess();
                } else {
                    callback.onError(error);
                }
            }
        });
    }
}
