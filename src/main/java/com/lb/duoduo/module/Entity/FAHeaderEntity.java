/*
 * One header day with its date, its leave type, and an isBefore flag that defaults to false.
 */
package com.lb.duoduo.module.Entity;

public class FAHeaderEntity {
	public boolean	isBefore	= false; //日期是否在5天内

	public String	date, leave_type;
}
