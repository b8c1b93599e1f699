/*
 * Drives LoginActivity's login button against accounts registered through ApiStubRule and checks
 * two outcomes. A wrong password shows up as a toast carrying the server's text, and the login
 * request URLs never contain the password in the form ApiStubRule.pwd produces. Each test
 * registers a parent, fills the phone and password fields, clicks, and then waits either for a
 * toast or for MainFragmentActivity to start.
 */
package com.lb.duoduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.module.MainFragmentActivity;
import com.lb.duoduo.module.Screens;
import com.lb.duoduo.module.mine.LoginActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** LoginActivity against the API stand-in: a wrong password shows the server's message; the password stays out of URLs. */
@RunWith(RobolectricTestRunner.class)
public class LoginApiTest {
    @Rule
    public ApiStubRule api = new ApiStubRule();

    @After
    public void forgetUser() {
        // userBean is static, so a login from one test would still be set when the next test's
        // activity starts.
        SysApplication.userBean = null;
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        // The account is registered before the activity is built, so it exists by the time the
        // click sends the login request.
        api.parent("13800000021", "abc123", "7", "大一班");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.actv_tel)).setText("13800000021");
        ((EditText) a.findViewById(R.id.tv_pwd_input)).setText("wrong123");
        a.findViewById(R.id.btn_login).performClick();
        // The login answer arrives asynchronously, so the test polls up to 10 seconds for any
        // toast instead of asserting right after the click.
        ApiStubRule.await(() -> ShadowToast.getLatestToast() != null, 10000);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordIsPostedInTheBodyNotTheUrl() throws Exception {
        api.parent("13800000022", "abc123", "7", "大一班");
        final List<String> urls = new CopyOnWriteArrayList<>();
        CookieHandler.setDefault(new CookieHandler() {                 // HttpURLConnection asks it with each request's URL
            @Override
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
                // Each full URL is recorded, including its query string, so a password sent as a
                // URL parameter would appear in this list.
                urls.add(uri.toString());
                return Collections.emptyMap();
            }

            @Override
            public void put(URI uri, Map<String, List<String>> headers) {
            }
        });
        try {
            LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) a.findViewById(R.id.actv_tel)).setText("13800000022");
            ((EditText) a.findViewById(R.id.tv_pwd_input)).setText("abc123");
            a.findViewById(R.id.btn_login).performClick();
            Screens.awaitStarted(MainFragmentActivity.class, 5000);
        } finally {
            // Resetting the default in finally keeps this recording handler out of later tests
            // even when awaitStarted throws.
            CookieHandler.setDefault(null);
        }
        assertTrue(urls.toString(), urls.toString().contains("/api/user/loginbg"));
        // The joined list is checked as a whole, so every recorded URL is covered, and its text
        // doubles as the failure message.
        assertFalse(urls.toString(), urls.toString().contains(ApiStubRule.pwd("abc123")));
    }
}
