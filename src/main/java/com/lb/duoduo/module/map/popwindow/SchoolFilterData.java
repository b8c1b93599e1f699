/*
 * Container with one public list field of nested Item values.
 */
package com.lb.duoduo.module.map.popwindow;

import java.util.List;

/**
 * 幼儿园筛选项的返回
 */
public class SchoolFilterData {
    public List<Item> items;

    public static class Item {
    }
}
