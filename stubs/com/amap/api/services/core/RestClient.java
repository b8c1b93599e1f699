// Part of the AMap search SDK stand-in (no class of the real SDK): GETs a web-service URL on restapi.amap.example, reached through the JVM proxy, off the main thread, and answers on the main thread.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RestClient {
    public static final String BASE = "http://restapi.amap.example";

    /** Receives the reply (null when the server has none) and the search code, on the main thread. */
    public interface Callback {
        void onReply(JSONObject reply, int code);
    }

    private static final ExecutorService POOL = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "amap-search");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Answers null with code 1000 for a non-200 status or a body that is no JSON object (no data there), and 1902 when the host can't be reached. */
    public static void get(final String pathAndQuery, final Callback callback) {
        POOL.execute(() -> {
            JSONObject reply = null;
            int code = AMapException.CODE_AMAP_SUCCESS;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(BASE + pathAndQuery).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(15000);
                if (conn.getResponseCode() == 200) {
                    reply = new JSONObject(read(conn.getInputStream()));
                }
                conn.disconnect();
            } catch (JSONException e) {
                reply = null;
            } catch (IOException e) {
                code = AMapException.CODE_AMAP_CLIENT_IO_EXCEPTION;
            }
            final JSONObject r = reply;
            final int c = code;
            MAIN.post(() -> callback.onReply(r, c));
        });
    }

    public static String enc(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String lonLat(LatLonPoint point) {
        return point.toLonLat();
    }

    public static LatLonPoint point(String lonLat) {
        return LatLonPoint.parseLonLat(lonLat);
    }

    /** The objects of an array field, or an empty array. */
    public static JSONArray array(JSONObject reply, String field) {
        JSONArray a = reply == null ? null : reply.optJSONArray(field);
        return a == null ? new JSONArray() : a;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
