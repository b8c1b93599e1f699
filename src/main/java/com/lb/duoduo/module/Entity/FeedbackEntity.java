/*
 * One feedback item: its title, content and an IdEntity key.
 */
package com.lb.duoduo.module.Entity;

public class FeedbackEntity {
	public IdEntity	_id;
	public String	title,content;

}
