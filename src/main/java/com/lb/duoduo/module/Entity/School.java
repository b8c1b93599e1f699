/*
 * One school with an int id, its names, links, category, comment count and list of Classes.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

/**
 *园所
 */
public class School {
	public int		school_id;
	public String	name, img_url, desc, school_name;
	public String wx_url;//微信官方url
	public String cat_id , cat_name, comments_cnt,detail_url ;
	public List<Classes>	list_classes;
}
