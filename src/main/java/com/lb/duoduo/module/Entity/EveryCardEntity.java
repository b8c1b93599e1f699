/*
 * Student record holding user info, a check value, opt times and an IdEntity.
 */
package com.lb.duoduo.module.Entity;

public class EveryCardEntity {
	public String	user_icon, user_name, student_id, check, opt_time, opt_date, opt_datetime, user_id;
	public IdEntity	_id;
}
