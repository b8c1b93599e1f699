/*
 * Checks where HomeActivity goes after its splash delay when there is no usable stored user.
 * afterSplash asserts that nothing was started right after setup, advances the main looper by 2100
 * ms of app time, and returns the activity started by then. The second test stores a user in
 * DBHelper with logout false and expects the login screen anyway. It also expects the stored users
 * to have been removed.
 */
package com.lb.duoduo.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.PreferenceUtil;
import com.lb.duoduo.model.bean.DbUser;
import com.lb.duoduo.module.mine.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The start: the splash goes to the login screen when there is no usable stored user. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule
    public ApiStubRule api = new ApiStubRule();

    private Intent afterSplash(HomeActivity home) {
        // Nothing may start before the delay passes, so an immediate jump to another screen fails
        // here.
        assertEquals(null, Shadows.shadowOf(home).getNextStartedActivity());
        // The 2100 ms is looper time, which moves past the splash delay without the test really
        // waiting.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        return Shadows.shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void noStoredUserGoesToLoginAfterTheSplash() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), afterSplash(home).getComponent().getClassName());
    }

    @Test
    public void staleStoredPasswordIsDeletedAndGoesToLogin() {
        // DBHelper is initialised with a throwaway plain Activity as its Context before saveUser
        // is called.
        DBHelper.initDB(Robolectric.setupActivity(android.app.Activity.class));
        DbUser old = new DbUser();
        old.id = old.tel = "13800000001";
        // No account is registered with api for this number, and the password is the typed text;
        // the test expects HomeActivity to treat this user as stale.
        old.pwd = "123456";
        DBHelper.saveUser(old);
        // logout is set to false so that the logout flag does not by itself account for the jump
        // to login.
        PreferenceUtil.putBoolean("logout", false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), afterSplash(home).getComponent().getClassName());
        // Either a null or an empty result counts as the stored user having been deleted.
        assertTrue(DBHelper.findDBUsers() == null || DBHelper.findDBUsers().isEmpty());
    }
}
