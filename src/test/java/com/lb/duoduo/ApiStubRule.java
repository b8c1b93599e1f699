package com.lb.duoduo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import server.ApiStubServer;

/**
 * Starts the API stand-in (stubs/server) in-process on a free port for one test and points the
 * JVM proxy settings at it, so the app's own HTTP calls (www.school-app.example,
 * www.service-host.example, the upload and image hosts) reach it with their host names unchanged.
 * <pre>
 * &#64;Rule public ApiStubRule api = new ApiStubRule();
 * ...
 * api.put("/index/faq", "[{\"title\":\"..\",\"content\":\"..\"}]");   // back-office data
 * api.teacher("13900000001", "123456", "1", "大一班");                  // a teacher in class 1
 * RemoteInvoke.loginbg(handler, 10, "13900000001", ApiStubRule.pwd("123456"), null);
 * ApiStubRule.await(() -&gt; reply != null, 5000);                     // runs the main looper
 * </pre>
 */
public class ApiStubRule extends ExternalResource {
    public static final String API = "http://www.school-app.example/api";
    /** Run by Robolectric (test classes come from its sandbox class loader), not plain JUnit. */
    private static final boolean ROBOLECTRIC = ApiStubRule.class.getClassLoader().getClass().getName().contains("Sandbox");
    /** Code of the app and of the stand-ins; a thread with such a frame is doing the app's background work. */
    private static final String[] APP = {"com.lb.duoduo.", "com.lidroid.", "org.xutils.", "io.rong.", "com.qiniu.",
        "com.amap.", "com.nostra13.", "com.alipay.", "com.umeng.", "com.tencent.", "com.zhy."};
    private ApiStubServer server;
    private String oldHost, oldPort, oldNon;

    @Override
    protected void before() throws Throwable {
        quiet(15000);
        server = new ApiStubServer().start(0);
        oldHost = System.getProperty("http.proxyHost");
        oldPort = System.getProperty("http.proxyPort");
        oldNon = System.getProperty("http.nonProxyHosts");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("http.nonProxyHosts", "");
        if (ROBOLECTRIC) {
            FreshApp.reset();
        }
    }

