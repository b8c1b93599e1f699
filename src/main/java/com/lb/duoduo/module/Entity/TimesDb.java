/*
 * Pairs an integer id with a date-formatted tag string.
 */
package com.lb.duoduo.module.Entity;

public class TimesDb {
	
	public Integer id;
	public String dateTag; // 时间格式

}
