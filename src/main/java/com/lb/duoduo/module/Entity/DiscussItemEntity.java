/*
 * Links a user to a discussion group by pairing user_id with discuss_id and the group's name, each
 * private with a getter and setter. The empty constructor leaves all three null.
 */
package com.lb.duoduo.module.Entity;

/**
 * 讨论组成员
 */
public class DiscussItemEntity {
    private String discuss_id;
    private String user_id;
    private String discuss_name;

    public DiscussItemEntity() {
    }

    public String getDiscuss_id() {
	return discuss_id;
    }

    public void setDiscuss_id(String discuss_id) {
	this.discuss_id = discuss_id;
    }

    public String getUser_id() {
	return user_id;
    }

    public void setUser_id(String user_id) {
	this.user_id = user_id;
    }

    public String getDiscuss_name() {
	return discuss_name;
    }

    public void setDiscuss_name(String discuss_name) {
	this.discuss_name = discuss_name;
    }

}
