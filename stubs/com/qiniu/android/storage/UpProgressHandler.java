// Stand-in for Qiniu Android SDK 7.2.3 UpProgressHandler: upload progress (0..1) on the main thread.
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
