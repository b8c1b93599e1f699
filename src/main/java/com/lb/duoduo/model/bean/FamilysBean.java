package com.lb.duoduo.model.bean;

import java.io.Serializable;

public class FamilysBean extends BaseBean implements Serializable {

    /**
     * user_nick : 嘟 at h7
     * user_id : 88
     * user_icon : 87_a5_logo.jpg
     * title : 父亲
     * is_public : Y
     * is_friend : true
     */

    public String user_nick;
    public String user_id;
    public String user_icon;
    public String title;
    public String is_public;
    /**
     * Text, "true" or "false", not a boolean.
     */
    public String is_friend;

    /**
     * student_id : 220
     * student_name : 王 of S5
     * sex : 男
     * is_active : Y
     */
    public String student_id;
    public String student_name;
    public String sex;
    public String is_active;
}
