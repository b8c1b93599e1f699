package com.lb.duoduo.module.classsns;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.common.utils.PreferenceUtil;
import com.lb.duoduo.model.bean.UserBean;

import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Class-tab screens against the API stand-in: accounts, sign-in as the login screen does it, screen helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class ClassTileTest {
    static final String PWD = "123456";
    @Rule
    public ApiStubRule api = new ApiStubRule();

    /** Logs in as LoginActivity does: secret, loginbg, the user bean and the saved account. */
    UserBean signIn(String phone) throws Exception {
        return ApiStubRule.signIn(phone, PWD);
    }

    /** The stand-in reply to a signed call of the given account. */
    JsonObject call(String phone, String path, String... kv) throws Exception {
        String secret = PreferenceUtil.getString("2+1_secret");
        String id = ApiStubRule.post("/user/loginbg", null, "m", phone, "p", ApiStubRule.pwd(PWD))
                .getAsJsonObject("data").getAsJsonObject("user").get("user_id").getAsString();
        return ApiStubRule.post(path, ApiStubRule.auth(id, ApiStubRule.pwd(PWD), secret), kv);
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        ActivityController<T> ac = Robolectric.buildActivity(c, i);
        return ac.setup().get();
    }

    static Intent extras(String... kv) {
        Intent i = new Intent();
        for (int k = 0; k < kv.length; k += 2) {
            i.putExtra(kv[k], kv[k + 1]);
        }
        return i;
    }

    /** The activity the screen started last, started for real with that intent. */
    static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null || !c.getName().equals(i.getComponent().getClassName())) {
            throw new AssertionError("expected " + c.getSimpleName() + " to be started, got " + i);
        }
        return start(c, i);
    }

    /** Hands an activity's result back to the screen that asked for it. */
    static void giveResult(Activity caller, Activity callee) {
        Intent asked = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(asked, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void await(BooleanSupplier cond) throws InterruptedException {
        ApiStubRule.await(cond, ApiStubRule.LIMIT);
    }
}
