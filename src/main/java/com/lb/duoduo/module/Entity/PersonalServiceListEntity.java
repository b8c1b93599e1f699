/*
 * Pairs a String code with a single ServiceDataBean payload.
 */
package com.lb.duoduo.module.Entity;

import com.lb.duoduo.model.bean.ServiceDataBean;

/**
 * 个人中心
 */

public class PersonalServiceListEntity {
	public String code;
	public ServiceDataBean data;
}
