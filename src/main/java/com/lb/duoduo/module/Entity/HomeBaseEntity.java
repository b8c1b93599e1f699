/*
 * Pairs a code string with a data string rather than an object.
 */
package com.lb.duoduo.module.Entity;

public class HomeBaseEntity {
	public String code;
	public String data;
}
