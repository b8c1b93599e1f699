/*
 * Holds one reply record as public fields; it carries two parallel sets of user id, icon and
 * nickname, the second set prefixed by_.
 */
package com.lb.duoduo.module.Entity;

public class MapReplaysEntity {

    public IdEntity _id;
    public String comment_id;
    public String content;
    public String date_add;
    public String user_id;
    public String user_icon;
    public String user_nick;
	public String by_user_id;
	public String by_user_icon;
	public String by_user_nick;
}
