/*
 * Serializable record of one like on a class share, naming the liking user.
 */
package com.lb.duoduo.module.Entity;

import java.io.Serializable;

public class ZansEntity implements Serializable {

	public String class_share_id;// 班级圈id
	public String user_icon;
	public String user_id;
	public String user_nick;
	public String _id;
}
