// Stand-in for the WeChat SDK WXMediaMessage: title, description, thumbnail bytes (at most 32 KB) and the shared object.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public static final int THUMB_LENGTH_LIMIT = 32768;

    public String title;
    public String description;
    public byte[] thumbData;
    public WXWebpageObject mediaObject;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
