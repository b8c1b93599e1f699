package com.lb.duoduo;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.PreferenceUtil;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.model.bean.BaseUserAllInfoBean;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.Entity.BaseNotice;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The app's own RemoteInvoke (with its Handler replies) against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemoteInvokeApiTest {
    @Rule
    public ApiStubRule api = new ApiStubRule();

    private final List<Message> replies = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            replies.add(Message.obtain(msg));
        }
    };

    @After
    public void forgetUser() {
        SysApplication.userBean = null;
    }

    /** Runs one RemoteInvoke call and returns the message its Handler got. */
    private Message call(Runnable request) throws InterruptedException {
        int n = replies.size();
        request.run();
        ApiStubRule.await(() -> replies.size() > n, 10000);
        return replies.get(n);
    }

    private static JSONObject data(Message m) {
        return ((JSONObject) m.obj).optJSONObject("data");
    }

    /** What LoginActivity does first: fetch the secret and keep it. */
    private void secret() throws InterruptedException {
        Message init = call(() -> RemoteInvoke.init(handler, 66));
        assertEquals(66, init.what);
        AppConfig.SECRET = data(init).optString("secret");
        PreferenceUtil.putString("2+1_secret", AppConfig.SECRET);
    }

    private UserBean login(String m, String pwd) throws InterruptedException {
        Message login = call(() -> RemoteInvoke.loginbg(handler, 10, m, pwd, null));
        assertEquals(10, login.what);
        BaseUserAllInfoBean all = new Gson().fromJson(((JSONObject) login.obj).optString("data"), BaseUserAllInfoBean.class);
        return new UserBean().contractUserBean(all);
    }

    @Test
    public void registerThenLoginReturnsTheUser() throws Exception {
        secret();
        String m = "13800000011";
        String pwd = ApiStubRule.pwd("abc123");
        assertEquals(1, call(() -> RemoteInvoke.user_send_reg_sms_code(handler, 1, m, "x")).what);
        assertEquals(2, call(() -> RemoteInvoke.user_public_register_check_mobile(handler, 2, m, pwd, api.smsCode(m), "c")).what);
        Message reg = call(() -> RemoteInvoke.user_public_register(handler, 3, m, pwd, "北京", "北京", "海淀", "豆豆", "1",
                "2020-01-02", "妈妈", "c"));
        assertEquals(3, reg.what);

        UserBean u = login(m, pwd);
        assertEquals(data(reg).optJSONObject("user").optString("user_id"), u.user_id);
        assertEquals("豆豆妈妈", u.user_nick);
        assertEquals(pwd, u.user_pwd);
        assertEquals(2, u.getType());
        assertEquals("豆豆", u.babys.get(0).student_name);
    }

    @Test
    public void wrongPasswordGivesTheServersMessage() throws Exception {
        secret();
        api.parent("13800000012", "abc123", "7", "大一班");
        Message bad = call(() -> RemoteInvoke.loginbg(handler, 10, "13800000012", ApiStubRule.pwd("nope12"), null));
        assertEquals(-10, bad.what);
        assertEquals("密码错误", bad.obj);
        assertEquals(1, bad.arg1);
    }

    @Test
    public void noticeAddedComesBackFromNoticeList() throws Exception {
        secret();
        api.teacher("13900000001", "123456", "7", "大一班");
        SysApplication.userBean = login("13900000001", ApiStubRule.pwd("123456"));

        Message add = call(() -> RemoteInvoke.notice_add(handler, 1, "7", "1", "春游", "周五去公园", "1", "1700000000"));
        assertEquals(1, add.what);
        Message list = call(() -> RemoteInvoke.notice_list(handler, 2, "1", "7", "1", null, "1"));
        assertEquals(2, list.what);
        BaseNotice notices = new Gson().fromJson(data(list).toString(), BaseNotice.class);
        assertEquals("春游", notices.notice.get(0).title);
        assertEquals("周五去公园", notices.notice.get(0).content);
        assertEquals(SysApplication.userBean.user_id, notices.notice.get(0).user_id);
    }
}
