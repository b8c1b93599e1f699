/*
 * Holds one order with its prices, payment and shipping fields, status, address and product list.
 */
package com.lb.duoduo.model.bean;

import com.lb.duoduo.module.Entity.ProductBean;

import java.util.List;

public class OrderBean {
    public String id;
    public String user_id;
    public String sale_price;
    public String pay;
    public String total;
    public String note;
    /**
     * status and payment are ints, but every price is a String, so sums need parsing first; for
     * example, Double.parseDouble("9.90") gives 9.9.
     */
    public int status;
    public String date_add;
    public String prepayid;
    public String shipping_price;
    public String shipping_price_payment;
    public String shipping_order;
    public String shipping;
    public String user_address_id;
    public String img_url;
    public String order_nums;
    public String name;
    public int payment;
    public AddressBean address;
    public List<ProductBean> product;

}
