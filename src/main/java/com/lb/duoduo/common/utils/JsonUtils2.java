package com.lb.duoduo.common.utils;

/** Another name of JsonUtil: every member is JsonUtil's. */
public class JsonUtils2 extends JsonUtil {
}
