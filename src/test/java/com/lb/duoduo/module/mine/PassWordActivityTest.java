/*
 * Logs a teacher in and goes from the Me tab through settings to the password screen. A wrong old
 * password must be refused and the right one accepted. The app is then restarted, the old password
 * must fail, and the test ends by logging in with the new one through Screens.login.
 */
package com.lb.duoduo.module.mine;

import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.module.MainFragmentActivity;
import com.lb.duoduo.module.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 5: change the password in the settings; the old one no longer logs in. */
@RunWith(RobolectricTestRunner.class)
public class PassWordActivityTest {
    private static final String PHONE = "13900000005";

    @Rule
    public ApiStubRule api = new ApiStubRule();

    @Before
    public void setUp() throws Exception {
        Screens.reset();
    }

    @Test
    public void changesPasswordInSettings() throws Exception {
        api.teacher(PHONE, "123456", "1", "大一班");
        MainFragmentActivity main = Screens.open(MainFragmentActivity.class, Screens.login(PHONE, "123456"));
        Screens.click(main, R.id.rl_mine);
        Screens.idle();
        Screens.inFragment(main, MineFragment.class, R.id.ll_min_set).performClick();
        SettingActivity settings = Screens.open(SettingActivity.class, Screens.awaitStarted(SettingActivity.class, 1000));
        Screens.click(settings, R.id.rl_psw);
        PassWordActivity change = Screens.open(PassWordActivity.class, Screens.awaitStarted(PassWordActivity.class, 1000));

        // Both new-password fields match, so the only thing wrong with this attempt is the old
        // password.
        Screens.type(change, R.id.et_min_old, "111111");
        Screens.type(change, R.id.et_min_new1, "abcdef");
        Screens.type(change, R.id.et_min_new2, "abcdef");
        Screens.click(change, R.id.bt_min_yes);
        Screens.awaitToast("原密码错误", 5000);

        // Only the old field is retyped, and the new fields keep abcdef from the first attempt.
        Screens.type(change, R.id.et_min_old, "123456");
        Screens.click(change, R.id.bt_min_yes);
        Screens.awaitToast("修改成功", 5000);

        // Restarts the app so that the next login starts from a fresh LoginActivity, not from the
        // session that is still signed in.
        Screens.restart();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        Screens.type(login, R.id.actv_tel, PHONE);
        Screens.type(login, R.id.tv_pwd_input, "123456");
        Screens.click(login, R.id.btn_login);
        Screens.awaitToast("密码错误", 5000);
        Screens.login(PHONE, "abcdef");
    }
}
