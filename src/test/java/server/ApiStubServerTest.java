package server;

import static com.lb.duoduo.ApiStubRule.auth;
import static com.lb.duoduo.ApiStubRule.post;
import static com.lb.duoduo.ApiStubRule.pwd;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lb.duoduo.ApiStubRule;

import org.junit.Rule;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The API stand-in over HTTP through the proxy setting, the way the app reaches it. */
public class ApiStubServerTest {
    @Rule
    public ApiStubRule api = new ApiStubRule();

    private String secret() throws Exception {
        return post("/index/get_startup", null).getAsJsonObject("data").get("secret").getAsString();
    }

    private JsonObject register(String m, String password) throws Exception {
        assertEquals(0, code(post("/user/send_reg_sms_code", null, "m", m, "s", "x")));
        JsonObject wrong = post("/user/public_register_check_mobile", null, "m", m, "p", "x", "code", "000000", "c", "x");
        assertEquals("验证码错误", wrong.get("msg").getAsString());
        assertEquals(0, code(post("/user/public_register_check_mobile", null, "m", m, "p", "x", "code", api.smsCode(m), "c", "x")));
        JsonObject reg = post("/user/public_register", null, "m", m, "p", pwd(password), "student_name", "豆豆",
                "student_sex", "1", "student_birthday", "2020-01-02", "parent_identity", "妈妈", "c", "x");
        assertEquals(0, code(reg));
        return reg.getAsJsonObject("data");
    }

    private static int code(JsonObject o) {
        return o.get("code").getAsInt();
    }

    @Test
    public void registerThenLoginReturnsTheUser() throws Exception {
        secret();
        JsonObject reg = register("13800000001", "abc123");
        assertEquals("豆豆妈妈", reg.getAsJsonObject("user").get("user_nick").getAsString());
        assertEquals(1, code(post("/user/send_reg_sms_code", null, "m", "13800000001")));

        JsonObject login = post("/user/loginbg?m=13800000001&p=" + pwd("abc123"), null);
        assertEquals(0, code(login));
        JsonObject user = login.getAsJsonObject("data").getAsJsonObject("user");
        assertEquals(reg.getAsJsonObject("user").get("user_id").getAsString(), user.get("user_id").getAsString());
        assertEquals(pwd("abc123"), user.get("user_pwd").getAsString());
        assertEquals("2", user.get("user_identity").getAsString());
        assertEquals("豆豆", login.getAsJsonObject("data").getAsJsonArray("student").get(0).getAsJsonObject()
                .get("student_name").getAsString());

        JsonObject bad = post("/user/loginbg?m=13800000001&p=" + pwd("nope12"), null);
        assertEquals(1, code(bad));
        assertEquals("密码错误", bad.get("msg").getAsString());
        assertEquals("该手机号未注册", post("/user/loginbg?m=13999999999&p=x", null).get("msg").getAsString());
    }

    @Test
    public void authenticationHeaderIsChecked() throws Exception {
        String s = secret();
        JsonObject t = api.teacher("13900000001", "123456", "7", "大一班");
        String id = t.getAsJsonObject("user").get("user_id").getAsString();
        JsonObject tok = post("/index/get_ryun_token", auth(id, pwd("123456"), s));
        assertTrue(tok.getAsJsonObject("data").get("token").getAsString().startsWith("rong-" + id + "-"));
        assertEquals("登录已失效，请重新登录", post("/index/get_ryun_token", auth(id, pwd("wrong1"), s)).get("msg").getAsString());
        assertEquals(2001, code(post("/index/get_ryun_token", null)));
        JsonArray classes = post("/user/get_classes", auth(id, pwd("123456"), s)).getAsJsonArray("data");
        assertEquals("大一班", classes.get(0).getAsJsonObject().get("class_name").getAsString());
    }

