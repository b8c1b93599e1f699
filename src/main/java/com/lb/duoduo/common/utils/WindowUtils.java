package com.lb.duoduo.common.utils;

/** Another name of ScreenUtils: every member is ScreenUtils'. */
public class WindowUtils extends ScreenUtils {
}
