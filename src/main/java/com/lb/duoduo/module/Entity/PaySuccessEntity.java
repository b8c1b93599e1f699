/*
 * Payment result data, made up of a share-button flag, a tip text and a nested ShareInfo.
 */
package com.lb.duoduo.module.Entity;

public class PaySuccessEntity {
	public String is_active_share_btn;

	public String tip;
	/**
	 * 分享信息：标题、图标、内容、链接
	 */
	public ShareInfo share_info;
}
