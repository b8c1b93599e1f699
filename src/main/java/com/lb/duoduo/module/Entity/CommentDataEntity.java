/*
 * Holds one post for the class circle or growth tree, parsed from the server, together with its
 * comments and likes. The fields are public for direct reads and writes. Only comments has a
 * setter, so that list can be replaced after loading. The local flags isZan and haveWx start
 * false, which is Java's default, until the app sets them.
 */
package com.lb.duoduo.module.Entity;

import java.io.Serializable;
import java.util.List;

/**
 * 班级圈 / 成长树的一条分享：作者、文字、图片地址、评论和点赞。is_action 为 "1" 时是
 * 微信活动的参赛分享（scale 名次，wx 分享内容，wx_nick / wx_zan_size 展示用）。
 * isZan、haveWx 为本地标记，不来自服务器。
 */
public class CommentDataEntity implements Serializable {
    public String id;
    public String class_id;
    public String user_id;
    public String user_nick;
    public String user_icon;
    public String content;
    public String date_add;
    public String event_time;
    /**
     * Image addresses as plain strings; the list may be empty or missing.
     */
    public List<String> imgs;
    public List<CommentsEntity> comments;
    public List<ZansEntity> zans;
    public String is_action;
    public String scale;
    public ShareWxEntity wx;
    public String wx_nick;
    /**
     * An int, unlike the other numeric fields, which are strings.
     */
    public int wx_zan_size;
    public boolean isZan;
    public boolean haveWx;

    public String getId() {
        return id;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public String getContent() {
        return content;
    }

    public String getDate_add() {
        return date_add;
    }

    public String getEvent_time() {
        return event_time;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public List<CommentsEntity> getComments() {
        return comments;
    }

    /**
     * Replaces the whole list, letting the screen update comments in place without reloading the
     * post.
     */
    public void setComments(List<CommentsEntity> comments) {
        this.comments = comments;
    }
}
