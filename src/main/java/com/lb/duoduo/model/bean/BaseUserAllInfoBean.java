package com.lb.duoduo.model.bean;

import java.util.List;

public class BaseUserAllInfoBean {

    /**
     * school : {"school_name":"宽 of fv","school_id":"126","city_id":"3465","province_id":"3456","area_id":"5894","date_add":"2017-06-06 17:00:23"}
     * config : {"is_friend":false,"baby_tree_is_show":"Y","baby_tree_can_show":"Y"}
     * user_accounts : [{"user_sex":"女","is_active":"Y","user_nick":"雨 at IG","user_id":"151","user_icon":"150_un_logo.jpg","is_edit":"Y"}]
     * classes : [{"class_id":144,"class_name":"班 at g6","class_icon":"187_LK_logo.jpg","class_background":"","is_class_master_teacher":"N","is_class_chat_close":"Y","is_private_chat_close":"N","filter_status":"N","teachers":[]}]
     * student : {"student_name":"9u at u8","student_birthday":"2016-07-11","student_content":"h5","student_id":"256","student_icon":"","student_sex":"男","teacher":[{"user_sex":"男","is_active":"Y","user_nick":"李 at Xq","user_id":"47","user_icon":"38_Lz_logo.jpg"}],"father":"雨 at IG","mother":"雨 at IG","is_friend":false,"class_id":"144","class_name":"班 at g6","is_edit":"N","family":[]}
     * my_students : [{"is_public":"Y","user_nick":"5w at gE","user_id":"151","user_icon":"150_un_logo.jpg","title":"妈妈","is_friend":false,"student_name":"9u at u8","user_sex":"女","student_id":"256","is_active":"Y"}]
     * user : {"user_nick":"雨 at IG","user_icon":"150_un_logo.jpg","user_background":"150_L4_log.jpg","user_id":"151","user_name":"雨 at IG","user_sex":"女","user_pwd":"","is_public":"N","user_identity":"1"}
     * baby_tree_imgs : ["201_2YML_dog.jpg","201_2YSy_fog.jpg","201_2YVC_vog.jpg"]
     * class_share_imgs : ["184_NVS9_fog.jpg","184_NVid_dog.jpg"]
     */

    public SchoolBean school;
    public ConfigBean config;
    /**
     * In the samples, user carries user_identity, which UserBean.getType turns into an int.
     */
    public UserInforBean user;
    public List<UserInforBean> user_accounts;
    public List<ClassBean> classes;
    /**
     * student is a list here but a single object in BaseUserAllInfoObjectBean.
     * UserBean.contractUserBean reads this list form and copies it into babys.
     */
    public List<StudentsBean> student;
    public List<UserInforBean> my_students;
    public List<com.lb.duoduo.module.Entity.MasterSchoolEntity> master_schools;
    /**
     * Image entries are bare file names such as "201_2YML_dog.jpg", not full paths.
     */
    public List<String> baby_tree_imgs;
    public List<String> class_share_imgs;

}
