/*
 * A comment carries its identity in both the nested _id object and comment_id, plus author fields,
 * the optional replied-to user, text, time and images. replays holds the same class, so a comment
 * and its replies form a tree whose depth this class does not limit. Almost all fields have a
 * getter and setter.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

/**
 * 活动 / 园所的一条评论。replays 是对它的回复（同样的结构，by_user_* 为被回复的人），_id 为 {"$id": ...}
 */
public class CrazyComment {
    /**
     * The id string is reached as get_id().get$id(); a missing _id object leaves this null.
     */
    public CrazyCommentId _id;
    public String comment_id;
    public String user_id;
    public String user_nick;
    public String user_icon;
    public String by_user_id;
    public String by_user_nick;
    public String content;
    public String date_add;
    public List<StringEntity> imgs;
    /**
     * comment_id and by_user_id have setters but no getters, so reading them goes through the
     * public fields.
     */
    public List<CrazyComment> replays;

    public CrazyCommentId get_id() {
        return _id;
    }

    public void set_id(CrazyCommentId _id) {
        this._id = _id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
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

    public void setBy_user_id(String by_user_id) {
        this.by_user_id = by_user_id;
    }

    public String getBy_user_nick() {
        return by_user_nick;
    }

    public void setBy_user_nick(String by_user_nick) {
        this.by_user_nick = by_user_nick;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate_add() {
        return date_add;
    }

    public void setDate_add(String date_add) {
        this.date_add = date_add;
    }

    public List<StringEntity> getImgs() {
        return imgs;
    }

    public List<CrazyComment> getReplays() {
        return replays;
    }

    public void setReplays(List<CrazyComment> replays) {
        this.replays = replays;
    }
}
