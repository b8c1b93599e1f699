/*
 * One banner: its image path, its target link, how long it shows (times, an int), and its gift
 * fields.
 */
package com.lb.duoduo.module.Entity;

public class Banner {
    public String id;
    public String title;
    /**
     * banner路径
     */
    public String banner_img_url;
    /**
     * 显示时长
     */
    public int times;
    /**
     * Banner跳转地址
     */
    public String banner_url;
    public String is_give;
    public String give_time;
}
