/*
 * Private integer code and ShakeResultEntityDataBean payload, each reached through a plain getter
 * and setter.
 */
package com.lb.duoduo.module.Entity;

import com.lb.duoduo.model.bean.ShakeResultEntityDataBean;

/**
 * 摇一摇的结果
 *
 */
public class ShakeResultEntity {
	private int code;

	private ShakeResultEntityDataBean data;

	/**
	 * An unset int field defaults to 0, so this returns 0 until setCode runs.
	 */
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public ShakeResultEntityDataBean getData() {
		return data;
	}

	public void setData(ShakeResultEntityDataBean data) {
		this.data = data;
	}
}
