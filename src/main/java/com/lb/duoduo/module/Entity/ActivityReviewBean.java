/*
 * One activity-review entry; ReviewListActivity opens its url and ignores entries whose id is "0".
 */
package com.lb.duoduo.module.Entity;

/**
 * 类的描述：活动回顾
 */

public class ActivityReviewBean {

    //活动回顾
    public String id;
    public String user_id;
    public String user_nick;
    public String user_icon;
    public String title;
    public String img_url;
    public String summary;
    public String area;
    public String date_add;
    public String pv;

    public String url;
}
