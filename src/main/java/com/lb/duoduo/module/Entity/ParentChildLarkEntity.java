package com.lb.duoduo.module.Entity;

import com.google.gson.a.b;

import java.util.List;

//亲子圃
public class ParentChildLarkEntity {
	public String code;
	public List<ParentChildLarkBean> data;

	/**
	 * Static nested, so it can be created on its own. It has most of ParentChildActivityBean's
	 * fields but no money or type.
	 */
	public static class ParentChildLarkBean {
		public String id;
		public String name;
		public String category;
		@b(a = "img_url")
		public String imgUrl;
		public String coordinate;
		public String collections;
		public String landmark;
		@b(a = "landmark_id")
		public String landmarkId;
		@b(a = "pay_money")
		public String payMoney;
		@b(a = "supplier_name")
		public String supplierName;
		@b(a = "show_count")
		public String showCount;
		@b(a = "amap_id")
		public String amapId;
	}
}
