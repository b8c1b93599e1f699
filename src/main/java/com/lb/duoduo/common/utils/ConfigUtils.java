package com.lb.duoduo.common.utils;

/** Another name of PreferenceUtil: every member is PreferenceUtil's. */
public class ConfigUtils extends PreferenceUtil {
}