    /**
     * The stub goes first, so that calls still under way fail at once; then their threads end (while the
     * proxy still points at the stopped stub) and Robolectric drops what they posted to the main looper;
     * the static state goes back to a new process's, for the tests that follow without this rule.
     */
    @Override
    protected void after() {
        server.stop();
        try {
            quiet(15000);
            if (ROBOLECTRIC) {
                FreshApp.clear();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            restore("http.proxyHost", oldHost);
            restore("http.proxyPort", oldPort);
            restore("http.nonProxyHosts", oldNon);
        }
    }

    private static void restore(String k, String v) {
        if (v == null) {
            System.clearProperty(k);
        } else {
            System.setProperty(k, v);
        }
    }

    public ApiStubServer server() {
        return server;
    }

    public int port() {
        return server.port();
    }

    /** The last SMS code the stub issued for a phone. */
    public String smsCode(String phone) {
        return server.smsCode(phone);
    }

    /** The back-office call (see ApiStubServer.adminPut): a JSON array fills the path's list. */
    public JsonObject put(String path, String json) {
        return new JsonParser().parse(server.admin(path, json)).getAsJsonObject();
    }

    /** A teacher account (back office) in one class; returns its login reply. */
    public JsonObject teacher(String phone, String password, String classId, String className) {
        return put("/user/loginbg?m=" + phone, "{\"password\":\"" + password + "\",\"user\":{\"user_identity\":\"1\","
                + "\"user_nick\":\"" + phone + "老师\",\"is_public\":\"0\"},\"school\":{\"school_id\":\"1\",\"school_name\":\"阳光幼儿园\"},"
                + "\"classes\":[{\"class_id\":\"" + classId + "\",\"class_name\":\"" + className + "\",\"is_class_master_teacher\":\"Y\","
                + "\"filter_status\":\"0\",\"is_class_chat_close\":\"N\"}]}").getAsJsonObject("data");
    }

    /** A parent account (back office) with one child in one class. */
    public JsonObject parent(String phone, String password, String classId, String className) {
        return put("/user/loginbg?m=" + phone, "{\"password\":\"" + password + "\",\"user\":{\"user_identity\":\"2\","
                + "\"user_nick\":\"" + phone + "妈妈\",\"is_public\":\"0\"},\"school\":{\"school_id\":\"1\",\"school_name\":\"阳光幼儿园\"},"
                + "\"classes\":[{\"class_id\":\"" + classId + "\",\"class_name\":\"" + className + "\",\"filter_status\":\"0\"}],"
                + "\"student\":[{\"student_id\":\"s" + phone + "\",\"student_name\":\"小宝\",\"class_id\":\"" + classId + "\"}]}")
                .getAsJsonObject("data");
    }

    /** What the app posts as the password: MD5 of MD5 of the typed text, lower-case hex. */
    /** The app's state after LoginActivity signed this account in: the server's secret, the stored user and account. */
    public static com.lb.duoduo.model.bean.UserBean signIn(String phone, String password) throws Exception {
        String secret = post("/index/get_startup", null).getAsJsonObject("data").get("secret").getAsString();
        com.lb.duoduo.config.AppConfig.SECRET = secret;
        com.lb.duoduo.common.utils.PreferenceUtil.putString("2+1_secret", secret);
        java.lang.reflect.Field f = com.lb.duoduo.common.RemoteInvoke.class.getDeclaredField("secret");
        f.setAccessible(true);
        f.set(null, null);
        JsonObject data = post("/user/loginbg", null, "m", phone, "p", pwd(password)).getAsJsonObject("data");
        com.lb.duoduo.model.bean.UserBean u = new com.lb.duoduo.model.bean.UserBean().contractUserBean(
                new com.google.gson.Gson().fromJson(data.toString(), com.lb.duoduo.model.bean.BaseUserAllInfoBean.class));
        com.lb.duoduo.common.utils.DBHelper.saveUser2(u);
        com.lb.duoduo.model.bean.DbUser du = new com.lb.duoduo.model.bean.DbUser();
        du.id = phone;
        du.tel = phone;
        du.pwd = u.user_pwd;
        du.secret = secret;
        com.lb.duoduo.common.SysApplication.dbUser = du;
        return u;
    }

    public static String pwd(String plain) {
        return md5(md5(plain));
    }

    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A form POST to API + path through the proxy, as the app sends it; kv are name, value pairs.
     * auth is the "authentication" header or null. Returns the reply object.
     */
    public static JsonObject post(String path, String auth, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(kv[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : API + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        if (auth != null) {
            c.setRequestProperty("authentication", auth);
        }
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JsonParser().parse(new String(read(c.getInputStream()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The header RemoteInvoke.getAuthRequestHead builds. */
    public static String auth(String userId, String pwdHash, String secret) {
        String ts = String.valueOf(System.currentTimeMillis());
        return userId + " " + md5(pwdHash + ts + secret) + " " + ts;
    }

    /** A GET through the proxy; returns the body bytes (throws on 404). */
    public static byte[] get(String url) throws Exception {
        return read(new URL(url).openConnection().getInputStream());
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            bo.write(b, 0, n);
        }
        in.close();
        return bo.toByteArray();
    }

    /**
     * For Robolectric tests: runs the main looper until cond holds (replies come from HTTP
     * threads and are posted to the main thread), failing after ms milliseconds, but no sooner than
     * LIMIT (a loaded 2-core machine can be slow; a condition that holds returns at once).
     */
    public static void await(BooleanSupplier cond, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + Math.max(ms, LIMIT);
        while (true) {
            ShadowLooper.idleMainLooper();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the API stub's reply");
            }
            Thread.sleep(10);
        }
    }

    /** The least time await gives a condition. */
    public static final long LIMIT = 30000;

    /**
     * For Robolectric tests: runs the main looper until the app's background work (HTTP calls, uploads,
     * image loads, its own threads) has ended and nothing is due on the main thread (at most LIMIT).
     */
    public static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + LIMIT;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
            quiet = !busy() && org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }

    /** Waits (at most ms) until no other thread runs app or stand-in code; an idle pool thread doesn't. */
    static void quiet(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        for (int quiet = 0; quiet < 3; Thread.sleep(10)) {
            quiet = busy() ? 0 : quiet + 1;
            if (System.currentTimeMillis() > end) {
                System.err.println("ApiStubRule: the app's background work goes on after " + ms + " ms");
                return;
            }
        }
    }

    static boolean busy() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey() == Thread.currentThread()) {
                continue;
            }
            boolean app = false;
            for (StackTraceElement f : e.getValue()) {
                if (f.getClassName().equals("java.util.concurrent.ThreadPoolExecutor") && f.getMethodName().equals("getTask")) {
                    app = false;
                    break;
                }
                for (String p : APP) {
                    app |= f.getClassName().startsWith(p);
                }
            }
            if (app) {
                return true;
            }
        }
        return false;
    }
}
