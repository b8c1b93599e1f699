// Stand-in for RongCloud IM PublicServiceProfile: a public service account.
package io.rong.imlib.model;

import android.net.Uri;

public class PublicServiceProfile {
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private String name;
    private final String introduction;
    private final Uri portraitUri;

    public PublicServiceProfile(Conversation.ConversationType conversationType, String targetId, String name,
                                String introduction, Uri portraitUri) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.name = name;
        this.introduction = introduction;
        this.portraitUri = portraitUri;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }
}
