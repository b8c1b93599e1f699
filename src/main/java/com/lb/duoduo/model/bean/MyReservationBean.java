/*
 * Holds the reservation list response: a code and a list of entries, each pairing the reserved
 * target with the contact name and phone left for it.
 */
package com.lb.duoduo.model.bean;

import java.util.List;

/**
 * 我的预约列表的返回（/map/get_order）
 */
public class MyReservationBean {
    public String code;
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** 一条预约：预约的对象（type、type_id）和留下的姓名、电话 */
    public static class DataBean {
        public String id;
        public String type;
        public String type_id;
        public String name;
        public String phone;
        public String order_type;
        public String date_add;
        /** 预约的园所或商家 */
        public DetailBean detail;
    }

    /**
     * Name, supplier name and address of the reserved place, all kept as strings from the
     * response.
     */
    public static class DetailBean {
        public String name;
        public String supplier_name;
        public String address;
    }
}
