/*
 * Calendar date logic built on java.util.Calendar. getTimeByPosition turns a pager page into a
 * year and month, and getFormatDate formats them as "yyyy-MM". initCalendar builds the 42 cells
 * for that month, labelling each with a holiday name or a lunar day from the ICU Chinese calendar.
 * parse splits these "yyyy-MM(-dd)" strings into numbers for isToday and isBefore to compare.
 */
package com.lb.duoduo.common.views.mycalender.utils;

import android.os.Build;

import com.lb.duoduo.common.views.mycalender.data.DateInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 日历的日期计算。翻页日历共 1000 页，第 500 页是本月；每页 6 行 × 7 列，周日在第一列。
 */
public class TimeUtils {
    /** 当前月所在的页 */
    public static final int CURRENT_PAGE = 500;
    /**
     * Six weeks of seven days: enough for any month, since at most 6 padding days plus 31 days is
     * 37.
     */
    public static final int CELLS = 42;

    /**
     * Lunar day names indexed by day − 1.
     */
    private static final String[] DAYS = {"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八",
            "初九", "初十", "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};
    /**
     * Lunar month names indexed by month − 1. They are shown on the first day of each lunar month.
     */
    private static final String[] MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月",
            "八月", "九月", "十月", "冬月", "腊月"};

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** 1..12 */
    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** "yyyy-MM"，如 (2016, 3) → "2016-03" */
    public static String getFormatDate(int year, int month) {
        return year + "-" + (month < 10 ? "0" + month : String.valueOf(month));
    }

    /**
     * 第 position 页的年或月：以 (year, month) 为第 500 页，每页一个月。
     *
     * @param type "year" 或 "month"（月为 1..12）
     */
    public static int getTimeByPosition(int position, int year, int month, String type) {
        // Counts months from year 0 and adds the page offset. Page 501 with (2016, 12): 2016 × 12
        // + 11 + 1 = 24204, which gives year 2017 and month 1.
        int months = year * 12 + (month - 1) + (position - CURRENT_PAGE);
        // Floor division for negative month counts, so the month found below always stays in
        // 1..12.
        int y = months >= 0 ? months / 12 : (months - 11) / 12;
        if ("year".equals(type)) {
            return y;
        } else if ("month".equals(type)) {
            return months - y * 12 + 1;
        }
        // An unknown type string gives 0.
        return 0;
    }

