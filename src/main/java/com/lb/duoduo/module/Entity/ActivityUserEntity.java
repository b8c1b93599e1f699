/*
 * A user's mobile number, nickname and icon for an activity.
 */
package com.lb.duoduo.module.Entity;

public class ActivityUserEntity {
    public String user_mobile;
    public String  user_nick;
    public String  user_icon;
}
