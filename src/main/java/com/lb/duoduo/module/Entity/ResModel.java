package com.lb.duoduo.module.Entity;

import java.io.Serializable;

// 通用model
public class ResModel implements Serializable {
    /**
     * code is a String, so the 110 check is a text comparison.
     */
    public String code;// 110成功 一般用于登录

    public String message;//111 失败，// 用于 接入小区

}
