/*
 * Maps a full account reply in which student is one object, not a list, and which carries no
 * master_schools; the other fields match BaseUserAllInfoBean by name and type.
 * UserBean.contractUserBean takes only the list-shaped BaseUserAllInfoBean, so this shape cannot
 * be passed to it.
 */
package com.lb.duoduo.model.bean;

import java.util.List;

public class BaseUserAllInfoObjectBean {

    /**
     * school : {"school_name":"宽 of 8P","school_id":"87","city_id":"3261","province_id":"3321","area_id":"5735","date_add":"2017-05-12 15:50:25","id":2}
     * config : {"is_friend":true,"baby_tree_is_show":"Y","baby_tree_can_show":"Y"}
     * user_accounts : [{"user_sex":"男","is_active":"Y","user_nick":"磊 at 5r","user_id":"87","user_icon":"86_5q_logo.jpg","is_edit":"N"}]
     * classes : [{"class_id":86,"class_name":"班 at VM","class_icon":"","class_background":"","is_class_master_teacher":"Y","is_class_chat_close":"N","is_private_chat_close":"N","is_show_member":"N","is_parent_show_attence":"Y","filter_status":"N","teachers":[{"user_sex":"女","is_active":"Y","list_class":[{"class_id":86,"class_name":"班 at VM","class_icon":"","class_background":"","is_class_master_teacher":"Y","is_class_chat_close":"N","is_private_chat_close":"N","is_show_member":"N","is_parent_show_attence":"Y","filter_status":"N"}],"teacher_is_master":"Y","user_nick":"雪 at ev","user_id":"84","user_icon":"83_S5_logo.jpg"},{"user_sex":"男","is_active":"Y","list_class":[{"class_id":86,"class_name":"班 at VM","class_icon":"","class_background":"","is_class_master_teacher":"Y","is_class_chat_close":"N","is_private_chat_close":"N","is_show_member":"N","is_parent_show_attence":"Y","filter_status":"N"}],"teacher_is_master":"N","user_nick":"磊 at 5r","user_id":"87","user_icon":"86_5q_logo.jpg"}]}]
     * student : {"student_name":"霜 at Ja","student_birthday":"2017-05-28","student_content":"88","student_id":"192","student_icon":"","student_sex":"男","teacher":[{"user_sex":"女","is_active":"Y","user_nick":"雪 at ev","user_id":"84","user_icon":"83_S5_logo.jpg"},{"user_sex":"男","is_active":"Y","user_nick":"磊 at 5r","user_id":"87","user_icon":"86_5q_logo.jpg"}],"father":"雪 at ev","mother":"磊 at 5r","is_friend":true,"class_id":"86","class_name":"班 at VM","is_edit":"Y","family":[{"is_public":"Y","user_nick":"磊 at 5r","user_id":"87","user_icon":"86_5q_logo.jpg","student_id":"192","title":"父亲","is_friend":true,"id":37,"student_name":"霜 at Ja","user_sex":"男"},{"is_public":"N","user_nick":"雪 at ev","user_id":"84","user_icon":"83_S5_logo.jpg","student_id":"192","title":"母亲","is_friend":true,"id":38,"student_name":"","user_sex":"女"}]}
     * user : {"user_nick":"雪 at ev","user_id":"84","user_name":"","user_icon":"83_S5_logo.jpg","user_background":"","user_sex":"","user_identity":"2","user_pwd":"","is_public":"N","user_red":"N","user_position":{"privince_id":"3456","city_id":"6041","area_id":"7075","id":184}}
     * baby_tree_imgs : []
     * class_share_imgs : []
     */

    public SchoolBean school;
    public ConfigBean config;
    /**
     * The user entry; in the sample it nests a user_position with province, city and area ids.
     */
    public UserInforBean user;
    /**
     * A single student object; in the sample its family holds kin entries, each with a title and
     * an is_public flag.
     */
    public StudentsBean student;

    public List<UserInforBean> user_accounts;
    /**
     * In the sample each class lists its teachers, and each teacher again lists the classes it
     * belongs to.
     */
    public List<ClassBean> classes;
    /**
     * my_students reuses UserInforBean, the same type as user and user_accounts.
     */
    public List<UserInforBean> my_students;
    /**
     * Both image lists hold file-name strings and, as the sample shows, can be empty.
     */
    public List<String> baby_tree_imgs;
    public List<String> class_share_imgs;

}
