/*
 * Reports the active connected network as "WIFI" for Wi-Fi and "MOBILE" for every other type,
 * including Ethernet or Bluetooth.
 */
package com.lb.duoduo.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class GetNetworkType {

    /** "WIFI"、"MOBILE"，没有网络时为 "" */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}
