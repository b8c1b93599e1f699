/*
 * Plain holder for one comment left on a school, with its author, text and date.
 */
package com.lb.duoduo.module.Entity;

public class SchoolComments {
	public String school_id;
	public String user_id;
	public String user_icon;
	public String user_nick;
	public String content;
	public String date_add;

}
