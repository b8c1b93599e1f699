/*
 * Maps a reply code plus a list of user entries, each nesting students and their teachers.
 */
package com.lb.duoduo.model.bean;

import java.util.List;

public class BaseListUserInfoBean {


    /**
     * data : [{"user_nick":"璃 at Cw","user_icon":"127_Tt_logo.jpg","user_background":"37_d_log.jpg","user_id":"127","student":[{"student_name":"5f at Eo","student_birthday":"2016-07-14","student_content":"d3","student_id":"185","student_icon":"30_N8_logo.jpg","teacher":[{"user_sex":"女","is_active":"Y","user_nick":"顾 at 12","user_id":"97","user_icon":"87_3a_logo.jpg"},{"user_sex":"男","is_active":"Y","user_nick":"昱 at R2","user_id":"116","user_icon":"107_ul_logo.jpg"}],"student_sex":"男"}]}]
     * code : success
     */

    public String code;
    /**
     * In the sample, code is "success" and each entry pairs a user with a student array.
     */
    public List<UserInforBean> data;

}
