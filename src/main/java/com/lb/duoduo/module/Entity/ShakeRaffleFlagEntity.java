/*
 * Holds a private list of ShakeRaffleFlagDataBean items, exposed through a getter and setter.
 */
package com.lb.duoduo.module.Entity;

import com.lb.duoduo.model.bean.ShakeRaffleFlagDataBean;

import java.util.List;

/**
 * 获取抽奖红包响应的信息
 */
public class ShakeRaffleFlagEntity {

    private int code;
    private List<ShakeRaffleFlagDataBean> data;

    /**
     * Returns the list itself, not a copy, so changes made by a caller are seen here; null until
     * set.
     */
    public List<ShakeRaffleFlagDataBean> getData() {
        return data;
    }

    public void setData(List<ShakeRaffleFlagDataBean> data) {
        this.data = data;
    }
}
