/*
 * Exercises ApiClient's get, post, request and sendRequest against ApiStubRule's server, reading
 * each reply as a Message delivered to a main-looper Handler. call notes how many replies exist,
 * runs one request and waits for the next reply, so a test can issue several calls in sequence.
 * The signed-in test first fetches the startup secret and stores it under the "2+1_secret"
 * preference. It then sets SysApplication.userBean before the signed post; userBean is cleared
 * after each test.
 */
package com.lb.duoduo.common;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonObject;
import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.common.utils.PreferenceUtil;
import com.lb.duoduo.model.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ApiClient against the API stand-in: it reaches AppConfig.CODE_BASE + path through the proxy
 * setting, signs in with RemoteInvoke's authentication header, and hands the reply to the
 * caller's Handler as RemoteInvoke does (the envelope under the caller's code, the server's msg
 * under the negated code, a network error text when nothing answers).
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    @Rule
    public ApiStubRule api = new ApiStubRule();

    private final List<Message> replies = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain copies the message, because the looper recycles the original once
            // handleMessage returns.
            replies.add(Message.obtain(msg));
        }
    };

    @After
    public void forgetUser() {
        SysApplication.userBean = null;
    }

    private Message call(Runnable request) throws InterruptedException {
        // The reply to this call is the first one added after the current count, so it sits at
        // index n.
        int n = replies.size();
        request.run();
        ApiStubRule.await(() -> replies.size() > n, 10000);
        return replies.get(n);
    }

    @Test
    public void signedInCallGetsTheEnvelope() throws Exception {
        Message startup = call(() -> ApiClient.get(handler, "/index/get_startup", 1, "获取秘钥", null));
        assertEquals(1, startup.what);
        // The secret is stored before any signed call is made; the post below comes after it.
        PreferenceUtil.putString("2+1_secret", ((JSONObject) startup.obj).getJSONObject("data").getString("secret"));
        JsonObject teacher = api.teacher("13900000031", "123456", "7", "大一班");
        UserBean me = new UserBean();
        me.user_id = teacher.getAsJsonObject("user").get("user_id").getAsString();
        // userBean carries the password as ApiStubRule.pwd returns it, not the typed text the
        // teacher was registered with.
        me.user_pwd = ApiStubRule.pwd("123456");
        SysApplication.userBean = me;

        Message classes = call(() -> ApiClient.post(handler, "/user/get_classes", 3, "获取所在班级", null));

        assertEquals(3, classes.what);
        assertEquals("大一班", ((JSONObject) classes.obj).getJSONArray("data").getJSONObject(0).getString("class_name"));
    }

    @Test
    public void serverErrorArrivesUnderTheNegatedCode() throws Exception {
        api.parent("13800000031", "abc123", "7", "大一班");
        Map<String, String> params = new HashMap<String, String>();
        params.put("m", "13800000031");
        params.put("p", ApiStubRule.pwd("错的密码"));

        Message reply = call(() -> ApiClient.request(handler, "/user/loginbg", 10, "登录", params));

        // An error reply uses the negated request code, so 10 becomes -10, with the server's
        // message as obj and 1 in arg1.
        assertEquals(-10, reply.what);
        assertEquals("密码错误", reply.obj);
        assertEquals(1, reply.arg1);
    }

    @Test
    public void noServerArrivesAsNetworkError() throws Exception {
        // With the server stopped nothing answers behind the proxy, so the request fails at the
        // connection.
        api.server().stop();

        Message reply = call(() -> ApiClient.sendRequest(handler, "/map/open_city", 2, "亲自地图开通城市", null));

        // Request code 2 comes back as -2, carrying a fixed network-error text instead of a server
        // message.
        assertEquals(-2, reply.what);
        assertEquals("网络连接失败，请稍后再试！", reply.obj);
    }
}
