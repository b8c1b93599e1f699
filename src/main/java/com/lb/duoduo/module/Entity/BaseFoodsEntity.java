/*
 * Holds the menu response: a code and one Food entry per week.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

/**
 * 食谱的返回：每项是一周的食谱
 */
public class BaseFoodsEntity {
    public String code;
    public List<Food> data;

    public List<Food> getData() {
        return data;
    }
}
