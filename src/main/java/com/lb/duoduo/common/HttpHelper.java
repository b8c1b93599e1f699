/*
 * Copies the header sets that RemoteInvoke builds as lidroid xUtils params into xUtils 3
 * RequestParams, so requests made with the newer library carry the same headers. addCommonParams
 * copies the basic set; addCommonHeaders and addExtraParams copy the authenticated set. request
 * simply forwards to ApiClient.
 */
package com.lb.duoduo.common;

import android.os.Handler;

import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 把 RemoteInvoke 的请求头放进 xUtils 3 的 RequestParams（网页请求带上它们）。HttpParamsHelper 是它的别名。
 */
public class HttpHelper {

    public static void addCommonParams(RequestParams params) {
        copy(RemoteInvoke.getBasicRequestHead(null), params);
    }

    public static void addCommonHeaders(RequestParams params) {
        copy(RemoteInvoke.getAuthRequestHead(), params);
    }

    /** A header RemoteInvoke leaves null (no device token yet) is sent empty. */
    private static void copy(com.lidroid.xutils.http.RequestParams from, RequestParams to) {
        // Each header entry is read as its name at index 0 and its value at index 1.
        for (String[] header : from.getHeaders()) {
            to.addHeader(header[0], header[1] == null ? "" : header[1]);
        }
    }

    public static void addExtraParams(RequestParams params) {
        addCommonHeaders(params);
    }

    public static void request(Handler handler, String path, int what, String label, Map<String, String> params) {
        ApiClient.request(handler, path, what, label, params);
    }
}
