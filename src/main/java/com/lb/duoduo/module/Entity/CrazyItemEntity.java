/*
 * Plain holder for one group's id, name and icon. Name and icon have setters and can change after
 * loading, while class_id has only a getter besides its public field.
 */
package com.lb.duoduo.module.Entity;

/**
 * 疯狂玩伴群：群 id（融云群聊 id）、名称、图标
 */
public class CrazyItemEntity {
    public String class_id;
    public String class_name;
    public String class_icon;

    public String getClass_id() {
        return class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getClass_icon() {
        return class_icon;
    }

    public void setClass_icon(String class_icon) {
        this.class_icon = class_icon;
    }
}
