/*
 * Detail model of an activity the user joined. Unlike ActivitiseEntity, money is a double and
 * images come as act_imgs, a list of ActImgEntity. Everything else, including pay_money and the
 * times, stays a String for callers to parse.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

/**
 * 类的描述：我参与的主题活动
 */
public class ActivtiyFamilyDetailEntity {
    public String collections;
    public String is_delete;
    public String address;
    public String landmark_id;
    public String people_limit;
    public String notice;
    public String content;
    public String date_add;
    public List<ActImgEntity> act_imgs;
    public String phone;
    public double money;
    public String wx;
    public String name;
    public String activitys;
    public String sign_end;
    public String sign_end_time;
    public String type;
    public String amap_id;
    public String remark;
    public String start_time;
    public String is_collection;
    public String id;
    public String sid;
    public String coordinate;
    public String end_time;
    public String img_url;
    public String pay_money;
}
