package com.lb.duoduo.common.utils;

/** Another name of StringUtil: every member is StringUtil's. */
public class StringUtils extends StringUtil {
}
