package com.lb.duoduo.config;

/**
 * 新版页面用到的常量。
 */
public class AppConstants {
    /** 用户没有手机号时，预约对话框里预填的电话（空：由用户自己填写） */
    public static final String DEFAULT_PHONE = "";
}
