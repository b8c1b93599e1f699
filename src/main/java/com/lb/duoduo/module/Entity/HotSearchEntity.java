/*
 * Hot-search reply: a string code plus, in data, a separate list of search terms for each of five
 * categories.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

/**
 * 类的描述：热门搜索实体类
 */
public class HotSearchEntity {
    public String code;
    public HotSearchCategory data;

    /**
     * 类的描述：热门搜索分类型
     */
    public static class HotSearchCategory {
        public List<String> study;
        public List<String> supplier;
        public List<String> activity;
        public List<String> play;
        public List<String> service;
    }
}
