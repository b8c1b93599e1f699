/*
 * Serializable pair of avatar and nickname strings.
 */
package com.lb.duoduo.module.Entity;

import java.io.Serializable;

public class SenderModel implements Serializable {
	public String avatar; // "头像",
	public String nick;// "昵称",

}
