package com.lb.duoduo.common;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lb.duoduo.common.utils.CommonUtil;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.PreferenceUtil;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.model.bean.UserBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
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
    private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ApiClient");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void request(Handler handler, String path, int what, String label, Map<String, String> params) {
        send(handler, false, path, what, label, params);
    }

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

    /** appversion、osname、osversion、devicename、deviceid、devicetoken、User-Agent */
    public static Map<String, String> basicHeaders() {
        Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("appversion", AppConfig.APPVERSION);
        headers.put("osname", "android");
        headers.put("osversion", orDefault(PreferenceUtil.getString("osversion"), "4.2.3"));
        headers.put("devicename", orDefault(PreferenceUtil.getString("devicename"), "htc"));
        headers.put("deviceid", "android");
        headers.put("devicetoken", orDefault(PreferenceUtil.getString("devicetoken"), ""));
        headers.put("User-Agent", "duoduo");
        return headers;
    }

    /** timestamp（毫秒），有用户时再加 authentication */
    public static Map<String, String> authHeaders() {
        Map<String, String> headers = new LinkedHashMap<String, String>();
        String timestamp = System.currentTimeMillis() + "";
        headers.put("timestamp", timestamp);
        UserBean user = SysApplication.userBean != null ? SysApplication.userBean : DBHelper.findUser2();
        if (user != null) {
            String secret = PreferenceUtil.getString("2+1_secret");
            headers.put("authentication", user.user_id + " " + CommonUtil.getMD5(user.user_pwd + timestamp + secret)
                    + " " + timestamp);
        }
        return headers;
    }

    private static String orDefault(String value, String defValue) {
        return StringUtil.isEmpty(value) ? defValue : value;
    }

    private static void send(final Handler handler, final boolean httpGet, final String path, final int what,
            final String label, Map<String, String> params) {
        final String query = encode(params);
        final Map<String, String> headers = basicHeaders();
        headers.putAll(authHeaders());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                try {
                    String body = exchange(httpGet, AppConfig.CODE_BASE + path, headers, query);
                    try {
                        JSONObject data = new JSONObject(body);
                        if (data.getInt("code") == 0) {
                            msg.what = what;
                            msg.obj = data;
                        } else {
                            msg.what = -what;
                            msg.obj = data.optString("msg");
                            msg.arg1 = data.getInt("code");
                        }
                    } catch (JSONException e) {
                        msg.what = -what;
                        msg.obj = body;
                    }
                } catch (Exception e) {
                    Log.e("ApiClient", label + " " + path + ": " + e);
                    msg.what = -what;
                    msg.obj = NET_ERROR;
                }
                handler.sendMessage(msg);
            }
        });
    }

    private static String exchange(boolean httpGet, String url, Map<String, String> headers, String query)
            throws Exception {
        if (httpGet && query.length() > 0) {
            url += "?" + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        try {
            if (!httpGet) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            if (connection.getResponseCode() >= 300) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** a=1&b=%E4%BD%A0 */
    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
        return sb.toString();
    }
}
