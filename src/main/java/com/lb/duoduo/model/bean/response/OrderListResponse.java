/*
 * HTTP response carrying a list of orders as data, plus the inherited code.
 */
package com.lb.duoduo.model.bean.response;

import com.lb.duoduo.model.bean.OrderBean;

import java.util.List;

/**
 * 类的描述：订单列表 http请求返回数据模型
 */
public class OrderListResponse extends BaseResponse {
    public List<OrderBean> data;
}
