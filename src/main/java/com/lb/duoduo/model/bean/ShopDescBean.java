/*
 * Holds one shop description tab: ids, title text, sort key, default and active icons, icon text,
 * and the detail images listed under it, with plain getters and setters added to what BaseBean
 * declares.
 */
package com.lb.duoduo.model.bean;

import java.util.List;

public class ShopDescBean extends BaseBean {


    /**
     * sid and tab_id share the same note but are separate fields that nothing here keeps in step.
     */
    private String  sid; //标签模板ID
    private String  tab_id; //标签模板ID
    private String  content; //描述标题
    /**
     * sort is a string, so comparing these values as strings puts "10" before "9"; parse them
     * first to order the tabs numerically.
     */
    private String sort;
    private String icon_default;
    private String icon_active;

    private List<ShopDesDetailBean> detail;



    private String icon_txt;  //描述文本

    public void setIcon_txt(String  icon_txt) {
        this.icon_txt = icon_txt;
    }
    public String  getIcon_txt() {

        return icon_txt;
    }

    public String getSid() {
        return sid;
    }

    public String getTab_id() {
        return tab_id;
    }

    public String getContent() {
        return content;
    }

    public String getSort() {
        return sort;
    }

    public String getIcon_default() {
        return icon_default;
    }

    public String getIcon_active() {
        return icon_active;
    }

    public List<ShopDesDetailBean> getDetail() {
        return detail;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setTab_id(String tab_id) {
        this.tab_id = tab_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setIcon_default(String icon_default) {
        this.icon_default = icon_default;
    }

    public void setIcon_active(String icon_active) {
        this.icon_active = icon_active;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setDetail(List<ShopDesDetailBean> detail) {
        this.detail = detail;
    }
}
