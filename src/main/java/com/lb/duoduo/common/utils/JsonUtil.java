package com.lb.duoduo.common.utils;

public class JsonUtil {

}