    @Test
    public void passwordChangeAndReset() throws Exception {
        String s = secret();
        String id = register("13800000002", "abc123").getAsJsonObject("user").get("user_id").getAsString();
        assertEquals("原密码错误", post("/user/update_passwd", auth(id, pwd("abc123"), s), "op", "xxx", "p", "new123")
                .get("msg").getAsString());
        assertEquals(0, code(post("/user/update_passwd", auth(id, pwd("abc123"), s), "op", "abc123", "p", "new123")));
        assertEquals(0, code(post("/user/loginbg", null, "m", "13800000002", "p", pwd("new123"))));

        assertEquals(0, code(post("/user/send_sms_reset", null, "m", "13800000002", "s", "x")));
        assertEquals("验证码错误", post("/user/reset_passwd", null, "m", "13800000002", "p", "again1", "s", "1").get("msg").getAsString());
        assertEquals(0, code(post("/user/reset_passwd", null, "m", "13800000002", "p", "again1", "s", api.smsCode("13800000002"))));
        assertEquals(0, code(post("/user/loginbg", null, "m", "13800000002", "p", pwd("again1"))));
    }

    @Test
    public void noticeAddedComesBackAndCountsReads() throws Exception {
        String s = secret();
        String t = api.teacher("13900000001", "123456", "7", "大一班").getAsJsonObject("user").get("user_id").getAsString();
        String p = api.parent("13900000002", "123456", "7", "大一班").getAsJsonObject("user").get("user_id").getAsString();
        JsonObject add = post("/notice/add", auth(t, pwd("123456"), s), "class_id", "7", "school_id", "1", "title", "春游",
                "content", "周五春游", "is_confirm", "1", "valid_time", "1700000000");
        assertEquals(0, code(add));
        String nid = add.getAsJsonObject("data").get("result").getAsString();

        JsonObject list = post("/notice/list", auth(p, pwd("123456"), s), "type", "1", "class_id", "7", "school_id", "1", "page", "1");
        JsonObject n = list.getAsJsonObject("data").getAsJsonArray("notice").get(0).getAsJsonObject();
        assertEquals("春游", n.get("title").getAsString());
        assertEquals(t, n.get("user_id").getAsString());
        assertEquals(1001, code(post("/notice/list", auth(p, pwd("123456"), s), "type", "1", "class_id", "8", "page", "1")));

        assertEquals(0, code(post("/notice/log", auth(p, pwd("123456"), s), "class_id", "7", "notice_id", nid, "action", "1")));
        JsonObject cnt = post("/notice/get_read_cnt?notice_id=" + nid, auth(t, pwd("123456"), s)).getAsJsonObject("data");
        assertEquals(1, cnt.get("read_cnt").getAsInt());
        assertEquals(0, cnt.get("unoption_cnt").getAsInt());
        assertEquals(1, post("/notice/get_confirm_cnt?notice_id=" + nid, auth(t, pwd("123456"), s)).getAsJsonObject("data")
                .get("unoption_cnt").getAsInt());
        assertEquals(1001, code(post("/notice/list", auth(p, pwd("123456"), s), "type", "6", "class_id", "7", "page", "1")));
        assertEquals("1", post("/index/get_content?msg_type=1&redirect_id=" + nid, auth(p, pwd("123456"), s))
                .getAsJsonObject("data").get("action").getAsString());
    }

    @Test
    public void uploadIsServedBackAtItsUrl() throws Exception {
        String s = secret();
        String t = api.teacher("13900000001", "123456", "7", "大一班").getAsJsonObject("user").get("user_id").getAsString();
        String ts = "1700000000000";
        JsonObject tok = post("/qiniu/get_image_upload_token?num=1&timestamp=" + ts + "&secret="
                + ApiStubRule.md5(ApiStubRule.md5(s) + ts), null).getAsJsonArray("data").get(0).getAsJsonObject();
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        JsonObject up = multipart("http://upload.qiniu.example/", tok.get("token").getAsString(), tok.get("key").getAsString(), png);
        assertEquals(tok.get("key").getAsString(), up.get("key").getAsString());
        assertTrue(up.has("hash"));
        String url = ApiStubServer.IMAGE_BASE + up.get("key").getAsString();
        assertArrayEquals(png, ApiStubRule.get(url + "?imageView2/1/w/100/h/100"));

        JsonObject bg = post("/user/update_background", auth(t, pwd("123456"), s), "key", up.get("key").getAsString());
        assertEquals(url, bg.getAsJsonObject("data").get("result").getAsString());
        assertEquals(url, post("/user/loginbg", null, "m", "13900000001", "p", pwd("123456")).getAsJsonObject("data")
                .getAsJsonObject("user").get("user_background").getAsString());
    }

