/*
 * Private integer code and WeixinDataBean payload behind plain getters and setters; the code reads
 * 0 until it is set.
 */
package com.lb.duoduo.module.Entity;

import com.lb.duoduo.model.bean.WeixinDataBean;

public class WeixinResultEntity {

	private int code;

	private WeixinDataBean data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public WeixinDataBean getData() {
		return data;
	}

	public void setData(WeixinDataBean data) {
		this.data = data;
	}
}
