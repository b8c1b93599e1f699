// Stand-in for RongCloud IM Conversation: one conversation of the current user, with its unread count.
package io.rong.imlib.model;

/**
 * Holds a conversation's type, target, latest message and unread count as fixed constructor
 * values, whereas the SDK's Conversation carries more fields and setters than this stub.
 */
public class Conversation {

    public enum ConversationType {
        PRIVATE("private"), DISCUSSION("discussion"), GROUP("group"),
        PUBLIC_SERVICE("public_service"), APP_PUBLIC_SERVICE("app_public_service");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        /** The path segment of the conversation Uri (rong://<package>/conversation/<name>). */
        public String getName() {
            return name;
        }

        public static ConversationType fromName(String name) {
            for (ConversationType t : values()) {
                if (t.name.equals(name)) {
                    return t;
                }
            }
            return null;
        }
    }

    public enum PublicServiceType {
        PUBLIC_SERVICE, APP_PUBLIC_SERVICE
    }

    private final ConversationType conversationType;
    private final String targetId;
    private final Message latest;
    private final int unreadMessageCount;

    public Conversation(ConversationType conversationType, String targetId, Message latest, int unreadMessageCount) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.latest = latest;
        this.unreadMessageCount = unreadMessageCount;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public MessageContent getLatestMessage() {
        return latest.getContent();
    }

    public int getLatestMessageId() {
        return latest.getMessageId();
    }

    public String getSenderUserId() {
        return latest.getSenderUserId();
    }

    public long getSentTime() {
        return latest.getSentTime();
    }
}
