/*
 * Pairs an integer code with a ShakeCommitOrderSuccessBean payload.
 */
package com.lb.duoduo.module.Entity;

import com.lb.duoduo.model.bean.ShakeCommitOrderSuccessBean;

/**
 * 摇中后提交收货地址，成功的实体类
 */
public class ShakeCommitOrderSuccessEntity {
	public int code;
	public ShakeCommitOrderSuccessBean data;
}
