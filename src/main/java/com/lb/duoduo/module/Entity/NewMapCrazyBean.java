/*
 * Serializable record of one content item with text, image, link and product references; every
 * field is a String except title, which is an Object, and is_show, which is a boolean.
 */
package com.lb.duoduo.module.Entity;

import java.io.Serializable;

public class NewMapCrazyBean implements Serializable {

	public String id;
	public Object title;
	public String content;
	public String img_url;
	public String url;
	public String product_id;
	public String is_active;
	public String date_add;
	public String type;

	public boolean is_show;
	public String product_title;
}
