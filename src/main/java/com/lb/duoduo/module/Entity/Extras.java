/*
 * Message extras: msg_type, redirect_id and send_time, all as strings.
 */
package com.lb.duoduo.module.Entity;

public class Extras {
	public String	msg_type,redirect_id,send_time;

}
