/*
 * Base for HTTP response models; holds only the integer result code.
 */
package com.lb.duoduo.model.bean.response;

public class BaseResponse {
    public int code;
}
