package com.lb.duoduo.module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.FreshApp;
import com.lb.duoduo.R;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.module.mine.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import io.rong.imlib.RongIMClient;

/** What the account and main-frame tests share: a fresh app state, typing, and waiting for the next screen. */
public final class Screens {
    private Screens() {
    }

    /** A fresh app state (ApiStubRule already gives each test one; see FreshApp). */
    public static void reset() throws Exception {
        FreshApp.reset();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on (the splash waits 2 s). */
    public static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Runs the main looper (and its clock) until the app starts that activity; returns its intent. */
    public static Intent awaitStarted(Class<? extends Activity> target, long ms) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + Math.max(ms, ApiStubRule.LIMIT);
        while (true) {
            later(100);
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && target.getName().equals(i.getComponent().getClassName())) {
                    return i;
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(target.getSimpleName() + " was not started");
            }
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until a toast with that text shows. */
    public static void awaitToast(final String text, long ms) throws InterruptedException {
        ApiStubRule.await(() -> text.equals(ShadowToast.getTextOfLatestToast()), ms);
    }

    /** Logs in through LoginActivity as the code does it; returns the intent of the main screen it starts. */
    public static Intent login(String phone, String password) throws InterruptedException {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.actv_tel, phone);
        type(login, R.id.tv_pwd_input, password);
        click(login, R.id.btn_login);
        Intent main = awaitStarted(MainFragmentActivity.class, 5000);
        settle();
        return main;
    }

    /** Lets the replies still under way arrive (the clock running on), then forgets the screens they started. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            later(100);
            ApiStubRule.settle();
        }
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            continue;
        }
    }

    /** What a new process starts with: the stored login and preferences, but no user in memory and no IM session. */
    public static void restart() {
        SysApplication.userBean = null;
        SysApplication.dbUser = null;
        RongIMClient.getInstance().logout();
        idle();
    }

    /** A view of the fragment of that class that the activity shows (several tabs use the same ids). */
    public static View inFragment(FragmentActivity a, Class<? extends Fragment> c, int id) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError(c.getSimpleName() + " is not shown");
    }

    /** Creates, starts and resumes the activity an intent names. */
    public static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }
}
