/*
 * Pairs a code string with a list of QNtokenEntity items behind getters and setters, and toString
 * prints both.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

/**
 * TOKEN返回对象
 */
public class BaseToken {
    private String code;
    private List<QNtokenEntity> data;

    public String getCode() {
	return code;
    }

    public void setCode(String code) {
	this.code = code;
    }

    public List<QNtokenEntity> getData() {
	return data;
    }

    public void setData(List<QNtokenEntity> data) {
	this.data = data;
    }

    @Override
    public String toString() {
	return "BaseToken [code=" + code + ", data=" + data + "]";
    }

    /**
     * Keeps the passed list reference itself, so no copy is made.
     */
    public BaseToken(String code, List<QNtokenEntity> data) {
	super();
	this.code = code;
	this.data = data;
    }

    public BaseToken() {
	super();
    }

}
