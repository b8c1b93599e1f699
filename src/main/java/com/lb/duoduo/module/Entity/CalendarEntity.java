/*
 * One calendar day: its date, a cnts count string, and whether it may be edited.
 */
package com.lb.duoduo.module.Entity;

public class CalendarEntity {
    public String date;
    public String cnts;
    /** 0不能编辑，1可以编辑 */
    public String is_edit;
}
