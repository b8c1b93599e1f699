/*
 * Holds a month of calendar notices: a code and one CalendarNoticeDayEntity per day.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

/**
 * 日历通知一个月的返回：每天一项
 */
public class BaseCalendarNotice {
    public String code;
    public List<CalendarNoticeDayEntity> data;

    public List<CalendarNoticeDayEntity> getData() {
        return data;
    }
}
