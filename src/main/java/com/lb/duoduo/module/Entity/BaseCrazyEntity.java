/*
 * Holds the playmate group list: a code and CrazyItemEntity entries.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

/**
 * 疯狂玩伴群列表的返回
 */
public class BaseCrazyEntity {
    public String code;
    public List<CrazyItemEntity> data;

    public List<CrazyItemEntity> getData() {
        return data;
    }
}
