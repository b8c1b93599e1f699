/*
 * Holds one service category: its id, image URL and display name.
 */
package com.lb.duoduo.model.bean;

public class CommendServiceCategoryBean {
    public String id;
    public String img_url; //图片网址
    public String name; //标题
}
