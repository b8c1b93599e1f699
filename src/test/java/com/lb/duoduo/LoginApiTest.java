package com.lb.duoduo;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.module.mine.LoginActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** LoginActivity against the API stand-in: a wrong password shows the server's message. */
@RunWith(RobolectricTestRunner.class)
public class LoginApiTest {
    @Rule
    public ApiStubRule api = new ApiStubRule();

    @After
    public void forgetUser() {
        SysApplication.userBean = null;
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        api.parent("13800000021", "abc123", "7", "大一班");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.actv_tel)).setText("13800000021");
        ((EditText) a.findViewById(R.id.tv_pwd_input)).setText("wrong123");
        a.findViewById(R.id.btn_login).performClick();
        ApiStubRule.await(() -> ShadowToast.getLatestToast() != null, 10000);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }
}
