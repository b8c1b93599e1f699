package com.lb.duoduo.common.utils;

/** Another name of StringUtil: every member is StringUtil's. */
public class CommonUtils extends StringUtil {
}
