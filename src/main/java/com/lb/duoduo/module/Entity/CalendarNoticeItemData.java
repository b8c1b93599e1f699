/*
 * Holds one calendar notice, made of a title and a content text.
 */
package com.lb.duoduo.module.Entity;

/**
 * 日历上的一条通知
 */
public class CalendarNoticeItemData {
    public String title;
    public String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
