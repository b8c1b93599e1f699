/*
 * Holds the creating user's id, nickname and icon path as private strings with getters and
 * setters. The empty constructor leaves all three null.
 */
package com.lb.duoduo.module.Entity;

public class CrazyCreateUserEntity {
    private String create_user_id;
    private String create_user_nick;
    private String create_user_icon;

    public CrazyCreateUserEntity() {
    }

    public String getCreate_user_id() {
	return create_user_id;
    }

    public void setCreate_user_id(String create_user_id) {
	this.create_user_id = create_user_id;
    }

    public String getCreate_user_nick() {
	return create_user_nick;
    }

    public void setCreate_user_nick(String create_user_nick) {
	this.create_user_nick = create_user_nick;
    }

    public String getCreate_user_icon() {
	return create_user_icon;
    }

    public void setCreate_user_icon(String create_user_icon) {
	this.create_user_icon = create_user_icon;
    }

    @Override
    public String toString() {
	// Wraps each value in single quotes, so a null field prints as the text null inside quotes,
	// for example create_user_nick='null'.
	return "CrazyCreateUserEntity{" + "create_user_id='" + create_user_id + '\''
		+ ", create_user_nick='" + create_user_nick + '\'' + ", create_user_icon='"
		+ create_user_icon + '\'' + '}';
    }
}