    @Test
    public void genericStoreAndAdminData() throws Exception {
        String s = secret();
        String t = api.teacher("13900000001", "123456", "7", "大一班").getAsJsonObject("user").get("user_id").getAsString();
        String a = auth(t, pwd("123456"), s);
        api.put("/index/faq", "[{\"title\":\"怎么请假\",\"content\":\"班级-请假\"}]");
        assertEquals("怎么请假", post("/index/faq", a).getAsJsonArray("data").get(0).getAsJsonObject().get("title").getAsString());
        api.put("/index/upgrade", "{\"force_upgrade\":0}");
        assertEquals(0, post("/index/upgrade", null).getAsJsonObject("data").get("force_upgrade").getAsInt());

        String act = post("/crazy/add", a, "title", "公园野餐", "desc", "带上垫子", "img_key", "[]", "area", "海淀")
                .getAsJsonObject("data").get("act_id").getAsString();
        post("/crazy/like", a, "act_id", act);
        post("/crazy/join", a, "act_id", act);
        post("/crazy/add_comments", a, "act_id", act, "content", "好");
        JsonObject d = post("/crazy/get_detail", a, "act_id", act).getAsJsonObject("data");
        assertEquals("1", d.get("likes_counts").getAsString());
        assertEquals("1", d.get("comments_count").getAsString());
        assertEquals(t, d.getAsJsonArray("had_join").get(0).getAsJsonObject().get("user_id").getAsString());
        post("/crazy/unlike", a, "act_id", act);
        assertEquals("0", post("/crazy/get_detail", a, "act_id", act).getAsJsonObject("data").get("likes_counts").getAsString());
        assertEquals(1, post("/crazy/search", a, "query", "野餐", "page", "1").getAsJsonArray("data").size());
        assertEquals(1001, code(post("/crazy/search", a, "query", "滑雪", "page", "1")));
        JsonObject digest = post("/index/crazy_activity", a).getAsJsonObject("data");
        assertEquals("公园野餐", digest.get("title").getAsString());
        assertEquals(t, digest.getAsJsonArray("users").get(0).getAsJsonObject().get("user_id").getAsString());

        post("/rest/add", a, "class_id", "7", "week", "1", "start_time", "09:00", "desc", "早操");
        String rid = post("/rest/add", a, "class_id", "7", "week", "1", "start_time", "08:00", "desc", "入园")
                .getAsJsonObject("data").get("rest_id").getAsString();
        JsonArray rest = post("/rest/list", a, "class_id", "7", "week", "1").getAsJsonArray("data");
        assertEquals("入园", rest.get(0).getAsJsonObject().get("desc").getAsString());
        assertEquals(0, code(post("/rest/del", a, "rest_id", rid)));
        assertEquals(1, post("/rest/list", a, "class_id", "7", "week", "1").getAsJsonArray("data").size());
        assertEquals(2001, code(post("/rest/add", null, "class_id", "7")));
    }

    private static JsonObject multipart(String url, String token, String key, byte[] file) throws Exception {
        String b = "----stubtest";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (String[] f : new String[][] {{"token", token}, {"key", key}}) {
            body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.png\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(file);
        body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toByteArray());
        }
        assertTrue(c.getHeaderField("X-Reqid") != null);
        return new JsonParser().parse(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
