package com.lb.duoduo.common;

/** Another name of HttpHelper: every member is HttpHelper's. */
public class HttpParamsHelper extends HttpHelper {
}
