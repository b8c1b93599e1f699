/*
 * Holds the daily timetable response: a code and TimeList entries.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

/**
 * 作息时间表的返回
 */
public class BaseTimeListEntity {
    public String code;
    public List<TimeList> data;

    public List<TimeList> getData() {
        return data;
    }
}
