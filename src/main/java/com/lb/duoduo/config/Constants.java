/*
 * Collects com.lb.duoduo-prefixed string keys that signal icon, background and name changes, plus
 * an invite event, a bundle key and a filter status.
 */
package com.lb.duoduo.config;

public class Constants {

	// 描述班级圈内容发生变化

    public static final String CRAZY_ICON_CHANGE = "com.lb.duoduo.crazyIconChange";
    public static final String CRAZY_BG_CHANGE = "com.lb.duoduo.crazyBgChange";
    public static final String CRAZY_NAME_CHANGE = "com.lb.duoduo.crazyNameChange";
    
    /**
     * These values spell "dicuss", so match them through the constant, not by retyping.
     */
    public static final String DISCUSS_ICON_CHANGE = "com.lb.duoduo.dicussIconChange";
    public static final String DISCUSS_BG_CHANGE = "com.lb.duoduo.dicussBgChange";
    public static final String DISCUSS_NAME_CHANGE = "com.lb.duoduo.dicussNameChange";
    
    public static final String INVITE_RELATIVES_SUCCESS = "com.lb.duoduo.invteRelativesSuccess";
    public static final String EXTRA_BUNDLE = "launchModel";
    
    
    public static final String CLASS_FILTER_STATUS = "com.lb.duoduo.classFilterStatus";

}
