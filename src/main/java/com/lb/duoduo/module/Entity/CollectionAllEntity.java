/*
 * Holds the favourites list: a code and entries that pair a type with the collected object's
 * detail.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

/**
 * 我的收藏列表的返回。每项的 type 为 activity、service、play、study 或 kindergarten，
 * detail 为被收藏的对象。
 */
public class CollectionAllEntity {
    public String code;
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        public String type;
        public DetailBean detail;

        public String getType() {
            return type;
        }

        public DetailBean getDetail() {
            return detail;
        }
    }

    /**
     * One shape serves every collected type, holding both name and supplier_name and both img and
     * img_url; only amap_id has a getter.
     */
    public static class DetailBean {
        public String amap_id;
        public String name;
        public String supplier_name;
        public String address;
        public String landmark;
        public String img;
        public String img_url;

        public String getAmap_id() {
            return amap_id;
        }
    }
}
