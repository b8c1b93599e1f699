/*
 * Holds two long timestamps: when the review screen was entered, and the current time.
 */
package com.lb.duoduo.module.Entity;

public class jiTimeEntity {
	
	public long startime;//进入审核界面时间
	public long now;//当前系统时间

}
