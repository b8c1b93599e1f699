/*
 * Plain holder of title, icon, content and url strings for a share action.
 */
package com.lb.duoduo.module.Entity;

public class ShareInfo {
	public String title;
	public String icon;
	public String content;
	public String url;
}
