/*
 * Sends requests to the server in the background and turns each reply into a single Handler
 * message. Every public name ends in send, and the names differ only in choosing GET (get,
 * getRequest) or POST (all others, through request). send copies the caller's params beside the
 * header set from RemoteInvoke and queues the call on a pool of three daemon threads. The worker
 * fills one message in every outcome, so a caller's handleMessage must accept both what and -what.
 */
package com.lb.duoduo.common;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lb.duoduo.config.AppConfig;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后来的界面访问服务器的方式：向 AppConfig.CODE_BASE + path 发请求（带 RemoteInvoke 的请求头），
 * 在后台线程等回复，再像 RemoteInvoke 一样把结果发给 Handler：
 * {"code":0,...} → what，obj 为整个 JSONObject；code 不为 0 → -what，obj 为 msg，arg1 为 code；
 * 回复不是 JSON → -what，obj 为回复原文；连不上 → -what，obj 为"网络连接失败，请稍后再试！"。
 * 第四个参数是这次请求的说明（如"获取banners"），只用于日志。
 * get、getRequest 用 GET（参数在地址上），其余各个名字都用 POST（表单）。
 */
public class ApiClient {
    private static final String NET_ERROR = "网络连接失败，请稍后再试！";
    /**
     * Fixed pool: at most three requests run at once, and later ones wait in the pool's queue
     * until a thread is free. The threads are daemon threads, so they never keep the runtime from
     * exiting.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ApiClient");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * The POST entry point; every POST-style name below delegates here.
     */
    public static void request(Handler handler, String path, int what, String label, Map<String, String> params) {
        send(handler, false, path, what, label, params);
    }

    /**
     * get and getRequest behave identically: parameters go on the query string instead of the form
     * body.
     */
    public static void get(Handler handler, String path, int what, String label, Map<String, String> params) {
        send(handler, true, path, what, label, params);
    }

    public static void getRequest(Handler handler, String path, int what, String label, Map<String, String> params) {
        send(handler, true, path, what, label, params);
    }

    public static void post(Handler handler, String path, int what, String label, Map<String, String> params) {
        request(handler, path, what, label, params);
    }

    public static void fetch(Handler handler, String path, int what, String label, Map<String, String> params) {
        request(handler, path, what, label, params);
    }

    public static void sendRequest(Handler handler, String path, int what, String label, Map<String, String> params) {
        request(handler, path, what, label, params);
    }

    public static void sendRequestWithParams(Handler handler, String path, int what, String label,
            Map<String, String> params) {
        request(handler, path, what, label, params);
    }

    public static void sendAuthRequest(Handler handler, String path, int what, String label,
            Map<String, String> params) {
        request(handler, path, what, label, params);
    }

    public static void postRequest(Handler handler, String path, int what, String label, Map<String, String> params) {
        request(handler, path, what, label, params);
    }

    public static void postWithDialog(Handler handler, String path, int what, String label,
            Map<String, String> params) {
        request(handler, path, what, label, params);
    }

    public static void postWithToken(Handler handler, String path, int what, String label,
            Map<String, String> params) {
        request(handler, path, what, label, params);
    }

    public static void requestWithProgress(Handler handler, String path, int what, String label,
            Map<String, String> params) {
        request(handler, path, what, label, params);
    }

    public static void requestQuietly(Handler handler, String path, int what, String label,
            Map<String, String> params) {
        request(handler, path, what, label, params);
    }

    public static void requestJson(Handler handler, String path, int what, String label, Map<String, String> params) {
        request(handler, path, what, label, params);
    }

    public static void requestJsonWithoutParams(Handler handler, String path, int what, String label,
            Map<String, String> params) {
        request(handler, path, what, label, params);
    }

    public static void requestString(Handler handler, String path, int what, String label,
            Map<String, String> params) {
        request(handler, path, what, label, params);
    }

    public static void submit(Handler handler, String path, int what, String label, Map<String, String> params) {
        request(handler, path, what, label, params);
    }

    /**
     * params may be null, and then only the RemoteInvoke headers are sent. The map is read here on
     * the caller's thread, so later changes to it do not affect this request.
     */
    private static void send(final Handler handler, final boolean httpGet, final String path, final int what,
            final String label, Map<String, String> params) {
        final RequestParams request = RemoteInvoke.getAuthRequestHead();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (httpGet) {
                    request.addQueryStringParameter(param.getKey(), param.getValue());
                } else {
                    request.addBodyParameter(param.getKey(), param.getValue());
                }
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // obtainMessage sets this handler as the target, so the final sendMessage delivers
                // the result on the handler's own looper, not on the pool thread.
                Message msg = handler.obtainMessage();
                try {
                    HttpUtils http = new HttpUtils();
                    // Five seconds to connect and five seconds of socket read timeout; either
                    // expiring lands in the outer catch and is reported as the network failure.
                    http.configTimeout(5000);
                    http.configSoTimeout(5000);
                    String body = http.sendSync(httpGet ? HttpRequest.HttpMethod.GET : HttpRequest.HttpMethod.POST,
                            AppConfig.CODE_BASE + path, request).readString();
                    // This inner catch separates a reply that arrived but is not JSON, or has no
                    // integer code, from a failed connection. E.g. {"msg":"x"} without "code"
                    // makes getInt throw, so the raw body is delivered as obj.
                    try {
                        JSONObject data = new JSONObject(body);
                        if (data.getInt("code") == 0) {
                            msg.what = what;
                            msg.obj = data;
                        } else {
                            // Negating keeps success and failure on distinct codes; e.g. what 3
                            // with {"code":2,"msg":"token expired"} gives what -3, obj "token
                            // expired", arg1 2. A what of 0 would make both cases look the same,
                            // so callers need nonzero codes.
                            msg.what = -what;
                            // optString yields "" when the reply has no msg field.
                            msg.obj = data.optString("msg");
                            msg.arg1 = data.getInt("code");
                        }
                    } catch (JSONException e) {
                        msg.what = -what;
                        msg.obj = body;
                    }
                } catch (Exception e) {
                    // Any other exception, including connection failures, timeouts and read
                    // errors, is logged with the label and path, and the caller sees only the
                    // fixed network message.
                    Log.e("ApiClient", label + " " + path + ": " + e);
                    msg.what = -what;
                    msg.obj = NET_ERROR;
                }
                // Reached on every path, so each request produces exactly one message to the
                // handler.
                handler.sendMessage(msg);
            }
        });
    }
}
