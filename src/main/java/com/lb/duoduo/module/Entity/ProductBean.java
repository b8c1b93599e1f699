/*
 * Serializable product record, extended by MasterProductBean. Prices, stock and counts are all
 * Strings, so callers parse them before doing arithmetic. It keeps two separate image lists,
 * img_urls and imgs.
 */
package com.lb.duoduo.module.Entity;

import java.io.Serializable;
import java.util.List;

public class ProductBean implements Serializable {

	public String status;
	public String id;
	public String name;
	public String desc;
	public List<ImgUrlBean> img_urls;
	public List<ImgUrlBean> imgs;
	public String sale_price;
	public String shipping_red;
	public String shipping_price;
	/**
	 * 市场价
	 */
	public String market_price;
	public String storage;
	public String date_add;
	public String status_date_add;
	public String start_time;
	public String order_nums;
	public String is_delete;
	public String is_allow_buy;
}
