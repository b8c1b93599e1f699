package com.lb.duoduo.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so it can travel in a Bundle; teachers must stay Serializable too. class_id is
 * text, separate from the inherited int id.
 */
public class ClassBean extends BaseBean implements Serializable {

    /**
     * class_id : 94
     * class_name : 班 at lv
     * class_background : 93_Xy_log.jpg
     * class_icon : 151_mE_logo.jpg
     * is_class_chat_close : N
     * is_class_master_teacher : N
     * filter_status : N
     * teachers : [{"user_sex":"男","is_active":"Y","user_nick":"冬 at 8O","user_id":"88","user_icon":"42_GN_logo.jpg"}]
     */

    public String class_id;
    public String class_name;
    public String class_background;
    public String class_icon;
    public String school_img;
    /**
     * Flags in this class are the strings "Y" or "N", not booleans.
     */
    public String is_class_chat_close;
    public String is_class_master_teacher;
    public String filter_status;
    public List<TeacherBean> teachers;

    /**
     * 班级相册是否可见
     */
    public String class_gallery_can_show;

    /**
     * 是否屏蔽群成员 以 不在接收该椒信息
     */
    public String is_show_member;



    public String is_private_chat_close;


    public String is_parent_show_attence;
}
