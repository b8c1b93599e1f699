/*
 * Pairs a code string with a list of AdImageEntity ads, exposed through getters, setters and
 * toString, which prints the list through each element's own toString.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

/**
 * 广告返回值转换类
 */
public class AdvertisementEntity {
    private String code;
    private List<AdImageEntity> data;

    public String getCode() {
	return code;
    }

    public void setCode(String code) {
	this.code = code;
    }

    public List<AdImageEntity> getData() {
	return data;
    }

    public void setData(List<AdImageEntity> data) {
	this.data = data;
    }

    @Override
    public String toString() {
	return "AdvertisementEntity [code=" + code + ", data=" + data + "]";
    }

    public AdvertisementEntity(String code, List<AdImageEntity> data) {
	super();
	this.code = code;
	this.data = data;
    }

    /**
     * Both fields stay null until set.
     */
    public AdvertisementEntity() {
	super();
    }

}
