/*
 * An image URL together with its id.
 */
package com.lb.duoduo.module.Entity;

/**
 * 类的描述：图片地址
 */
public class ImgUrlBean {
    public String img_url;
    public String id;
}
