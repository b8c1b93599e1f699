/*
 * Serializable holder for one activity review post: its text, image, post time and flags, plus the
 * poster's id, nick, avatar and area.
 */
package com.lb.duoduo.model.bean;

import java.io.Serializable;

public class ActivityReviewDescBean implements Serializable {
    public String id;
    public String title;
    public String body;
    public String img_url;
    public String date_add;//发表时间
    public String is_active;//报名
    public String pv;
    public String is_hot;//是否火热
    public String user_id;//用户ID
    public String nick;//报名人称
    public String icon;//报名头像
    public String area;//报名地区
}
