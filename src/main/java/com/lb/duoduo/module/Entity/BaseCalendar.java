/*
 * Pairs a code string with a list of CalendarEntity days.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

public class BaseCalendar {
    public String code;
    public List<CalendarEntity> data;
}
