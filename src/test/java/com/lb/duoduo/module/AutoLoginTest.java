/*
 * Registers a teacher through ApiStubRule, logs in once through Screens, and then restarts so that
 * only the stored login remains. It then starts HomeActivity and checks that it reaches
 * MainFragmentActivity unaided. The checks are the user id restored in SysApplication.userBean,
 * the IM client's current user id, and the main screen's home tab text.
 */
package com.lb.duoduo.module;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.common.SysApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.rong.imlib.RongIMClient;

/** Job 1: a start with a stored login goes through loginbg, the IM token and connect to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {
    @Rule
    public ApiStubRule api = new ApiStubRule();

    @Before
    public void setUp() throws Exception {
        // Screens.reset runs before each test, ahead of any login or restart in it.
        Screens.reset();
    }

    @Test
    public void storedUserLogsInAutomatically() throws Exception {
        String id = api.teacher("13900000002", "123456", "1", "大一班").getAsJsonObject("user").get("user_id").getAsString();
        Screens.login("13900000002", "123456");
        Screens.restart();

        Robolectric.setupActivity(HomeActivity.class);
        // The wait is 8 seconds because this path goes through several network replies before the
        // main screen is started.
        Intent main = Screens.awaitStarted(MainFragmentActivity.class, 8000);
        assertEquals(id, SysApplication.userBean.user_id);
        assertEquals(id, RongIMClient.getInstance().getCurrentUserId());

        MainFragmentActivity mfa = Screens.open(MainFragmentActivity.class, main);
        // The main looper is idled so the activity's first content is bound before the tab label
        // is read.
        Screens.idle();
        assertEquals("首页", Screens.text(mfa, R.id.tv_home));
    }
}
