/*
 * Holds one shop's full profile: name, type, address, intro, description tabs, images, contact
 * details and hours, map coordinates, collection and comment counts, price, and its activities
 * with their images. Each getter returns its field as stored and each setter replaces it with no
 * checks, so null or empty values pass straight through. Counts and money values are kept as
 * strings.
 */
package com.lb.duoduo.model.bean;

import java.util.List;

public class ShopBean extends BaseBean {
    private String  name;   //名称
    private String  type;
    private String  address;//地址
    private String content;//简介
    /**
     * Each ShopDescBean is one description tab, and getDesc hands back this list itself, so
     * changes a caller makes to it show up here.
     */
    private List<ShopDescBean> desc;  //详情
    private String img_url;
    private String date_add;
    private String tip;
    private String notice;
    private String tags;
    private String phone;
    private String worktime;
    private String coordinate;
    /**
     * This count is kept as text, so it must be parsed before doing arithmetic; for example,
     * Integer.parseInt("12") + 1 gives 13, while non-numeric text throws NumberFormatException.
     */
    private String collections;//被收藏次数
    /**
     * Because this flag is held as text, test it with "1".equals(getIs_collection()), which gives
     * false rather than throwing when the value is null.
     */
    private String is_collection;//0-;1
    private String pay_money;//餐饮人均价，宠物/乐园单次入园价
    private String commentCount;//留言数
    /**
     * amap_id is declared further down, and Java lets methods use a field declared after them, so
     * the order here has no effect.
     */
    public String getAmap_id() {
        return amap_id;
    }

    public void setAmap_id(String amap_id) {
        this.amap_id = amap_id;
    }

    private String amap_id;
    private String wx;



    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * The four acts setters each replace a whole field. The counts in acts_cnt and acts_imgs_cnt
     * are stored separately and are not derived from the list sizes, so they can differ.
     */
    public void setActs_cnt(String acts_cnt) {
        this.acts_cnt = acts_cnt;
    }

    public void setActs(List<MapShopActsBean> acts) {
        this.acts = acts;
    }

    public void setActs_imgs_cnt(String acts_imgs_cnt) {
        this.acts_imgs_cnt = acts_imgs_cnt;
    }

    public void setAct_imgs(List<ShopDesDetailBean> act_imgs) {
        this.act_imgs = act_imgs;
    }

    private String                  acts_cnt;
    private List<MapShopActsBean> acts;
    private String acts_imgs_cnt;
    private List<ShopDesDetailBean> act_imgs;

    public String getActs_cnt() {
        return acts_cnt;
    }

    /**
     * Returns the stored list itself, as getDesc and getAct_imgs also do; a null list stays null.
     */
    public List<MapShopActsBean> getActs() {
        return acts;
    }

    public String getActs_imgs_cnt() {
        return acts_imgs_cnt;
    }

    public List<ShopDesDetailBean> getAct_imgs() {
        return act_imgs;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }

    public List<ShopDescBean> getDesc() {
        return desc;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getDate_add() {
        return date_add;
    }

    public String getTip() {
        return tip;
    }

    public String getNotice() {
        return notice;
    }

    public String getTags() {
        return tags;
    }

    public String getPhone() {
        return phone;
    }

    public String getWorktime() {
        return worktime;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public String getCollections() {
        return collections;
    }

    public String getIs_collection() {
        return is_collection;
    }

    public String getPay_money() {
        return pay_money;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDesc(List<ShopDescBean> desc) {
        this.desc = desc;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setDate_add(String date_add) {
        this.date_add = date_add;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setWorktime(String worktime) {
        this.worktime = worktime;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public void setCollections(String collections) {
        this.collections = collections;
    }

    public void setIs_collection(String is_collection) {
        this.is_collection = is_collection;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }
}
