/*
 * One message's text, ids, confirm flag and count fields, all as strings.
 */
package com.lb.duoduo.module.Entity;

public class MsgContent {
	public String	date_add, content, user_id, school_id, class_id, is_confirm, confirmed_count, readed_count, abandon_count;
}
