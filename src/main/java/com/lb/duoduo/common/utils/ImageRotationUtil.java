package com.lb.duoduo.common.utils;

/** Another name of BitmapUtil: every member is BitmapUtil's. */
public class ImageRotationUtil extends BitmapUtil {
}
