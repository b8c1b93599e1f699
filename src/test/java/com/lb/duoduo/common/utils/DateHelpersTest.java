/*
 * Pins the app's date helpers to Asia/Shanghai (UTC+8) by swapping the JVM default time zone
 * before each test and restoring it afterwards, so formatted and parsed values become fixed
 * numbers. The cases cover epoch seconds and milliseconds formatted by pattern, "yyyy-MM-dd
 * HH:mm:ss" text parsed to milliseconds with -1 for unparseable text, day keys parsed to midnight,
 * and relative labels computed from Date.toString-style text.
 */
package com.lb.duoduo.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The server sends times as epoch seconds; screens show them with getCurrentTimeStr, send chosen
 * deadlines as stringToStampt(day + " 23:59:59") / 1000, sort day keys with getTimestampt and show
 * list times as "N分钟前" through DateUtils.getShortTime.
 */
public class DateHelpersTest {
    private TimeZone saved;

    @Before
    public void chinaTime() {
        saved = TimeZone.getDefault();
        // Worked example: 1500000000 s is 02:40 UTC, which shows as 10:40 here; under another
        // default zone every expected string would differ.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    /**
     * Builds text in the Date.toString shape with US English names, which is the input the
     * relative-time helpers take.
     */
    private static String usDateText(long millis) {
        return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date(millis));
    }

    @Test
    public void secondsShownInPattern() {
        assertEquals("2017-07-14 10:40", StringUtil.getCurrentTimeStr(1500000000L, "yyyy-MM-dd HH:mm"));
        assertEquals("07.14", StringUtil.getCurrentTimeStr(1500000000L, "MM.dd"));
        assertEquals("2017.07.14 10:40", StringUtils.formatTime(1500000000L, "yyyy.MM.dd HH:mm"));
        assertEquals("2017-07-14 10:40:00", DateUtils.formatTimestamp("1500000000"));
        assertEquals("2017-07-14 10:40", DateUtils.formatDate(1500000000000L, "yyyy-MM-dd HH:mm"));
        assertEquals("2017-07-14", CommonUtils.formatDate(1500000000000L));
    }

    @Test
    public void deadlineOfAChosenDay() {
        // 23:59:59 on 2017-07-14 in UTC+8 is 15:59:59 UTC, which is 1500000000 s (02:40 UTC) plus
        // 47999 s, returned in milliseconds.
        assertEquals(1500047999000L, StringUtil.stringToStampt("2017-07-14 23:59:59"));
        assertEquals(1500047999L, StringUtil.stringToStampt("2017-07-14" + " 23:59:59") / 1000);
        assertEquals(-1L, StringUtil.stringToStampt("明天"));
        assertEquals("2017-07-14", DateUtils.dateToStrWithRule(new Date(1500047999000L), "yyyy-MM-dd"));
    }

    @Test
    public void dayKeysSortByTimestamp() {
        // Local midnight on 2017-07-14 is 10 h 40 min (38400 s) before 1500000000 s, giving
        // 1499961600 s, returned in milliseconds.
        assertEquals(1499961600000L, StringUtil.getTimestampt("2017-07-14"));
        assertTrue(StringUtil.getTimestampt("2017-07-15") > StringUtil.getTimestampt("2017-07-14"));
        assertTrue(StringUtil.getTimestampt("2016-12-31") < StringUtil.getTimestampt("2017-01-01"));
    }

    @Test
    public void listTimesRelativeToNow() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", DateUtils.getShortTime(usDateText(now)));
        // The extra second keeps the age clear of the 5-minute boundary, because the text holds
        // only whole seconds.
        assertEquals("5分钟前", DateUtils.getShortTime(usDateText(now - 5 * 60000 - 1000)));
        assertEquals("3小时前", DateUtils.toRelativeTime(usDateText(now - 3 * 3600000 - 1000)));
        assertEquals("2天前", DateUtils.formatDisplayTime(usDateText(now - 2 * 86400000L - 1000)));
        assertEquals("2017-07-14", DateUtils.formatDate(usDateText(1500000000000L)));
        // getDateString takes epoch seconds as an int, so the milliseconds are divided by 1000 and
        // narrowed.
        assertEquals("5分钟前", StringUtil.getDateString((int) ((now - 5 * 60000 - 1000) / 1000)));
    }
}
