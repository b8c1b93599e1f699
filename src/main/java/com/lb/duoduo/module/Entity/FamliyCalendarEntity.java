/*
 * Holds today's activity flag, the total day count and the header day entries.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

public class FamliyCalendarEntity {
	/**
	 * 当日是否有活动项目:1-有 2-无
	 */
	public String			action_today;
	/** 假期总天数,包含今天 */
	public String			action_cnts;
	public List<FAHeaderEntity>	header;
}
