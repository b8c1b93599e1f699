/*
 * Response wrapper with the same shape as the activity response, but its record has no money or
 * type field; SerializedName binds snake_case keys such as img_url and pay_money to the camelCase
 * fields.
 */
package com.lb.duoduo.module.Entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//亲子圃
public class ParentChildLarkEntity {
	public String code;
	public List<ParentChildLarkBean> data;

	/**
	 * Static nested class, so Gson can build it without an enclosing instance.
	 */
	public static class ParentChildLarkBean {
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
		@SerializedName("pay_money")
		public String payMoney;
		@SerializedName("supplier_name")
		public String supplierName;
		@SerializedName("show_count")
		public String showCount;
		@SerializedName("amap_id")
		public String amapId;
	}
}
