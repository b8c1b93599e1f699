package com.lb.duoduo.common;

import com.lb.duoduo.common.utils.JsonUtil;

/** Another name of common.utils.JsonUtil: every member is JsonUtil's. */
public class JsonHelper extends JsonUtil {
}
