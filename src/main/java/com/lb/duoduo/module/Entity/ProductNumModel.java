/*
 * Paging counters, each an int with a getter and setter. No check ties cur_page to total_page or
 * count_items: values are stored as given, and an unset field stays at the int default of 0.
 */
package com.lb.duoduo.module.Entity;

/**
 * 商品列表的分页：当前页、总页数、商品总数
 */
public class ProductNumModel {
    public int cur_page;
    public int total_page;
    public int count_items;

    public int getCur_page() {
        return cur_page;
    }

    public void setCur_page(int cur_page) {
        this.cur_page = cur_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public int getCount_items() {
        return count_items;
    }

    public void setCount_items(int count_items) {
        this.count_items = count_items;
    }
}
