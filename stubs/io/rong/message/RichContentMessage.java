// Stand-in for RongCloud IM RichContentMessage: a titled message with text and an extra string.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {
    private String title;
    private String content;
    private String extra;

    public static RichContentMessage obtain(String title, String content, String extra) {
        RichContentMessage m = new RichContentMessage();
        m.title = title;
        m.content = content;
        m.extra = extra;
        return m;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(extra);
    }

    public static final Creator<RichContentMessage> CREATOR = new Creator<RichContentMessage>() {
        @Override
        public RichContentMessage createFromParcel(Parcel in) {
            return obtain(in.readString(), in.readString(), in.readString());
        }

        @Override
        public RichContentMessage[] newArray(int size) {
            return new RichContentMessage[size];
        }
    };
}
