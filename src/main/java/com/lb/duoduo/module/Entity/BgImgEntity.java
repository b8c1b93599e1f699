/*
 * Serializable banner entry: id, type, image URL, target URL and title.
 */
package com.lb.duoduo.module.Entity;

import java.io.Serializable;

/**
 * 类的描述：banner数据
 */
public class BgImgEntity implements Serializable {
    public String id;
    public String type;
    public String banner_img_url;
    public String banner_url;
    public String title;
}
