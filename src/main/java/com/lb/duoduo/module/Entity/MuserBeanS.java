/*
 * Serializable student summary with id, name, icon and background.
 */
package com.lb.duoduo.module.Entity;

import java.io.Serializable;

public class MuserBeanS implements Serializable{
	public String	user_id, student_name, student_icon,user_background;
}
