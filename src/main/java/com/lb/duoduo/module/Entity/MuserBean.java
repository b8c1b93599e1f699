/*
 * Serializable user summary with id, nickname, icon, school and background.
 */
package com.lb.duoduo.module.Entity;

import java.io.Serializable;

public class MuserBean implements Serializable{
	public String	user_id, user_nick, user_icon, school_id,user_background;
}
