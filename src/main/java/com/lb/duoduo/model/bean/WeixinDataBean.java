package com.lb.duoduo.model.bean;

/**
 * 微信支付结果查询的 data：result 为 true 表示已支付。
 */
public class WeixinDataBean {
    public boolean result;

    public boolean isResult() {
        return result;
    }
}
