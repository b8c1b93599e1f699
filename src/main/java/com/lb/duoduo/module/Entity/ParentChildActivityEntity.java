package com.lb.duoduo.module.Entity;

import com.google.gson.a.b;

import java.util.List;

/**
 * 亲子活动实体类
 *
 */
public class ParentChildActivityEntity {
	/**
	 * code is a String, so compare it as text.
	 */
	public String code;
	public List<ParentChildActivityBean> data;

	/**
	 * Static nested, so it can be created without an enclosing ParentChildActivityEntity.
	 */
	public static class ParentChildActivityBean {
		/**
		 * money and payMoney are separate String fields.
		 */
		public String money;
		@b(a = "pay_money")
		public String payMoney;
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
		@b(a = "supplier_name")
		public String supplierName;
		public String type;//(1,2)(1/亲子活动，2/美国活动)
		@b(a = "show_count")
		public String showCount;
		@b(a = "amap_id")
		public String amapId;
	}

}
