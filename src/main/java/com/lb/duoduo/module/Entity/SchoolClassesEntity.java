/*
 * Serializable class record with an id, name, icon and background, plus a member-visibility flag
 * stored as a String.
 */
package com.lb.duoduo.module.Entity;

import java.io.Serializable;

public class SchoolClassesEntity implements Serializable{

	public String class_id;

	/**
	 * 是否显示 1显示 0不显示
	 */
	public String is_show_member;
	public String class_name;
	public String class_icon;
	public String class_background;
}
