package com.lb.duoduo.module.notice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.FreshApp;
import com.lb.duoduo.R;
import com.lb.duoduo.module.MainFragmentActivity;
import com.lb.duoduo.module.mine.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;


/** What the home-tab and notice tests share: fresh app state, logging in through LoginActivity, waiting. */
final class NoticeTests {
    private NoticeTests() {
    }

    /** A fresh app state (ApiStubRule already gives each test one; see FreshApp). */
    static void reset() throws Exception {
        FreshApp.reset();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock going on, until cond holds. */
    static void await(BooleanSupplier cond, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + Math.max(ms, ApiStubRule.LIMIT);
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the app starts that activity; returns its intent. */
    static Intent awaitStarted(Class<? extends Activity> target, long ms) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] found = new Intent[1];
        await(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && target.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        }, ms);
        return found[0];
    }

    /** Logs in through LoginActivity and lets its replies settle; returns the main screen's intent. */
    static Intent login(String phone, String password) throws InterruptedException {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((TextView) login.findViewById(R.id.actv_tel)).setText(phone);
        ((TextView) login.findViewById(R.id.tv_pwd_input)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        Intent main = awaitStarted(MainFragmentActivity.class, 8000);
        settle(500);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        return main;
    }

    static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The view of a list row (the tests run on a tall screen, so every row is laid out). */
    static View row(RecyclerView rv, int position) {
        idle();
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        if (h == null) {
            throw new AssertionError("no row " + position + " of " + rv.getAdapter().getItemCount());
        }
        return h.itemView;
    }

    /** The adapter position of the row whose text view id shows text, or -1. */
    static int find(RecyclerView rv, int id, String text) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (text.equals(text(row(rv, i), id))) {
                return i;
            }
        }
        return -1;
    }

    /** A teacher (logged in) publishes a notice for the first class through PublicNoticeActivityV2. */
    static void publish(String title, String content, boolean confirm) throws InterruptedException {
        PublicNoticeActivityV2 a = open(PublicNoticeActivityV2.class, null);
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rcv_classes);
        ((TextView) row(rv, 0).findViewById(R.id.edt_title_input)).setText(title);
        ((TextView) row(rv, 0).findViewById(R.id.edt_content_input)).setText(content);
        row(rv, 1).performClick();
        View foot = row(rv, rv.getAdapter().getItemCount() - 1);
        if (!confirm) {
            foot.findViewById(R.id.tb_conform).performClick();
        }
        foot.findViewById(R.id.ll_choose_end_time).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btnSubmit).performClick();
        a.findViewById(R.id.tv_header_right).performClick();
        await(a::isFinishing, 5000);
    }

    /** Lets the main looper's clock run on for ms and the replies under way arrive. */
    static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ApiStubRule.settle();
        }
    }
}
