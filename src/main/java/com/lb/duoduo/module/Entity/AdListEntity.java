/*
 * Holds one advertisement item, an image address and the page address opened for it.
 */
package com.lb.duoduo.module.Entity;

/**
 * 广告列表的一项：图片和点开后的网页地址
 */
public class AdListEntity {
    public String img_url;
    public String static_access_url;

    public String getImg_url() {
        return img_url;
    }

    public String getStatic_access_url() {
        return static_access_url;
    }
}
