package com.lb.duoduo.model.bean;

import java.io.Serializable;
import java.util.List;

public class TeacherBean extends BaseBean implements Serializable {

    /**
     * user_sex : 女
     * is_active : Y
     * user_nick : 梅 at Ij
     * user_id : 52
     * user_icon : 11_bV_logo.jpg
     * list_class : [{"class_id":112111,"class_name":"班 at 2A","class_background":"","class_icon":"","is_class_chat_close":"N","is_class_master_teacher":"Y","filter_status":"Y"}]
     */

    public String is_active;
    public String user_nick;
    public String user_id;
    public String user_icon;
    public String is_friend;

    /**
     * 是否为班级群主字段
     */
    public String teacher_is_master;


    /**
     * Classes this teacher is linked to, each a full ClassBean.
     */
    public List<ClassBean> list_class;
}
