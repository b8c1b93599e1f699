/*
 * Static wrapper over one SharedPreferences file. init must run before any other call, or prefs is
 * null and every method throws NullPointerException. get, getConfig, getValue and put are other
 * names for getString and putString.
 */
package com.lb.duoduo.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 键值配置，存在 SharedPreferences "duoduo" 里。ConfigUtils 是它的别名。
 * SysApplication 在启动时调用 init。
 */
public class PreferenceUtil {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        // Calling init again only replaces the handle with one for the same file.
        prefs = context.getApplicationContext().getSharedPreferences("duoduo", Context.MODE_PRIVATE);
    }

    /** 没有该键时为 null */
    public static String getString(String key) {
        return prefs.getString(key, null);
    }

    public static void putString(String key, String value) {
        // commit writes to disk synchronously on the calling thread, so the value is stored before
        // the method returns; its success result is ignored.
        prefs.edit().putString(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public static boolean contains(String key) {
        return prefs.contains(key);
    }

    public static void removeString(String key) {
        // Removes the key whatever type its value has.
        prefs.edit().remove(key).commit();
    }

    public static String get(String key) {
        return getString(key);
    }

    public static String getConfig(String key) {
        return getString(key);
    }

    public static String getValue(String key) {
        return getString(key);
    }

    public static void put(String key, String value) {
        putString(key, value);
    }
}
