/*
 * Holds a merchant information response: a code and a list of title and content rows.
 */
package com.lb.duoduo.model.bean;

import java.util.List;

/**
 * 商户信息页的返回（/map/get_supplier_desc_detail）
 */
public class ShopInformationBean {
    public String code;
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** 一行信息：标题（如"营业时间"）和内容 */
    public static class DataBean {
        public String title;
        public String content;
    }
}
