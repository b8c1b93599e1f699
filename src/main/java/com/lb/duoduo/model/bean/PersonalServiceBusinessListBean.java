/*
 * Holds one business in a service list; Gson fills amapId and payMoney from the JSON keys amap_id
 * and pay_money, while the other fields keep their own names as keys under Gson's default naming.
 */
package com.lb.duoduo.model.bean;

import com.google.gson.annotations.SerializedName;

public class PersonalServiceBusinessListBean {
    public String id;
    public String type;//0硬隔  1软隔
    @SerializedName("amap_id")
    public String amapId;
    public String coordinate;
    @SerializedName("pay_money")
    public String payMoney;
    public String money;
    public String category;
    public String img_url;
    public String landmark;
    public String landmark_id;
    public String collections;
    public String supplier_name;// 商家名称
}
