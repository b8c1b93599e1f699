/*
 * Plain model of one activity. Every field, including times, amounts, people_limit and coordinate,
 * is a String, so callers must parse numbers and dates themselves and handle null when a value is
 * absent.
 */
package com.lb.duoduo.module.Entity;

/**
 * 类的描述：活动信息
 */
public class ActivitiseEntity {
    public String is_delete;
    public String area_id;
    public String notice;
    public String amap_id;
    public String address;
    public String landmark_name;
    public String id;
    public String name;
    public String sid;
    public String type;
    public String img_url;
    public String end_time;
    public String money;
    public String pay_money;
    public String landmark_id;
    public String remark;
    public String content;
    public String date_add;
    public String sign_end_time;
    public String province_id;
    public String phone;
    public String show_count;
    public String start_time;
    public String people_limit;
    public String city_id;
    public String coordinate;
}
