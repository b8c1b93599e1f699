/*
 * One group member's id, nickname, icon and main-teacher flag.
 */
package com.lb.duoduo.module.Entity;

public class ClassGroupEntity {
	public String	user_id;
	public String	user_nick;
	public String	user_icon;
	/** 教师是否主班,1-主班教师 */
	public String	teacher_is_master;
}
