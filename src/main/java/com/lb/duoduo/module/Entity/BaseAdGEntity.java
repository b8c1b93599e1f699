/*
 * Pairs a code string with a list of AdListEntity items behind getters and setters, and toString
 * prints both.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

/**
 * 广告模块返回值
 */
public class BaseAdGEntity {
    private String code;
    private List<AdListEntity> data;

    public String getCode() {
	return code;
    }

    public void setCode(String code) {
	this.code = code;
    }

    public List<AdListEntity> getData() {
	return data;
    }

    public void setData(List<AdListEntity> data) {
	this.data = data;
    }

    @Override
    public String toString() {
	return "BaseAdGEntity [code=" + code + ", data=" + data + "]";
    }

    public BaseAdGEntity() {
	super();
    }

    /**
     * Stores the given list reference as is, so later changes to that list show through getData.
     */
    public BaseAdGEntity(String code, List<AdListEntity> data) {
	super();
	this.code = code;
	this.data = data;
    }

}
