/*
 * One notice's sender, content, class scope, flags and counts. Every field is a String, so Java
 * serialization covers it fully.
 */
package com.lb.duoduo.module.Entity;

import java.io.Serializable;

public class Notice implements Serializable {
	public String	id, user_icon, user_nick, user_id, title, date_add, school_id, class_id, is_confirm, confirmed_count, readed_count;
	public String	is_over, is_delete, action, valid_time, content, show_object, ness_teacher;
}
