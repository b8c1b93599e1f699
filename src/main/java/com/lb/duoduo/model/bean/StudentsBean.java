package com.lb.duoduo.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so nested teacher and family lists need Serializable types, which TeacherBean and
 * FamilysBean are.
 */
public class StudentsBean extends BaseBean implements Serializable {


    /**
     * student_name : 晶 at Ai
     * student_birthday : 2015-06-01
     * student_content : 10
     * student_id : 31
     * student_icon : 123456789_logo.jpg
     * student_sex : 女
     * teacher : [{"user_sex":"女","is_active":"Y","user_nick":"刚 at Xi","user_id":"146","user_icon":"145_79_logo.jpg"},{"user_sex":"男","is_active":"Y","user_nick":"振 at GT","user_id":"143","user_icon":"142_SG_logo.jpg"}]
     * father : 我 at li
     * mother : 我 at li
     * is_friend : false
     * class_id : 10
     * class_name : rt
     * is_edit : Y
     * family : [{"user_nick":"我 at li","user_id":"33","user_icon":"31_iY_logo.jpg","title":"其它","is_public":"N","is_friend":true},{"user_nick":"嘟 at f0","user_id":"106","user_icon":"105_gx_logo.jpg","title":"父亲","is_public":"Y","is_friend":true},{"user_nick":"熊 at c0","user_id":"198","user_icon":"197_d7_logo.jpg","title":"母亲","is_public":"N","is_friend":true},{"user_nick":"例子","user_id":"199","user_icon":"198_0S_logo.jpg","title":"母亲","is_public":"N","is_friend":false}]
     */

    public String student_name;
    public String student_birthday;
    public String student_content;
    public String student_id;
    public String student_icon;
    public String student_sex;
    public List<TeacherBean> teacher;
    /**
     * father and mother hold nicknames, not user ids.
     */
    public String father;
    public String mother;
    /**
     * Text, "true" or "false", not a boolean.
     */
    public String is_friend;
    public String class_id;
    public String class_name;
    public String is_edit;
    public List<FamilysBean> family;
    /**
     * An int here, though SchoolBean keeps school_id as text.
     */
    public int school_id;
    public String school_name;
}
