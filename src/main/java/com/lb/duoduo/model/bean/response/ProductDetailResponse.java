/*
 * HTTP response carrying one product's details as data, plus the inherited code.
 */
package com.lb.duoduo.model.bean.response;

import com.lb.duoduo.module.Entity.ProductBean;

/**
 * 类的描述：商品详情 http请求返回数据模型
 */
public class ProductDetailResponse extends BaseResponse {
    public ProductBean data;
}
