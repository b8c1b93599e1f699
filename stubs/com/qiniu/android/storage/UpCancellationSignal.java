// Stand-in for Qiniu Android SDK 7.2.3 UpCancellationSignal: asked between chunks whether to stop.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
