/*
 * Bean for one advertisement image, with private fields reached through getters and setters and
 * two constructors. The five-argument constructor and toString cover every field except title,
 * which is set only through setTitle and never appears in the printed form.
 */
package com.lb.duoduo.module.Entity;

/**
 * 广告
 */
public class AdImageEntity {
    private String id;
    private String title;
    /**
     * 访问路径
     */
    private String static_access_url;
    /**
     * 图片路径
     */
    private String img_url;
    /**
     * 是否赠送
     */
    private String is_give;
    /**
     * 赠送时间
     */
    private String give_time;

    public String getId() {
	return id;
    }

    public void setId(String id) {
	this.id = id;
    }

    public String getTitle() {
	return title;
    }

    public void setTitle(String title) {
	this.title = title;
    }

    public String getStatic_access_url() {
	return static_access_url;
    }

    public void setStatic_access_url(String static_access_url) {
	this.static_access_url = static_access_url;
    }

    public String getImg_url() {
	return img_url;
    }

    public void setImg_url(String img_url) {
	this.img_url = img_url;
    }

    public String getIs_give() {
	return is_give;
    }

    public void setIs_give(String is_give) {
	this.is_give = is_give;
    }

    public String getGive_time() {
	return give_time;
    }

    public void setGive_time(String give_time) {
	this.give_time = give_time;
    }

    @Override
    public String toString() {
	return "AdImageEntity [id=" + id + ", static_access_url=" + static_access_url + ", img_url=" + img_url + ", is_give=" + is_give + ", give_time=" + give_time + "]";
    }

    /**
     * Argument order is id, static_access_url, img_url, is_give, give_time. All are strings, so
     * swapping two still compiles, and title stays null.
     */
    public AdImageEntity(String id, String static_access_url, String img_url, String is_give, String give_time) {
	super();
	this.id = id;
	this.static_access_url = static_access_url;
	this.img_url = img_url;
	this.is_give = is_give;
	this.give_time = give_time;
    }

    /**
     * The no-argument form leaves every field null until its setter runs.
     */
    public AdImageEntity() {
	super();
    }
}
