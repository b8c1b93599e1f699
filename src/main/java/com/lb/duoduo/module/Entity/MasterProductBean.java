package com.lb.duoduo.module.Entity;

/**
 * Adds status, stock and image fields to ProductBean. product_status and storage_status are String
 * codes, so compare them with "1" and not with 1.
 */
public class MasterProductBean extends ProductBean {

	/**
	 * 状态 1在售 2上架 3关闭 4删除
	 */
	public String product_status;
	public String amount;

	/**
	 * 库存状态 0无 1有
	 */
	public String storage_status;
	public String img_url;
	public String created_at;
}
