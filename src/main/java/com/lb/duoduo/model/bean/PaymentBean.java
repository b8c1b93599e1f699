/*
 * Holds a payment reply: error, result, prepay id, sign, timestamp and nonce string.
 */
package com.lb.duoduo.model.bean;

public class PaymentBean {
    public String error;
    public String result;
    public String prepay_id;
    public String sign;
    public String time_stamp;//时间戳
    public String nonce_str;//随机串
}
