/*
 * Holds a merchant's recent activity list: a code and entries with map id, name and image address.
 */
package com.lb.duoduo.model.bean;

import java.util.List;

/**
 * 商户近期活动列表的返回（/map/get_activity_list）
 */
public class RecentActivityFragmentBean {
    public String code;
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Only amap_id has a getter; name and img_url are read as public fields.
     */
    public static class DataBean {
        public String amap_id;
        public String name;
        public String img_url;

        public String getAmap_id() {
            return amap_id;
        }
    }
}
