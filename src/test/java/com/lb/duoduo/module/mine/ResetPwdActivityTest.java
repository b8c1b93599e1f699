/*
 * Drives the forgotten-password flow on Robolectric. The forget link on the login screen opens
 * ResetPwdActivity, and an SMS code is requested from the stubbed API. A wrong code is refused and
 * the real code is accepted. The old password then fails on the same login screen, and the new one
 * logs in. ApiStubRule holds the server and the code it sends, and Screens drives the views.
 */
package com.lb.duoduo.module.mine;

import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.module.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 4: reset a forgotten password with the SMS code, then log in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class ResetPwdActivityTest {
    private static final String PHONE = "13900000004";

    @Rule
    public ApiStubRule api = new ApiStubRule();

    @Before
    public void setUp() throws Exception {
        Screens.reset();
    }

    @Test
    public void resetsPasswordBySmsCode() throws Exception {
        api.teacher(PHONE, "123456", "1", "大一班");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        Screens.click(login, R.id.tv_forget_pwd);
        ResetPwdActivity reset = Screens.open(ResetPwdActivity.class, Screens.awaitStarted(ResetPwdActivity.class, 1000));

        Screens.type(reset, R.id.edt_telnumber_input, PHONE);
        Screens.click(reset, R.id.tv_send_code);
        // Polls until the stub has recorded a code for this phone, which shows the send request
        // reached it; the same code is read again when the right one is typed.
        ApiStubRule.await(() -> api.smsCode(PHONE) != null, 5000);
        ApiStubRule.settle(); // the app's reply too (its toast would come after the next one)
        Screens.type(reset, R.id.edt_pwd_input, "654321");
        Screens.type(reset, R.id.edt_pwd_reinput, "654321");
        // A made-up code typed first, so the test can check that a code not matching the sent one
        // is refused before the real one is tried.
        Screens.type(reset, R.id.edt_security_code_input, "000000");
        Screens.click(reset, R.id.btn_modify);
        Screens.awaitToast("验证码错误", 5000);

        Screens.type(reset, R.id.edt_security_code_input, api.smsCode(PHONE));
        Screens.click(reset, R.id.btn_modify);
        Screens.awaitToast("密码修改成功，正在返回...", 5000);

        // The login screen built at the start is reused here: the old password must now be
        // rejected before the new one is accepted.
        Screens.type(login, R.id.actv_tel, PHONE);
        Screens.type(login, R.id.tv_pwd_input, "123456");
        Screens.click(login, R.id.btn_login);
        Screens.awaitToast("密码错误", 5000);
        Screens.login(PHONE, "654321");
    }
}
