/*
 * Gathers one class's attendance view: every child's leave status, the two leave-type lists, and
 * display flags for the buttons.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

public class AttendanceEntity {

    /** 班级所有孩子的请假情况 */
    public List<AttendanceTypeEntity> students;
    /** 事假,病假 */
    public List<AttendanceTypeEntity> leave_type_1, leave_type_2;

    public String action_cnts;
    /**
     * 添加按钮，-1不显示，0高亮，1灰色
     */
    public String show_button;
    /**
     * 孩子编辑按钮 0不显示，1显示
     */
    public String show_edit;
}
