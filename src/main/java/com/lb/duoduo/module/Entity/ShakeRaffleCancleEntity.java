/*
 * Keeps its code and its ShakeRaffleCancleDataBean payload private, and exposes only the payload
 * through a getter and setter.
 */
package com.lb.duoduo.module.Entity;

import com.lb.duoduo.model.bean.ShakeRaffleCancleDataBean;

/**
 * 取消获取的红包
 */
public class ShakeRaffleCancleEntity {
    private int code;
    private ShakeRaffleCancleDataBean data;

    /**
     * Returns the stored reference, which is null until setData is called.
     */
    public ShakeRaffleCancleDataBean getData() {
        return data;
    }

    public void setData(ShakeRaffleCancleDataBean data) {
        this.data = data;
    }
}