    /**
     * 一页日历的 42 格：本月各天前面补上月末几天（补到周日为第一列），后面补下月初几天。
     *
     * @param formatDate "yyyy-MM"（getFormatDate 的结果）
     * @param month      这一页的月份 1..12
     */
    public static List<DateInfo> initCalendar(String formatDate, int month) {
        // Only the year is taken from formatDate; the month comes from the separate argument. If
        // formatDate has no digits, the current year is used.
        int[] ym = parse(formatDate);
        int year = ym.length > 0 ? ym[0] : getCurrentYear();
        String yearMonth = getFormatDate(year, month);
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        // Number of padding days before the 1st. A month starting on Wednesday (DAY_OF_WEEK 4)
        // gives 3, so the grid starts on the Sunday three days earlier.
        int leading = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        c.add(Calendar.DAY_OF_MONTH, -leading);
        List<DateInfo> list = new ArrayList<DateInfo>(CELLS);
        for (int i = 0; i < CELLS; i++) {
            int y = c.get(Calendar.YEAR);
            int m = c.get(Calendar.MONTH) + 1;
            int d = c.get(Calendar.DAY_OF_MONTH);
            int week = c.get(Calendar.DAY_OF_WEEK);
            String holiday = holiday(c);
            String text = holiday != null ? holiday : lunarText(c);
            // A cell belongs to the month only when both year and month match, so padding days
            // from the same month number in another year are excluded.
            list.add(new DateInfo(d, text, holiday != null, m == month && y == year,
                    week == Calendar.SATURDAY || week == Calendar.SUNDAY, yearMonth));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    /** 今天是否为 yearMonth（"yyyy-MM"）这个月的 date 号 */
    public static boolean isToday(int date, String yearMonth) {
        int[] ym = parse(yearMonth);
        return ym.length >= 2 && ym[0] == getCurrentYear() && ym[1] == getCurrentMonth()
                && date == getCurrentDay();
    }

    /**
     * other 是否早于 reference。两者为 "yyyy-MM" 或 "yyyy-MM-dd"，按年、月、日依次比较
     * 两者都有的部分；任一为空时为 false。
     */
    public static boolean isBefore(String reference, String other) {
        // Example: reference "2016-03-05" and other "2016-02" compare 2016 with 2016, then 3 with
        // 2, so the result is true. When one string has no numbers, n is 0 and the result is
        // false.
        int[] a = parse(reference);
        int[] b = parse(other);
        int n = Math.min(a.length, b.length);
        for (int i = 0; i < n; i++) {
            if (a[i] != b[i]) {
                return b[i] < a[i];
            }
        }
        return false;
    }

    /** "yyyy年MM月dd日"（或 "yyyy-MM-dd"）当天零点的毫秒数；无法解析时为 0 */
    public static long getStringToDate(String time) {
        // The pattern is chosen by whether the text contains the year character. A null or
        // unparsable string gives 0.
        String pattern = time != null && time.contains("年") ? "yyyy年MM月dd日" : "yyyy-MM-dd";
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        } catch (NullPointerException e) {
            return 0;
        }
    }

    /** 字符串里的数字段，如 "2016-03-05" → {2016, 3, 5} */
    private static int[] parse(String s) {
        if (s == null) {
            return new int[0];
        }
        // Splits on runs of non-digits. An empty leading piece, such as from text starting with a
        // separator, is skipped below.
        String[] parts = s.trim().split("\\D+");
        List<Integer> nums = new ArrayList<Integer>();
        for (String p : parts) {
            if (p.length() > 0) {
                nums.add(Integer.parseInt(p));
            }
        }
        int[] out = new int[nums.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = nums.get(i);
        }
        return out;
    }

    /** 公历、农历节日名，不是节日为 null */
    private static String holiday(Calendar solar) {
        // Lunar festivals are checked first and only in non-leap months, so a date that is both,
        // such as Spring Festival, gets the lunar name.
        int[] lunar = lunar(solar);
        if (lunar != null && lunar[2] == 0) {
            int lm = lunar[0];
            int ld = lunar[1];
            if (lm == 1 && ld == 1) return "春节";
            if (lm == 1 && ld == 15) return "元宵节";
            if (lm == 5 && ld == 5) return "端午节";
            if (lm == 7 && ld == 7) return "七夕";
            if (lm == 8 && ld == 15) return "中秋节";
            if (lm == 9 && ld == 9) return "重阳节";
            if (lm == 12 && ld == 8) return "腊八节";
            // New Year's Eve is the last day of the twelfth lunar month, taken from that month's
            // actual length (29 or 30).
            if (lm == 12 && ld == lunar[3]) return "除夕";
        }
        int m = solar.get(Calendar.MONTH) + 1;
        int d = solar.get(Calendar.DAY_OF_MONTH);
        // Packs month and day into one number for the switch, for example October 1 becomes 1001.
        switch (m * 100 + d) {
            case 101: return "元旦";
            case 214: return "情人节";
            case 308: return "妇女节";
            case 312: return "植树节";
            case 501: return "劳动节";
            case 504: return "青年节";
            case 601: return "儿童节";
            case 701: return "建党节";
            case 801: return "建军节";
            case 910: return "教师节";
            case 1001: return "国庆节";
            case 1225: return "圣诞节";
            default: return null;
        }
    }

    /** 农历日（初一显示月名），系统不支持农历时为 "" */
    private static String lunarText(Calendar solar) {
        int[] lunar = lunar(solar);
        if (lunar == null) {
            return "";
        }
        // On the first lunar day the month name is shown instead of the day name, with a leap
        // marker in front for leap months.
        if (lunar[1] == 1) {
            return (lunar[2] == 1 ? "闰" : "") + MONTHS[lunar[0] - 1];
        }
        return DAYS[lunar[1] - 1];
    }

    /** {农历月 1..12, 农历日 1..30, 是否闰月 0/1, 该农历月天数}；API 24 以下为 null */
    private static int[] lunar(Calendar solar) {
        // The Chinese calendar in android.icu is only available from API 24, so earlier systems
        // get no lunar text and no lunar festivals.
        if (Build.VERSION.SDK_INT < 24) {
            return null;
        }
        android.icu.util.ChineseCalendar cc = new android.icu.util.ChineseCalendar();
        android.icu.util.Calendar g = android.icu.util.Calendar.getInstance();
        g.clear();
        // Sets the Gregorian date at noon so the instant passed to the Chinese calendar falls well
        // inside that day rather than at its edge.
        g.set(solar.get(Calendar.YEAR), solar.get(Calendar.MONTH), solar.get(Calendar.DAY_OF_MONTH), 12, 0);
        cc.setTimeInMillis(g.getTimeInMillis());
        return new int[]{cc.get(android.icu.util.Calendar.MONTH) + 1,
                cc.get(android.icu.util.Calendar.DAY_OF_MONTH),
                cc.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH),
                cc.getActualMaximum(android.icu.util.Calendar.DAY_OF_MONTH)};
    }
}
