/*
 * Holds one shop activity shown on a map, namely its amap_id, name and image URL, with plain
 * accessors added to what BaseBean declares.
 */
package com.lb.duoduo.model.bean;

public class MapShopActsBean extends BaseBean{
    private String  amap_id;
    private String name;
    private String img_url;

    public String getAmap_id() {
        return amap_id;
    }

    public String getName() {
        return name;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setAmap_id(String amap_id) {
        this.amap_id = amap_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
