/*
 * Covers the settings screen reached from the Me tab: the version row's update check, logging out
 * through a confirm dialog, and being sent back to login when the chat client is kicked offline.
 * setUp gives each test a teacher account from the API stub. openSettings logs in, switches to the
 * Me tab and opens SettingActivity. It keeps the main screen in a field so the logout test can
 * check that screen finished.
 */
package com.lb.duoduo.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.module.HomeActivity;
import com.lb.duoduo.module.MainFragmentActivity;
import com.lb.duoduo.module.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imlib.RongIMClient;

/** Job 6: log out in the settings, or get logged out when the account signs in elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private static final String PHONE = "13900000006";

    @Rule
    public ApiStubRule api = new ApiStubRule();

    @Before
    public void setUp() throws Exception {
        Screens.reset();
        api.teacher(PHONE, "123456", "1", "大一班");
    }

    /**
     * Set by openSettings; only the logout test reads it, to check the main screen was finished
     * along with the logout.
     */
    private MainFragmentActivity main;

    private SettingActivity openSettings() throws Exception {
        main = Screens.open(MainFragmentActivity.class, Screens.login(PHONE, "123456"));
        Screens.click(main, R.id.rl_mine);
        // Lets the tab switch run before the settings row is looked up inside MineFragment's view.
        Screens.idle();
        Screens.inFragment(main, MineFragment.class, R.id.ll_min_set).performClick();
        // Waits up to a second for the app to start SettingActivity, then builds it from that
        // intent so it gets the app's own extras.
        return Screens.open(SettingActivity.class, Screens.awaitStarted(SettingActivity.class, 1000));
    }

    /** Job 8 in the settings: the version row asks the update service. */
    @Test
    public void versionRowChecksForUpdate() throws Exception {
        Screens.click(openSettings(), R.id.rl_edition);
        Screens.awaitToast("当前已经是最新版本无需更新", 1000);
    }

    @Test
    public void logsOutAndNextStartShowsLogin() throws Exception {
        SettingActivity settings = openSettings();
        Screens.click(settings, R.id.btn_exit);
        // The latest dialog is the one the exit button just showed; its title and yes button are
        // found by id.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您确定要退出吗？", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        confirm.findViewById(R.id.tv_yes).performClick();
        Screens.awaitStarted(LoginActivity.class, 1000);
        assertTrue(main.isFinishing());
        // Logging out must also clear the chat client's current user, not only change screens.
        assertNull(RongIMClient.getInstance().getCurrentUserId());

        // A restart followed by HomeActivity shows whether the logout was kept: the start screen
        // must send the user to login.
        Screens.restart();
        Robolectric.setupActivity(HomeActivity.class);
        Screens.awaitStarted(LoginActivity.class, 3000);
    }

    @Test
    public void kickedOfflineGoesBackToLogin() throws Exception {
        Screens.open(MainFragmentActivity.class, Screens.login(PHONE, "123456"));
        // Simulates the chat connection dropping this account because it signed in elsewhere.
        RongIMClient.kickOffline();
        Intent back = Screens.awaitStarted(LoginActivity.class, 1000);
        // The action marks the login intent as a forced logout; LoginActivity opened with it must
        // show the force-drop-out prompt.
        assertEquals("loginout", back.getAction());
        // The locally stored user must already be deleted by the time login starts.
        assertNull(DBHelper.findUser2());
        LoginActivity login = Screens.open(LoginActivity.class, back);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(login.getString(R.string.force_drop_out),
                ((TextView) prompt.findViewById(R.id.tv_content)).getText().toString());
    }
}
