/*
 * Holds one coach profile: school id, avatar, name, qualification, graduating school, course list,
 * HTML5 page address and time added. Each getter and setter reads or writes its field directly
 * with no checks, so null or empty values pass straight through.
 */
package com.lb.duoduo.model.bean;

public class MapSchoolTeachers {
    private String schooL_id;
    private String icon;      //教练头像
    private String name;        //教练名称
    private String title;      //证书，教练资质
    private String graduate;      //毕业院校
    private String[] content;       //课程列表
    private String url;         //HTML5地址
    private String date_add;      //添加时间

    public void setSchooL_id(String schooL_id) {
        this.schooL_id = schooL_id;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGraduate(String graduate) {
        this.graduate = graduate;
    }

    /**
     * Stores the caller's array itself, not a copy, so later edits to that array also change the
     * course list held here.
     */
    public void setContent(String[] content) {
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDate_add(String date_add) {
        this.date_add = date_add;
    }

    public String getSchooL_id() {
        return schooL_id;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getGraduate() {
        return graduate;
    }

    /**
     * Returns the stored array itself, so a caller that writes into it changes this bean's course
     * list.
     */
    public String[] getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getDate_add() {
        return date_add;
    }
}
