/*
 * Response wrapper holding a String code and a list of activity records; Gson's SerializedName
 * binds snake_case keys such as pay_money and img_url to the camelCase fields.
 */
package com.lb.duoduo.module.Entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 亲子活动实体类
 *
 */
public class ParentChildActivityEntity {
	public String code;
	public List<ParentChildActivityBean> data;

	/**
	 * Static nested class, so Gson can create instances without an enclosing
	 * ParentChildActivityEntity object.
	 */
	public static class ParentChildActivityBean {
		public String money;
		@SerializedName("pay_money")
		public String payMoney;
		public String id;
		public String name;
		public String category;
		@SerializedName("img_url")
		public String imgUrl;
		public String coordinate;
		public String collections;
		public String landmark;

		@SerializedName("landmark_id")
		public String landmarkId;
		@SerializedName("supplier_name")
		public String supplierName;
		public String type;//(1,2)(1/亲子活动，2/美国活动)
		@SerializedName("show_count")
		public String showCount;
		@SerializedName("amap_id")
		public String amapId;
	}

}
