// Stand-in for RongCloud IM PublicServiceMultiRichContentMessage: a public service message of several articles.
package io.rong.message;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.MessageContent;

public class PublicServiceMultiRichContentMessage extends MessageContent {
    private final List<RichContentItem> messages;

    public PublicServiceMultiRichContentMessage(List<RichContentItem> messages) {
        this.messages = messages;
    }

    public List<RichContentItem> getMessages() {
        return messages;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(messages.size());
        for (RichContentItem item : messages) {
            dest.writeString(item.getTitle());
            dest.writeString(item.getUrl());
        }
    }

    public static final Creator<PublicServiceMultiRichContentMessage> CREATOR =
            new Creator<PublicServiceMultiRichContentMessage>() {
        @Override
        public PublicServiceMultiRichContentMessage createFromParcel(Parcel in) {
            List<RichContentItem> items = new ArrayList<RichContentItem>();
            for (int i = in.readInt(); i > 0; i--) {
                items.add(new RichContentItem(in.readString(), in.readString()));
            }
            return new PublicServiceMultiRichContentMessage(items);
        }

        @Override
        public PublicServiceMultiRichContentMessage[] newArray(int size) {
            return new PublicServiceMultiRichContentMessage[size];
        }
    };
}
