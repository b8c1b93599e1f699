/*
 * Holds two URL strings for one image, as listed in comment records.
 */
package com.lb.duoduo.module.Entity;

public class MapImagEntity {
    public String img_url;
    public String md5_img_url;
}
