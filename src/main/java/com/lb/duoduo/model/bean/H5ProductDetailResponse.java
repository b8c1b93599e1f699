/*
 * Extends BaseResponse with a data field that carries the H5ProductDetailBean payload of the
 * response.
 */
package com.lb.duoduo.model.bean;

import com.lb.duoduo.model.bean.response.BaseResponse;
import com.lb.duoduo.model.bean.response.H5ProductDetailBean;

public class H5ProductDetailResponse extends BaseResponse {
    public H5ProductDetailBean data;
}
