// Stand-in for xUtils 3 LogUtil: static log calls to android.util.Log.
package org.xutils.common.util;

import android.util.Log;

public class LogUtil {

    public static void e(String msg) {
        Log.e("xUtils", String.valueOf(msg));
    }
}
