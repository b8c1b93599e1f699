/*
 * Pairs an image record's id with its image URL, both as strings.
 */
package com.lb.duoduo.model.bean;

public class ImgUrlsBean {
    public String id;
    public String img_url;
}
