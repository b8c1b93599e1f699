/*
 * An id with sTime and oTime strings and an isKai flag that defaults to false.
 */
package com.lb.duoduo.module.Entity;

public class NoTimeEntity {
	public boolean	isKai	= false;
	public String	id, sTime, oTime;
}
