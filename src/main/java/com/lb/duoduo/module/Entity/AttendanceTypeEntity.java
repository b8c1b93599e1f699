/*
 * One child's leave entry, matched to other entries by student_id alone.
 */
package com.lb.duoduo.module.Entity;

public class AttendanceTypeEntity {
    /** [1-事假请假，2-病假请假] */
    public String type;
    public String student_id = "";
    public String student_icon;
    public String student_name;
    public String leave_type;

    /**
     * Overloads rather than overrides equals, so collection lookups do not use it.
     */
    public boolean equals(AttendanceTypeEntity o) {
	return this.student_id.equals(o.student_id);
    }
}
