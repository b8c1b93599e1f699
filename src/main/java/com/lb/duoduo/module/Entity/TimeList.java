/*
 * One schedule entry with id, icon code, type, description and start and end times, all strings
 * with getters only. Times stay as the received strings; nothing here parses them or checks that
 * start comes before end.
 */
package com.lb.duoduo.module.Entity;

/**
 * 作息时间表的一项。icon 为 "1".."7"，对应七种图标
 */
public class TimeList {
    public String id;
    public String icon;
    public String type;
    public String desc;
    public String start_time;
    public String end_time;

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }
}
