/*
 * A user's id, nickname and icon, all as strings.
 */
package com.lb.duoduo.module.Entity;

public class IUser {
    public String user_id;
    public String user_nick;
    public String user_icon;
}
