/*
 * Pairs a code string with one ClassGroupSEntity of teacher and parent lists.
 */
package com.lb.duoduo.module.Entity;

public class BaseClassGroupNewEntity {
	public String		code;
	public ClassGroupSEntity data;
}
