/*
 * HTTP response carrying one order as data, plus the inherited code.
 */
package com.lb.duoduo.model.bean.response;

import com.lb.duoduo.model.bean.OrderBean;

/**
 * 类的描述：订单详情 http请求返回数据模型
 */
public class OrderDetailResponse extends BaseResponse {
    public OrderBean data;
}
