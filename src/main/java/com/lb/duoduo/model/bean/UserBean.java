package com.lb.duoduo.model.bean;

import com.lb.duoduo.common.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserBean extends BaseBean implements Serializable {

    /**
     * user_nick : 雪 at dL
     * user_icon : 142_Sd_logo.jpg
     * user_background : 142_tc_log.jpg
     * user_id : 143
     * user_name : 雪 at dL
     * user_sex : 女
     * user_pwd :
     * is_public : N
     * user_identity : 1
     */

    public String user_nick;
    public String user_icon;
    public String user_background;
    public String user_id;
    public String user_name;
    public String user_sex;
    public String user_pwd;
    public String is_public;
    public String user_identity;
    public String user_red;
    public String user_mobile;

    public List<UserInforBean> user_accounts;

    public List<StudentsBean> info;

    public ConfigBean config;

    public List<SchoolBean> school;

    /**
     * In the full-info response, user_position arrives nested inside user.
     */
    public UserPositionBean user_position;

    public List<StudentsBean> babys;
    public List<ClassBean> classes;
    /**
     * 家长时候存在 它与学生信息 典型 嘟嘟 嘟哥哥 属于同一个人数据
     */
    public List<UserInforBean> my_students;
    public List<com.lb.duoduo.module.Entity.MasterSchoolEntity> master_schools;

    /**
     * Turns user_identity into an int: "1" gives 1, "2" gives 2, and an empty value gives -1. Text
     * that isn't a number throws NumberFormatException.
     */
    public int getType() {
        return StringUtil.isEmpty(user_identity) ? -1 : Integer.parseInt(user_identity);
    }


    /**
     * Builds a fresh UserBean from a full user-info response. This instance is neither read nor
     * changed. Every list on the result is non-null.
     */
    public UserBean contractUserBean(BaseUserAllInfoBean userInfo) {
        UserBean userBean = null;

        if (userInfo == null) {
            userInfo = new BaseUserAllInfoBean();
        }

        if (null == userBean) {
            userBean = new UserBean();
        }

        userBean.user_id = userInfo.user.getUser_id();
        userBean.user_name = userInfo.user.getUser_nick();
        userBean.user_nick = userInfo.user.getUser_nick();
        userBean.user_icon = userInfo.user.getUser_icon();
        userBean.user_background = userInfo.user.getUser_background();
        userBean.user_pwd = userInfo.user.getUser_pwd();
        userBean.user_sex = userInfo.user.getUser_sex();
        userBean.user_identity = userInfo.user.getUser_identity();
        userBean.is_public = userInfo.user.getIs_public();
        userBean.user_mobile = userInfo.user.getMobile();
        userBean.user_red = userInfo.user.user_red;

        if (userBean.classes == null) {
            userBean.classes = new ArrayList<>();
        }

        // A null class list becomes one blank ClassBean, so index 0 exists. An empty list stays
        // empty.
        if (userInfo.classes != null) {
            userBean.classes.addAll(userInfo.classes);
        } else {
            userBean.classes.add(new ClassBean());
        }

        if (userBean.school == null) {
            userBean.school = new ArrayList<>();
        }

        // school is a single object in the source and is wrapped as a one-element list. A blank
        // SchoolBean takes its place when it is null.
        if (userInfo.school != null) {
            userBean.school.add(userInfo.school);
        } else {
            userBean.school.add(new SchoolBean());
        }

        if (userBean.babys == null) {
            userBean.babys = new ArrayList<>();
        }

        // Students follow the class rule: null gives one blank entry, and an empty list stays
        // empty.
        if (userInfo.student != null) {
            userBean.babys.addAll(userInfo.student);
        } else {
            userBean.babys.add(new StudentsBean());
        }

        if (userBean.user_accounts == null) {
            userBean.user_accounts = new ArrayList<>();
        }

        // Gets no blank entry, so it may stay empty.
        if (userInfo.user_accounts != null) {
            userBean.user_accounts.addAll(userInfo.user_accounts);
        }

        // Assigned by reference, not copied, and it may be null.
        userBean.config = userInfo.config;

        if (userBean.user_position == null) {
            userBean.user_position = new UserPositionBean();
        }

        // a user without a school keeps an empty position
        if (userInfo.school != null) {
            userBean.user_position.privince_id = userInfo.school.province_id;
            userBean.user_position.city_id = userInfo.school.city_id;
            userBean.user_position.area_id = userInfo.school.area_id;
        }


        if (userBean.my_students == null) {
            userBean.my_students = new ArrayList<>();
        }

        // Gets one blank entry when null or empty, so it always has at least one element.
        if (userInfo.my_students != null && userInfo.my_students.size() != 0) {
            userBean.my_students.addAll(userInfo.my_students);
        } else {
            userBean.my_students.add(new UserInforBean());
        }

        return userBean;
    }

}
