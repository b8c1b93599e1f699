package com.lb.duoduo.model.bean;

public class GroupInfoBean {


    /**
     * group_icon : 18_J4_logo.jpg
     * group_name : 群 at 70
     * create_user_id : 84
     * create_user_icon : 83_S5_logo.jpg
     * create_user_nick : 雪 at ev
     * filter_status : Y
     * group_id : 87
     */

    public String group_icon;
    public String group_name;
    public String create_user_id;
    public String create_user_icon;
    public String create_user_nick;
    public String filter_status;
    public String group_id;
    /**
     * Not present in the sample, so it can come back null.
     */
    public String group_background;
}
