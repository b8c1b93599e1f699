package com.qiniu.android.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.qiniu.android.http.ResponseInfo;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** The upload reaches a local server through the JVM proxy setting, as the app's uploads reach the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadManagerTest {
    private HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private int status = 200;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            String text = body.toString("UTF-8");
            synchronized (requests) {
                requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + "\n"
                        + ex.getRequestHeaders().getFirst("Content-Type") + "\n" + text);
            }
            String key = text.replaceAll("(?s).*name=\"key\"\r\n\r\n([^\r]*)\r\n.*", "$1");
            byte[] reply = (status == 200 ? "{\"key\":\"" + key + "\",\"hash\":\"h-" + key + "\"}"
                    : "{\"error\":\"bad token\"}").getBytes("UTF-8");
            ex.sendResponseHeaders(status, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private Object[] await(Object[] result) throws InterruptedException {
        for (int i = 0; i < 3000 && result[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return result;
    }

    @Test
    public void putFileSendsMultipartThroughProxyAndDeliversReplyOnMainThread() throws Exception {
        File f = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("JPEGDATA".getBytes("UTF-8"));
        }
        final Object[] result = new Object[3];
        final List<Double> progress = new ArrayList<>();
        new UploadManager().put(f.getPath(), "k/1.jpg", "tok-1", (key, info, response) -> {
            result[0] = info;
            result[1] = response;
            result[2] = key;
            assertEquals(android.os.Looper.getMainLooper().getThread(), Thread.currentThread());
        }, new UploadOptions(null, null, false, (key, percent) -> progress.add(percent), null));
        await(result);

        ResponseInfo info = (ResponseInfo) result[0];
        assertTrue(info.toString(), info.isOK());
        assertEquals("k/1.jpg", result[2]);
        JSONObject reply = (JSONObject) result[1];
        assertEquals("k/1.jpg", reply.getString("key"));
        assertEquals("h-k/1.jpg", reply.getString("hash"));
        assertEquals(1.0, progress.get(progress.size() - 1), 0.0001);

        String req = requests.get(0);
        assertTrue(req, req.startsWith("POST http://upload.qiniu.example/\nmultipart/form-data; boundary="));
        assertTrue(req.contains("name=\"token\"\r\n\r\ntok-1\r\n"));
        assertTrue(req.contains("name=\"file\"; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\nJPEGDATA\r\n"));
        f.delete();
    }

    @Test
    public void putBytesReportsServerErrorAsNotOk() throws Exception {
        status = 400;
        final Object[] result = new Object[2];
        new UploadManager().put("abc".getBytes("UTF-8"), "k2", "tok-2", (key, info, response) -> {
            result[0] = info;
            result[1] = response;
        }, null);
        await(result);
        ResponseInfo info = (ResponseInfo) result[0];
        assertFalse(info.isOK());
        assertEquals(400, info.statusCode);
        assertEquals("bad token", info.error);
        assertNull(result[1]);
    }

    @Test
    public void missingTokenFailsWithoutRequest() throws Exception {
        final Object[] result = new Object[1];
        new UploadManager().put("abc".getBytes("UTF-8"), "k3", null, (key, info, response) -> result[0] = info, null);
        await(result);
        assertEquals(ResponseInfo.InvalidToken, ((ResponseInfo) result[0]).statusCode);
        assertTrue(requests.isEmpty());
    }
}
