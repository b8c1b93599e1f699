/*
 * Holds an image URL and a title for one service list entry.
 */
package com.lb.duoduo.model.bean;

public class CommendServiceListBean {

    public String imgUrl;
    public String serviceTitle;
}
