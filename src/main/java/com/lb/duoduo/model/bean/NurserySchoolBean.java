/*
 * Holds one kindergarten's map detail, including location, image, WeChat contact, the collected
 * and signed-up flags, the comment count, description and environment blocks and its teachers. It
 * is filled from the response fields and read through getters.
 */
package com.lb.duoduo.model.bean;

import java.util.List;

/**
 * 亲子地图里幼儿园的详情。is_collection / is_sign 为 "1" 表示已收藏 / 已报名。
 */
public class NurserySchoolBean {
    public String id;
    public String name;
    public String address;
    /**
     * amap_id and coordinate stay raw strings; nothing here parses them.
     */
    public String amap_id;
    public String coordinate;
    public String img;
    public String wx;
    /**
     * These flags are strings, not booleans, so callers compare the text with "1".
     */
    public String is_collection;
    public String is_sign;
    /**
     * The only field with a setter, so the count can be changed locally after loading.
     */
    public String commentCount;
    /** 园所介绍 */
    public SchoolDescBean desc;
    /** 园所环境 */
    public SchoolDescBean env;
    public List<MapSchoolTeachers> teachers;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getAmap_id() {
        return amap_id;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public String getImg() {
        return img;
    }

    public String getWx() {
        return wx;
    }

    public String getIs_collection() {
        return is_collection;
    }

    public String getIs_sign() {
        return is_sign;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public SchoolDescBean getDesc() {
        return desc;
    }

    public SchoolDescBean getEnv() {
        return env;
    }

    public List<MapSchoolTeachers> getTeachers() {
        return teachers;
    }
}
