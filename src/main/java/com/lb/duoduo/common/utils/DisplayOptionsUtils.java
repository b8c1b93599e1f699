/*
 * Every name returns ImageOptHelper's general image options except getClassImageOptions, which
 * returns its tree-or-class options; nothing is built here.
 */
package com.lb.duoduo.common.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** 后来的界面取图片显示选项用的名字，选项即 ImageOptHelper 的。 */
public class DisplayOptionsUtils {

    public static DisplayImageOptions getDisplayOptions() {
        return ImageOptHelper.getImgOptions();
    }

    public static DisplayImageOptions getOptions() {
        return ImageOptHelper.getImgOptions();
    }

    public static DisplayImageOptions getAdOptions() {
        return ImageOptHelper.getImgOptions();
    }

    public static DisplayImageOptions getProductImageOptions() {
        return ImageOptHelper.getImgOptions();
    }

    public static DisplayImageOptions getClassImageOptions() {
        return ImageOptHelper.getImgTreeOrClassOptions();
    }
}
