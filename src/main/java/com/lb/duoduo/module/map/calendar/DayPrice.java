/*
 * Plain holder for one calendar day and its label; the constructor copies all four arguments into
 * public, writable fields.
 */
package com.lb.duoduo.module.map.calendar;

/**
 * 日历上一个可选日期和它下面显示的文字（价格或"可选"）；month 从 1 起。
 */
public class DayPrice {
    public String price;
    public int year;
    public int month;
    public int day;

    public DayPrice(String price, int year, int month, int day) {
        this.price = price;
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
