/*
 * Serializable holder for one splash-screen ad. Its click count, view count and sort number
 * default to zero, and its image address, page address, load time and title default to empty
 * strings.
 */
package com.lb.duoduo.module.Entity;

import java.io.Serializable;

/***
 * 闪屏广告实体类
 * 
 * 
 */
public class ScreenAdEntity implements Serializable {
	public String id;//数据库中的id
	public Integer ids;//一个数据中的id
	public Integer dian_nub = 0;// 点击量
	public Integer show_count = 0;// 查看量
	public Integer img_sort = 0;// 排序号数
	public String img_url = "";// 对应的网络地址
	public String img_link_url = "";// 对应的页面地址
	public String page_load_seconds = "";// 页面访问时间
	public String title = "";
	public String type;
	public String user_id;

}
