/*
 * Holds one comment on a post, either filled field by field from the response or built locally
 * with the five-argument constructor. isHCall is a local flag and starts false.
 */
package com.lb.duoduo.module.Entity;

import java.io.Serializable;

/**
 * 班级圈 / 成长树上的一条评论。isHCall 为本地标记，不来自服务器。
 */
public class CommentsEntity implements Serializable {
    public String id;
    public String user_id;
    public String content;
    public String user_nick;
    public String user_icon;
    public boolean isHCall;

    /**
     * Leaves every field null and isHCall false, ready for a parser or caller to fill the public
     * fields.
     */
    public CommentsEntity() {
    }

    /**
     * Sets the five server-backed fields; isHCall keeps its default false.
     */
    public CommentsEntity(String id, String user_id, String content, String user_nick, String user_icon) {
        this.id = id;
        this.user_id = user_id;
        this.content = content;
        this.user_nick = user_nick;
        this.user_icon = user_icon;
    }

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
    }
}
