/*
 * Holds one user record, with every value from the server kept as a string. The same class serves
 * the signed-in user, linked relatives and students, and the student_* fields carry the student
 * data. Being Serializable, it can be stored or passed through Java serialization.
 */
package com.lb.duoduo.model.bean;

import java.io.Serializable;

/**
 * 完整用户信息里的一个用户：登录用户本人、关联账号（亲属，title 为称呼）或家长名下的学生
 * （student_*）。user_identity：1 老师，2 家长，3 园长，4 其他。
 */
public class UserInforBean implements Serializable {
    public String user_id;
    public String user_name;
    public String user_nick;
    public String user_icon;
    public String user_background;
    public String user_pwd;
    public String user_sex;
    /**
     * Identity is text, so roles are compared as "1" to "4", not as numbers.
     */
    public String user_identity;
    public String is_public;
    /**
     * user_red has no getter and is reached only through the public field.
     */
    public String user_red;
    public String mobile;
    public String title;
    /**
     * Filled for student entries; other user entries may leave these unset.
     */
    public String student_id;
    public String student_name;
    public String student_icon;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public String getUser_background() {
        return user_background;
    }

    public String getUser_pwd() {
        return user_pwd;
    }

    public String getUser_sex() {
        return user_sex;
    }

    public String getUser_identity() {
        return user_identity;
    }

    public String getIs_public() {
        return is_public;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTitle() {
        return title;
    }

    public String getStudent_id() {
        return student_id;
    }

    public String getStudent_name() {
        return student_name;
    }

    public String getStudent_icon() {
        return student_icon;
    }
}
