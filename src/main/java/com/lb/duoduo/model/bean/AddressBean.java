/*
 * Plain holder for an order's shipping address, with receiver, mobile, region parts, detail and
 * zip code kept as strings.
 */
package com.lb.duoduo.model.bean;

public class AddressBean {
    public String id;
    public String zipcode;
    public String order_id;
    public String province;
    public String city;
    public String area;
    public String detail;
    public String mobile;
    public String receiver;
    public String date_add;
}
