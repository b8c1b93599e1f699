/*
 * Response wrapper holding a string code and the CrazyActivity list; only data has a getter.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

/**
 * 疯狂玩伴活动列表的返回
 */
public class CrazyActivitysEntity {
    public String code;
    public List<CrazyActivity> data;

    public List<CrazyActivity> getData() {
        return data;
    }
}
