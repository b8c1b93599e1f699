package com.lb.duoduo.model.bean;

import java.util.List;

public class GroupBean {

    /**
     * id : 860
     * name : 群 at Fc
     * user_id : 84
     * type : G
     * date_add : 2017-07-05 16:43:36
     * <!--1：群名称 2：班级名称 3：好友名称 4：老师名称 -->
     * class_bg : 178_N1_log.jpg
     * class_id : 86
     * class_icon : 118_cj_logo.jpg
     * is_class_chat_close : N
     * filter_status : N
     * class_name : 班 at VM
     */

    public String id;
    public String name;
    public String user_id;
    public String type;
    public String date_add;
    public String class_bg;
    public String class_id;
    public String class_icon;
    public String is_class_chat_close;
    public String filter_status;
    public String class_name;

    /**
     * Teachers of the class this group belongs to.
     */
    public List<TeacherBean> teacher_users;
    /**
     * create_user : {"user_nick":"妈 on d1","user_icon":"69_5T_logo.jpg","user_background":"69_U2_log.jpg","user_id":"88","is_friend":true,"list_user":[{"user_sex":"女","is_active":"Y","user_id":"103","user_nick":"磊 at t1","user_icon":"20_kI_logo.jpg","is_friend":true,"info":[{"student_birthday":"2017-07-05","student_content":"t6jf","student_icon":"","student_id":"212","student_name":"i at aS"}]}]}
     */

    public UserBean create_user;


}
