/*
 * Holds a school's description block: id, type, URL, icon, content lines, image list and time
 * added, with plain getters and setters added to what BaseBean declares.
 */
package com.lb.duoduo.model.bean;

import java.util.Arrays;
import java.util.List;

public class SchoolDescBean extends BaseBean{
    private String school_id;
    private String type;
    private String   url;
    private String   icon;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    /**
     * img_json[] uses the C-style array syntax and has the same type as String[].
     */
    private String[] content;
    private String  img_json[];
    private String date_add;
    private List<String> msgs;

    public String getSchool_id() {
        return school_id;
    }

    public String[] getContent() {
        return content;
    }

    public String[] getImg_json() {
        return img_json;
    }

    /**
     * Builds the list from the array passed in. Arrays.asList wraps it without copying, so the
     * list is fixed-size (add throws UnsupportedOperationException) and set writes through to the
     * array. A null array gives null; for example, {"a","b"} gives [a, b].
     */
    public List<String> getMsgs(String[] content) {
       return content!=null?Arrays.asList(content):null;
    }

    public void setMsgs(List<String> msgs) {
        this.msgs = msgs;
    }

    public String getDate_add() {
        return date_add;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public void setContent(String[] content) {
        this.content = content;
    }

    public void setImg_json(String[] img_json) {
        this.img_json = img_json;
    }

    public void setDate_add(String date_add) {
        this.date_add = date_add;
    }
}
