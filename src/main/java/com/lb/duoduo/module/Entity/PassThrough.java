/*
 * A message's redirect_id, content and send_time, plus a nested Extras object.
 */
package com.lb.duoduo.module.Entity;

public class PassThrough {
	public String		redirect_id, content, send_time;
	public Extras	extras;
}
