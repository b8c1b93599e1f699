/*
 * Serializable holder for a market product, passed between screens as an intent extra; values are
 * kept as the strings received. product_status is meant to match one of the three status
 * constants. The nested GoodsBannerBean holds additional image URLs.
 */
package com.lb.duoduo.module.market;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsBean implements Serializable {

	public static final String PRODUCT_STATUS_REDAY_SELL = "1";// 活动还没开始

	public static final String PRODUCT_STATUS_SELLING = "2";// 可以购买

	public static final String PRODUCT_STATUS_SELL_OUT = "3";// 已经抢光

	private static final long serialVersionUID = -4998361361883077730L;

	public String id;

	public String name;

	public String desc;

	public String market_price;

	public String sale_price;

	public String shipping_red;

	public String shipping_price;

	public String storage;

	public String img_url;

	public String start_time;

	public String product_status;

	public int is_allow_buy;

	public String order_nums; // 订单数

	public String status; // 状态

	public String date_add;

	public ArrayList<GoodsBannerBean> img_urls;

	/**
	 * A non-static inner class, so each instance holds a reference to its GoodsBean and
	 * serializing it includes that outer object.
	 */
	public class GoodsBannerBean implements Serializable {
		private static final long serialVersionUID = -7927194995494455405L;
		public String img_url;
	}
}
