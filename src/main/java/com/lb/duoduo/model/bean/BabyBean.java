/*
 * Holds a baby's name, birthday and class, plus BaseBean's int id.
 */
package com.lb.duoduo.model.bean;

public class BabyBean extends BaseBean {
    public String class_id;
    public String class_name;
    public String baby_name;
    public String baby_birthday;
}
