/*
 * One class with an int id, a class_id string and two name fields.
 */
package com.lb.duoduo.module.Entity;

/**
 *班级
 */
public class Classes {
	public int		id;
	public String	class_id;
	public String	class_name;
	public String	name;
}
