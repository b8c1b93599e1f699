package com.lidroid.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpUtilsTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) != -1; ) {
                    body.write(buf, 0, n);
                }
                boolean known = ex.getRequestURI().getPath().equals("/api/user/user_auth");
                String reply = ex.getRequestMethod() + " " + ex.getRequestURI().getHost() + ex.getRequestURI().getPath()
                        + " " + ex.getRequestURI().getRawQuery() + " " + body.toString("UTF-8") + " "
                        + ex.getRequestHeaders().getFirst("appversion");
                byte[] out = reply.getBytes("UTF-8");
                ex.sendResponseHeaders(known ? 200 : 404, out.length);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    @Test
    public void postReachesTheServerThroughTheProxyAndAnswersOnTheMainThread() throws Exception {
        RequestParams params = new RequestParams();
        params.addHeader("appversion", "1.0");
        params.addQueryStringParameter("s", "x y");
        params.addBodyParameter("m", "138");
        params.addBodyParameter("p", "密码");
        final Object[] got = new Object[2];
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://www.school-app.example/api/user/user_auth",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        got[0] = responseInfo.result;
                        got[1] = Thread.currentThread() == Looper.getMainLooper().getThread();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        got[0] = msg;
                    }
                });
        await(got);
        assertEquals("POST www.school-app.example/api/user/user_auth s=x+y m=138&p=%E5%AF%86%E7%A0%81 1.0", got[0]);
        assertEquals(true, got[1]);
    }

    @Test
    public void anHttpErrorGoesToOnFailureWithItsStatus() throws Exception {
        final Object[] got = new Object[2];
        new HttpUtils().send(HttpRequest.HttpMethod.GET, "http://www.school-app.example/api/nothing",
                new RequestParams(), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        got[0] = "success";
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        got[0] = error.getExceptionCode();
                        got[1] = msg;
                    }
                });
        await(got);
        assertEquals(404, got[0]);
        assertTrue(((String) got[1]).length() > 0);
    }

    private static void await(Object[] got) throws InterruptedException {
        for (int i = 0; i < 3000 && got[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
