package com.lb.duoduo.common;

import android.os.Handler;

import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 把 ApiClient 的请求头放进 xUtils 3 的 RequestParams（网页请求带上它们）。HttpParamsHelper 是它的别名。
 */
public class HttpHelper {

    public static void addCommonParams(RequestParams params) {
        for (Map.Entry<String, String> header : ApiClient.basicHeaders().entrySet()) {
            params.addHeader(header.getKey(), header.getValue());
        }
    }

    public static void addCommonHeaders(RequestParams params) {
        for (Map.Entry<String, String> header : ApiClient.authHeaders().entrySet()) {
            params.addHeader(header.getKey(), header.getValue());
        }
    }

    public static void addExtraParams(RequestParams params) {
        addCommonHeaders(params);
    }

    public static void request(Handler handler, String path, int what, String label, Map<String, String> params) {
        ApiClient.request(handler, path, what, label, params);
    }
}
