/*
 * Holds a parent category's id, name and sort value, all as strings.
 */
package com.lb.duoduo.model.bean;

public class ParentCatBean {
    public String id;
    public String name;
    public String sort;
}
