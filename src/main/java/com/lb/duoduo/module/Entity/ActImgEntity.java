/*
 * Holds one activity image URL; ActivtiyFamilyDetailEntity lists these in act_imgs.
 */
package com.lb.duoduo.module.Entity;

/**
 * 类的描述：活动图片封装
 */
public class ActImgEntity {
    public String url;
}
