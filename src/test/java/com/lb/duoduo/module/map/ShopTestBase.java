package com.lb.duoduo.module.map;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.common.utils.PreferenceUtil;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Raffle, order and payment screens against the API stand-in: a parent in a school of city 310100
 * signed in as the login screen does it; payments stay unpaid unless a test calls
 * PayTask.setResultStatusForTest itself.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    static final String PWD = "123456";
    static final String PHONE = "13900000021";
    @Rule
    public ApiStubRule api = new ApiStubRule();

    /** A fresh app state (ApiStubRule already gives each test one; see FreshApp). */
    @Before
    public void freshState() throws Exception {
        Screens.reset();
    }

    @After
    public void unpaid() {
        PayTask.setResultStatusForTest(null);
    }

    /** A parent account (back office) whose school is in city 310100, logged in as LoginActivity does. */
    UserBean signIn(String phone) throws Exception {
        api.put("/user/loginbg?m=" + phone, "{\"password\":\"" + PWD + "\",\"user\":{\"user_identity\":\"2\",\"user_nick\":\""
                + phone + "妈妈\"},\"school\":{\"school_id\":\"1\",\"school_name\":\"阳光幼儿园\",\"province_id\":\"310000\","
                + "\"city_id\":\"310100\",\"area_id\":\"310104\"},\"classes\":[{\"class_id\":\"1\",\"class_name\":\"大一班\"}],"
                + "\"student\":[{\"student_id\":\"s" + phone + "\",\"student_name\":\"小宝\",\"class_id\":\"1\"}]}");
        return ApiStubRule.signIn(phone, PWD);
    }

    /** The stand-in's reply to a signed call of that account. */
    JsonObject call(String phone, String path, String... kv) throws Exception {
        String secret = PreferenceUtil.getString("2+1_secret");
        String id = ApiStubRule.post("/user/loginbg", null, "m", phone, "p", ApiStubRule.pwd(PWD))
                .getAsJsonObject("data").getAsJsonObject("user").get("user_id").getAsString();
        return ApiStubRule.post(path, ApiStubRule.auth(id, ApiStubRule.pwd(PWD), secret), kv);
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static Intent extras(String... kv) {
        Intent i = new Intent();
        for (int k = 0; k < kv.length; k += 2) {
            i.putExtra(kv[k], kv[k + 1]);
        }
        return i;
    }

    /** Runs the main looper until the screen starts that activity; starts it for real. */
    static <T extends Activity> T next(Activity from, Class<T> c) throws InterruptedException {
        Intent[] got = new Intent[1];
        await(() -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            if (i != null && !c.getName().equals(i.getComponent().getClassName())) {
                shadowOf(from).getNextStartedActivity();
                return false;
            }
            return (got[0] = i) != null;
        });
        shadowOf(from).getNextStartedActivity();
        return start(c, got[0]);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    interface Check {
        boolean ok() throws Exception;
    }

    /** Runs the main looper until cond holds (it may ask the stand-in). */
    static void await(Check cond) throws InterruptedException {
        ApiStubRule.await(() -> {
            try {
                return cond.ok();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 8000);
    }

    /** Lets the main looper's clock run on (delayed posts). */
    static void later(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The latest dialog while it shows, else null. */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /** The first view under root showing text that starts with prefix. */
    static TextView findText(View root, String prefix) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(prefix)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) root).getChildAt(i), prefix);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The list's own adapter (the pull-to-refresh list wraps it with its header row), null before it is set. */
    static ListAdapter items(ListView lv) {
        ListAdapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static String row(ListAdapter a, int i, int id) {
        return ((TextView) a.getView(i, null, null).findViewById(id)).getText().toString();
    }
}
