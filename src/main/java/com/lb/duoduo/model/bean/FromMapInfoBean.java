/*
 * Keeps a district name with latitude and longitude, all private and with no accessors.
 */
package com.lb.duoduo.model.bean;

public class FromMapInfoBean {
    private String district;      //区县
    private double latitude;    //纬度
    private double longtude;   //经度
}
