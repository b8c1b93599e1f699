/*
 * HTTP response carrying an order's payment data, plus the inherited code.
 */
package com.lb.duoduo.model.bean.response;

import com.lb.duoduo.model.bean.PaymentBean;

/**
 * 类的描述：订单支付 http请求返回数据模型
 */
public class PaymentResponse extends BaseResponse {
    public PaymentBean data;
}
