/*
 * Holds one school's ids, location ids and classes; UserBean wraps one in a list and copies its
 * province, city and area ids into the user's position.
 */
package com.lb.duoduo.model.bean;

import java.io.Serializable;
import java.util.List;

public class SchoolBean extends BaseBean implements Serializable {
    /**
     * school_name : 小 of Pz
     * school_id : 16
     * city_id : 1017
     * province_id : 4595
     * area_id : 9346
     * date_add : 2017-05-08 15:51:10
     */

    public String school_name;
    public String school_id;
    public String city_id;
    public String province_id;
    public String area_id;
    public String date_add;
    public String group_id;
    public String is_active;
    public String is_public;
    public List<ClassBean> classes;
}
