/*
 * Carries a title and a snippet text for one map point.
 */
package com.lb.duoduo.model.bean;

public class MapPoiBean {
    public String title;
    public String snippet;
}
