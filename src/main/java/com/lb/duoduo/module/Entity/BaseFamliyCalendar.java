/*
 * Pairs a code string with a single FamliyCalendarEntity object.
 */
package com.lb.duoduo.module.Entity;

public class BaseFamliyCalendar {
	public String				code;
	public FamliyCalendarEntity	data;
}
