/*
 * Holds the discussion group list response: a code and DiscussItemEntity entries.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

/**
 * 讨论组列表的返回
 */
public class BaseDiscussEntity {
    public String code;
    public List<DiscussItemEntity> data;

    public List<DiscussItemEntity> getData() {
        return data;
    }
}
