/*
 * Small helpers: a lowercase hex MD5 digest, dp-to-pixel and screen-width lookups passed on to
 * ScreenUtils, and a check that an active network is connected.
 */
package com.lb.duoduo.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.MessageDigest;

public class CommonUtil {

    /** 32 位小写十六进制 MD5，如 "abc" → "900150983cd24fb0d6963f7d28e17f72" */
    public static String getMD5(String s) {
        try {
            // String.valueOf turns null into "null", so a null input hashes those four letters
            // instead of failing.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff stops negative bytes from sign-extending, so each byte becomes exactly
                // two hex digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any exception yields null.
            return null;
        }
    }

    public static int dipToPX(Context context, float dp) {
        return ScreenUtils.dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static boolean isNetworkConnected(Context context) {
        // A null context is treated as offline.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
