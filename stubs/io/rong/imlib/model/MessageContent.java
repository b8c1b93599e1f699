// Stand-in for RongCloud IM MessageContent: the base of every message type (Parcelable, as the app puts it in Intents).
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
