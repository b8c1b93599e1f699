/*
 * Covers LoginActivity against the ApiStubRule server. It checks the empty-phone prompt, a wrong
 * password that stores nothing, and a successful login that fills the local DB,
 * SysApplication.userBean and the RongIM client. It also covers the SMS step when the device token
 * differs from the account's earlier login, and that no further screen is started after the late
 * replies are settled. Screens.reset runs before every test so that no earlier login carries over.
 */
package com.lb.duoduo.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.PreferenceUtil;
import com.lb.duoduo.model.bean.DbUser;
import com.lb.duoduo.model.bean.TeacherBean;
import com.lb.duoduo.module.MainFragmentActivity;
import com.lb.duoduo.module.Screens;
import com.lidroid.xutils.DbUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.RongIMClient;

/** Job 2: log in with phone and password; on a device the account hasn't signed in from, with the SMS code too. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public ApiStubRule api = new ApiStubRule();

    @Before
    public void setUp() throws Exception {
        Screens.reset();
    }

    @Test
    public void logsInWithPhoneAndPassword() throws Exception {
        // teacher returns the account JSON, and its user.user_id is kept to compare with what the
        // login stores.
        String id = api.teacher("13900000001", "123456", "1", "大一班").getAsJsonObject("user").get("user_id").getAsString();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);

        Screens.click(login, R.id.btn_login);
        // The empty-phone check needs no server reply, so the toast is read at once without
        // waiting.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        Screens.type(login, R.id.actv_tel, "13900000001");
        Screens.type(login, R.id.tv_pwd_input, "1234567");
        Screens.click(login, R.id.btn_login);
        Screens.awaitToast("密码错误", 5000);
        // A failed login leaves no stored user. findDBUsers may answer with null or an empty list,
        // and both are accepted.
        assertTrue(DBHelper.findDBUsers() == null || DBHelper.findDBUsers().isEmpty());

        Screens.type(login, R.id.tv_pwd_input, "123456");
        Screens.click(login, R.id.btn_login);
        Screens.awaitStarted(MainFragmentActivity.class, 5000);
        DbUser stored = DBHelper.findUser();
        assertEquals("13900000001", stored.tel);
        // The DB keeps the password in the form ApiStubRule.pwd gives, not as typed.
        assertEquals(ApiStubRule.pwd("123456"), stored.pwd);
        assertEquals(id, SysApplication.userBean.user_id);
        // Login also connects the chat client under the same user id.
        assertEquals(id, RongIMClient.getInstance().getCurrentUserId());
    }

    @Test
    public void anotherDeviceGivesTheSmsCode() throws Exception {
        api.teacher("13900000003", "123456", "1", "大一班");
        // Logs the account in once directly, then the stored devicetoken is set to another value.
        // The app's login therefore looks like it comes from a device the account has not used.
        ApiStubRule.post("/user/loginbg", null, "m", "13900000003", "p", ApiStubRule.pwd("123456"));
        PreferenceUtil.putString("devicetoken", "second-phone");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        Screens.type(login, R.id.actv_tel, "13900000003");
        Screens.type(login, R.id.tv_pwd_input, "123456");
        Screens.click(login, R.id.btn_login);
        ApiStubRule.await(() -> login.findViewById(R.id.ll_security_code).getVisibility() == View.VISIBLE, 5000);
        assertEquals("您正在新设备上登录，请获取并输入短信验证码", Screens.text(login, R.id.tv_devicetoken_tip));

        Screens.click(login, R.id.tv_send_code);
        // The code exists only after tv_send_code has made its request, so the test waits for it
        // before typing it in.
        ApiStubRule.await(() -> api.smsCode("13900000003") != null, 5000);
        Screens.type(login, R.id.edt_security_code_input, api.smsCode("13900000003"));
        Screens.click(login, R.id.btn_login);
        Screens.awaitStarted(MainFragmentActivity.class, 5000);
    }

    @Test
    public void goesToTheMainScreenOnceTheClassesAreSynced() throws Exception {
        api.teacher("13900000004", "123456", "1", "大一班");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        Screens.type(login, R.id.actv_tel, "13900000004");
        Screens.type(login, R.id.tv_pwd_input, "123456");
        Screens.click(login, R.id.btn_login);
        Screens.awaitStarted(MainFragmentActivity.class, 5000);
        assertEquals(1, DbUtils.create(login).findAll(TeacherBean.class).size());   // kept with the class's chat group
        for (int i = 0; i < 30; i++) {                                                 // the replies still under way
            Screens.later(100);
            ApiStubRule.settle();
        }
        // After 30 rounds of later(100) and settle, no further activity has been started, so the
        // late replies do not move the app away from the main screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
