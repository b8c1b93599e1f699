/*
 * Header data set in one constructor call. The first five values are private with getters only, so
 * they are fixed after construction, while class_name is public and has no getter. The constructor
 * keeps the given list reference as is, so later changes to that list show through getUser_class.
 */
package com.lb.duoduo.module.Entity;

import com.lb.duoduo.model.bean.ClassBean;

import java.util.List;

/**
 * 个人分享页的头部：昵称、id、头像、所在班级、背景图；没有班级列表时显示 class_name。
 */
public class ShareHeadEntity {
    private String user_name;
    private String user_id;
    private String user_icon;
    private List<ClassBean> user_class;
    private String back_image;
    /**
     * The only field that is public and can be reassigned after construction.
     */
    public String class_name;

    public ShareHeadEntity(String user_name, String user_id, String user_icon, List<ClassBean> user_class,
                           String back_image, String class_name) {
        this.user_name = user_name;
        this.user_id = user_id;
        this.user_icon = user_icon;
        this.user_class = user_class;
        this.back_image = back_image;
        this.class_name = class_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public List<ClassBean> getUser_class() {
        return user_class;
    }

    public String getBack_image() {
        return back_image;
    }
}
