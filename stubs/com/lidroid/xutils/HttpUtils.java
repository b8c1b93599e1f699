// Stand-in for xUtils 2 HttpUtils: requests over java.net.HttpURLConnection (so the JVM proxy settings
// http.proxyHost/http.proxyPort apply) on a thread pool, with the callbacks run on the Android main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpCache;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {
    /** GET replies are kept here for a minute. */
    public static final HttpCache sHttpCache = new HttpCache();

    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(3, 3, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "HttpUtils");
                    t.setDaemon(true);
                    return t;
                }
            });

    private int connectTimeout = 15000;
    private int soTimeout = 15000;

    public HttpUtils configTimeout(int timeout) {
        connectTimeout = timeout;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        soTimeout = timeout;
        return this;
    }

    /** Sets the size of the pool shared by all HttpUtils. */
    public HttpUtils configRequestThreadPoolSize(int size) {
        synchronized (EXECUTOR) {
            if (size > EXECUTOR.getMaximumPoolSize()) {
                EXECUTOR.setMaximumPoolSize(size);
                EXECUTOR.setCorePoolSize(size);
            } else {
                EXECUTOR.setCorePoolSize(size);
                EXECUTOR.setMaximumPoolSize(size);
            }
        }
        return this;
    }

    /**
     * Returns nothing here, so a started request cannot be cancelled; xUtils 2 returns an
     * HttpHandler for that, and its send is generic in the callback type rather than fixed to
     * String.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final String fullUrl = fullUrl(method, url, params);
                String cached = method == HttpRequest.HttpMethod.GET ? sHttpCache.get(fullUrl) : null;
                try {
                    String result = cached;
                    if (result == null) {
                        HttpURLConnection conn = open(method, fullUrl, params, null);
                        result = new ResponseStream(conn.getInputStream(), charset(conn)).readString();
                        if (method == HttpRequest.HttpMethod.GET) {
                            sHttpCache.put(fullUrl, result);
                        }
                    }
                    final ResponseInfo<String> info = new ResponseInfo<String>(result);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                } catch (final HttpException e) {
                    postFailure(main, callBack, e);
                } catch (IOException e) {
                    postFailure(main, callBack, new HttpException(e));
                }
            }
        });
    }

    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params)
            throws HttpException {
        try {
            HttpURLConnection conn = open(method, fullUrl(method, url, params), params, null);
            return new ResponseStream(conn.getInputStream(), charset(conn));
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    /**
     * GETs url into the file target. autoResume: an existing target is continued with a Range request (a
     * server that answers 200 instead gets the file rewritten). autoRename: the file is renamed after the
     * reply's Content-Disposition file name.
     */
    public void download(final String url, final String target, final boolean autoResume, final boolean autoRename,
            final RequestCallBack<File> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(target);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    long existing = autoResume && file.exists() ? file.length() : 0;
                    HttpURLConnection conn = open(HttpRequest.HttpMethod.GET, url, null,
                            existing > 0 ? "bytes=" + existing + "-" : null);
                    boolean append = existing > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                    long current = append ? existing : 0;
                    long length = conn.getContentLengthLong();
                    long total = length < 0 ? -1 : length + current;
                    postLoading(main, callBack, total, current);
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file, append);
                    try {
                        byte[] buf = new byte[8192];
                        long lastPost = System.currentTimeMillis();
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            current += n;
                            // The progress interval is fixed at 500 ms here; in xUtils 2 it comes
                            // from the callback's rate, which is 1000 ms unless set.
                            if (System.currentTimeMillis() - lastPost >= 500) {
                                lastPost = System.currentTimeMillis();
                                postLoading(main, callBack, total, current);
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    postLoading(main, callBack, total < 0 ? current : total, current);
                    if (autoRename) {
                        String name = fileName(conn.getHeaderField("Content-Disposition"));
                        File renamed = name == null ? null : new File(file.getParentFile(), name);
                        if (renamed != null && !renamed.exists() && file.renameTo(renamed)) {
                            file = renamed;
                        }
                    }
                    final ResponseInfo<File> info = new ResponseInfo<File>(file);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                } catch (HttpException e) {
                    postFailure(main, callBack, e);
                } catch (IOException e) {
                    postFailure(main, callBack, new HttpException(e));
                }
            }
        });
    }

    /** GET carries all parameters in the query string; POST only the query-string ones. */
    private static String fullUrl(HttpRequest.HttpMethod method, String url, RequestParams params) {
        if (params == null) {
            return url;
        }
        String query = params.getQueryString();
        if (method == HttpRequest.HttpMethod.GET) {
            String body = params.getBodyString();
            query = query.length() == 0 ? body : body.length() == 0 ? query : query + "&" + body;
        }
        if (query.length() == 0) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
    }

    private HttpURLConnection open(HttpRequest.HttpMethod method, String url, RequestParams params, String range)
            throws IOException, HttpException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(soTimeout);
        conn.setRequestMethod(method.name());
        if (range != null) {
            conn.setRequestProperty("Range", range);
        }
        if (params != null) {
            for (String[] h : params.getHeaders()) {
                conn.addRequestProperty(h[0], h[1] == null ? "" : h[1]);
            }
        }
        if (method == HttpRequest.HttpMethod.POST) {
            byte[] body = params == null ? new byte[0] : params.getBodyString().getBytes("UTF-8");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
        }
        int code = conn.getResponseCode();
        if (code >= 300) {
            String reason = conn.getResponseMessage();
            InputStream err = conn.getErrorStream();
            if (err != null) {
                err.close();
            }
            throw new HttpException(code, reason == null ? "HTTP " + code : reason);
        }
        return conn;
    }

    private static String charset(HttpURLConnection conn) {
        String type = conn.getContentType();
        if (type != null) {
            Matcher m = Pattern.compile("charset=\"?([^;\"\\s]+)", Pattern.CASE_INSENSITIVE).matcher(type);
            if (m.find()) {
                return m.group(1);
            }
        }
        return "UTF-8";
    }

    private static String fileName(String disposition) {
        if (disposition == null) {
            return null;
        }
        Matcher m = Pattern.compile("filename=\"?([^;\"]+)\"?").matcher(disposition);
        if (!m.find()) {
            return null;
        }
        String name = new File(m.group(1).trim()).getName();
        return name.length() == 0 || name.equals("..") ? null : name;
    }

    private static <T> void postLoading(Handler main, final RequestCallBack<T> callBack, final long total,
            final long current) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    /** The message is the exception's: the status text for an HTTP error, else the cause with its class name. */
    private static <T> void postFailure(Handler main, final RequestCallBack<T> callBack, final HttpException e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e, e.getMessage());
            }
        });
    }
}
