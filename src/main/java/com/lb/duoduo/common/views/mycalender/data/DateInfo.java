/*
 * One calendar cell: the day number, the lunar or holiday label, and flags for holiday, in-month
 * and weekend. It also holds the "yyyy-MM" of the page the cell belongs to.
 */
package com.lb.duoduo.common.views.mycalender.data;

/**
 * 日历格子里的一天。yearMonth 是这一页所显示的月份（"yyyy-MM"），前后补齐的上月、下月日期也是
 * 这一页的 yearMonth，用 isThisMonth 区分。
 */
public class DateInfo {
    /** 几号 */
    private int date;
    /** 农历日期或节日名 */
    private String nongliDate;
    /**
     * True when nongliDate holds a festival name rather than a lunar day.
     */
    private boolean isHoliday;
    private boolean isThisMonth;
    /**
     * True for Saturday and Sunday cells.
     */
    private boolean isWeekend;
    public String yearMonth;

    public DateInfo(int date, String nongliDate, boolean isHoliday, boolean isThisMonth,
                    boolean isWeekend, String yearMonth) {
        this.date = date;
        this.nongliDate = nongliDate;
        this.isHoliday = isHoliday;
        this.isThisMonth = isThisMonth;
        this.isWeekend = isWeekend;
        this.yearMonth = yearMonth;
    }

    public int getDate() {
        return date;
    }

    public String getNongliDate() {
        return nongliDate;
    }

    public boolean isHoliday() {
        return isHoliday;
    }

    public boolean isThisMonth() {
        return isThisMonth;
    }

    public boolean isWeekend() {
        return isWeekend;
    }
}
