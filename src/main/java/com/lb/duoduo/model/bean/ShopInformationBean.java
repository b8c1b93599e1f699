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

    public static class DataBean {
    }
}
