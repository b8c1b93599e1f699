/*
 * Holds a notice list with its unconfirmed and unread counts kept as strings.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

public class BaseNotice {
	public List<Notice>	notice;
	public String		unconfirmed_count, unread_count;

	public List<Notice> getNotice() {
		return notice;
	}
}
