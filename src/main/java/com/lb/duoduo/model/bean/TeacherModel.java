/*
 * Serializable holder for one teacher: school id, icon, names, mobile, check and active flags,
 * remark, a count and an int index.
 */
package com.lb.duoduo.model.bean;

import java.io.Serializable;

public class TeacherModel implements Serializable {
    public String id;
    public String school_id;
    public String icon;
    public String name;
    public String alias;
    public String nick;
    public String checked;
    public String mobile;
    public String is_active;
    public String remark;
    public int index;
    public String count;


}
