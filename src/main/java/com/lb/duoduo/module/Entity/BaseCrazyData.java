/*
 * Pairs a code string with one CrazyEntity, both private behind getters and setters and null until
 * set.
 */
package com.lb.duoduo.module.Entity;

public class BaseCrazyData {
	private String			code;
	private CrazyEntity	data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public CrazyEntity getData() {
		return data;
	}

	public void setData(CrazyEntity data) {
		this.data = data;
	}
}
