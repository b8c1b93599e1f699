/*
 * Splash ad record keyed by an integer id, with the same counters, sort number and addresses,
 * which default to zero or empty.
 */
package com.lb.duoduo.module.Entity;

public class ScreenDb {
	public Integer id;
	public Integer dian_nub = 0;// 点击量
	public Integer show_count = 0;// 查看量
	public Integer img_sort = 0;// 排序号数
	public String img_url = "";// 对应的网络地址
	public String img_link_url = "";// 对应的页面地址
	public String page_load_seconds = "";// 页面访问时间
	public String type;

}
