/*
 * Formats times for display. getShortTime parses the Locale.US text and passes the milliseconds to
 * relative, which picks a label by whole minutes elapsed. formatDate(String), formatDisplayTime
 * and toRelativeTime are other names for getShortTime. The pattern-based methods format in the
 * device's default locale and time zone.
 */
package com.lb.duoduo.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示。列表里的时间以 Date.toString() 的英文样式传入（"EEE MMM dd HH:mm:ss Z yyyy"，
 * Locale.US），显示为离现在多久。
 */
public class DateUtils {
    private static final String US_PATTERN = "EEE MMM dd HH:mm:ss Z yyyy";

    public static long currentTimestamp() {
        return System.currentTimeMillis();
    }

    public static String formatDate(long millis, String pattern) {
        // A new SimpleDateFormat is made per call because instances are not thread-safe.
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    public static String dateToStrWithRule(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** 如 2017-07-14 */
    public static String formatDate(Date date) {
        return dateToStrWithRule(date, "yyyy-MM-dd");
    }

    /** 秒级时间戳文字 → "yyyy-MM-dd HH:mm:ss" */
    public static String formatTimestamp(String seconds) {
        // Whitespace around the number is allowed, e.g. " 1500000000 " becomes 1500000000000 ms.
        // Non-numeric text throws NumberFormatException to the caller.
        return formatDate(Long.parseLong(seconds.trim()) * 1000, "yyyy-MM-dd HH:mm:ss");
    }

    /** 英文样式的时间 → 刚刚、N分钟前、N小时前、N天前，30 天以上为 yyyy-MM-dd */
    public static String getShortTime(String usDate) {
        try {
            // Locale.US is needed so English day and month names still parse on devices set to
            // another language.
            return relative(new SimpleDateFormat(US_PATTERN, Locale.US).parse(usDate).getTime());
        } catch (Exception e) {
            // Text that does not match the pattern, including null, is returned unchanged.
            return usDate;
        }
    }

    public static String formatDate(String usDate) {
        return getShortTime(usDate);
    }

    public static String formatDisplayTime(String usDate) {
        return getShortTime(usDate);
    }

    public static String toRelativeTime(String usDate) {
        return getShortTime(usDate);
    }

    static String relative(long millis) {
        // Integer division truncates, e.g. 119 minutes shows "1小时前" and 47 hours shows "1天前". A
        // time in the future gives a negative count and shows "刚刚".
        long minutes = (System.currentTimeMillis() - millis) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        // From 43200 minutes (30 days) onward the plain date is shown.
        return formatDate(millis, "yyyy-MM-dd");
    }
}
