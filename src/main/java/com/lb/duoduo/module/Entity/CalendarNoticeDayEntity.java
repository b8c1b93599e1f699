/*
 * Holds one calendar day: its date string and that day's notices.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

/**
 * 日历通知里的一天：日期和当天的通知
 */
public class CalendarNoticeDayEntity {
    /**
     * The date stays in the server's string form; nothing here parses it.
     */
    public String date;
    public List<CalendarNoticeItemData> data;

    public String getDate() {
        return date;
    }

    public List<CalendarNoticeItemData> getData() {
        return data;
    }
}
