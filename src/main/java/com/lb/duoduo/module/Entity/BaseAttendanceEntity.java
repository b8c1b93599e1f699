/*
 * Pairs a code string with a single AttendanceEntity rather than a list.
 */
package com.lb.duoduo.module.Entity;

public class BaseAttendanceEntity {
    public String code;
    public AttendanceEntity data;
}
