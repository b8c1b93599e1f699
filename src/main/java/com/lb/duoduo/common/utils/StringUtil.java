/*
 * Static helpers grouped by kind: toasts that skip a null context or empty text, MD5 and date
 * helpers that delegate to CommonUtil and DateUtils, local SimpleDateFormat parsing and
 * formatting, regex checks and thumbnail URL building. Several methods are alternate names that
 * forward to one implementation, so behaviour changes belong in the method they forward to.
 */
package com.lb.duoduo.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串、提示与时间文字的工具。StringUtils 与 CommonUtils 是它的别名。
 */
public class StringUtil {
    /**
     * This stays null until init runs. Before that, every overload without a Context drops its
     * message silently, because showToast skips a null context.
     */
    private static Context appContext;

    /** 由 SysApplication 设置，供没有 Context 参数的 showToast(String) 使用 */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean isEmpty(String s) {
        // Whitespace-only strings count as empty here. The toast methods use TextUtils.isEmpty
        // instead, which would still show " ".
        return s == null || s.trim().length() == 0;
    }

    public static void showToast(Context context, String msg) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(String msg) {
        showToast(appContext, msg);
    }

    public static void showToastLong(Context context, String msg) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    public static void showTip(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showMessage(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showMessage(String msg) {
        showToast(appContext, msg);
    }

    public static void toast(String msg) {
        showToast(appContext, msg);
    }

    /** 32 位小写十六进制 MD5 */
    public static String stringToMD5(String s) {
        return CommonUtil.getMD5(s);
    }

    public static String sign(String s) {
        return CommonUtil.getMD5(s);
    }

    public static String makeSign(String s) {
        return CommonUtil.getMD5(s);
    }

    /** 秒级时间戳按格式显示，如 (1500000000, "yyyy-MM-dd") → "2017-07-14" */
    public static String getCurrentTimeStr(long seconds, String pattern) {
        // The seconds are multiplied by 1000 as a long. Each call creates a new SimpleDateFormat
        // with the default locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }

    public static String formatTime(long seconds, String pattern) {
        return getCurrentTimeStr(seconds, pattern);
    }

    /** 毫秒时间戳 → yyyy-MM-dd */
    public static String formatDate(long millis) {
        return DateUtils.formatDate(millis, "yyyy-MM-dd");
    }

    public static String formatDate(Date date) {
        return DateUtils.formatDate(date);
    }

    /** "yyyy-MM-dd HH:mm:ss" → 毫秒，格式不对时为 -1 */
    public static long stringToStampt(String time) {
        return parse(time, "yyyy-MM-dd HH:mm:ss");
    }

    /** "yyyy-MM-dd" → 毫秒，格式不对时为 -1 */
    public static long getTimestampt(String day) {
        return parse(day, "yyyy-MM-dd");
    }

    private static long parse(String time, String pattern) {
        try {
            // A null input throws NullPointerException at trim, and a non-matching one throws
            // ParseException; both are turned into -1.
            return new SimpleDateFormat(pattern).parse(time.trim()).getTime();
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    /** 秒级时间戳离现在多久：刚刚、N分钟前、N小时前、N天前 */
    public static String getDateString(Integer seconds) {
        // 1000L makes the product a long; 1500000000 * 1000 would overflow an int.
        return DateUtils.relative(seconds * 1000L);
    }

    /** 用逗号连接，如 [1, 2, 3] → "1,2,3" */
    public static String getLimitString(List<String> list) {
        // An empty list also gives "".
        return list == null ? "" : TextUtils.join(",", list);
    }

    public static boolean isPhoneNumber(String s) {
        // This accepts 11 digits starting with 1 after trimming, e.g. " 13800000000 ".
        return s != null && Pattern.matches("^1\\d{10}$", s.trim());
    }

    public static boolean isZipNO(String s) {
        // This accepts exactly six digits after trimming.
        return s != null && Pattern.matches("^\\d{6}$", s.trim());
    }

    /** 七牛缩略图地址，如 (url, 100, 50) → url?imageView2/1/w/100/h/50 */
    public static String getThumbUrl(String url, int width, int height) {
        return url + "?imageView2/1/w/" + width + "/h/" + height;
    }

    public static String buildImageUrl(String url, int width, int height) {
        return getThumbUrl(url, width, height);
    }

    public static String getThumbnailUrl(String url, int width, int height) {
        return getThumbUrl(url, width, height);
    }
}
