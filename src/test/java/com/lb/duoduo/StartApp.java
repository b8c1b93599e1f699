/*
 * Runs the app without a device. main starts an ApiStubServer on a free port, routes plain HTTP to
 * it through the http.proxy system properties, and then runs the nested Launch class as a JUnit
 * test so that Robolectric hosts the app. Launch resolves the package's launcher activity, builds
 * it and prints the visible texts of its view tree. It then follows each activity that screen
 * starts, up to three screens. The proxy properties are set before the test runs so that
 * connections the app opens pick them up.
 */
package com.lb.duoduo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.List;

import server.ApiStubServer;

/**
 * The README's start command: starts the API stand-in, points the proxy properties at it, then
 * launches the manifest's launcher activity under Robolectric (the host here), follows the
 * activities it starts for a few seconds of app time and prints what each screen shows.
 */
public class StartApp {
    public static void main(String[] args) throws Exception {
        // Port 0 lets the server take any free port, and port() then reports the one it got.
        ApiStubServer server = new ApiStubServer().start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // An empty exclusion list stops hosts such as localhost from bypassing the proxy, so every
        // plain HTTP request reaches the server.
        System.setProperty("http.nonProxyHosts", "");
        System.out.println("API stand-in on port " + server.port());
        // JUnitCore runs Launch in this same JVM, so it sees the properties set above.
        Result result = new JUnitCore().run(Launch.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        // The exit code is 0 when the launch test passed and 1 otherwise, so a calling script can
        // check the run.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0);
            // Only the first match is used; if the manifest declares no launcher activity, get(0)
            // throws and the test fails.
            Intent next = main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
            // At most three screens are shown, and the loop also ends early when a screen starts
            // nothing within its wait.
            for (int screen = 0; next != null && screen < 3; screen++) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                Activity a = Robolectric.buildActivity(cls, next).setup().get();
                show(a);
                next = null;
                // Each screen gets up to 100 rounds of 50 ms of looper time plus 20 ms of real
                // sleep, about 5 seconds of app time. This gives background replies time to be
                // posted and handled before the loop decides nothing was started.
                for (int i = 0; i < 100 && next == null; i++) {
                    ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                    Thread.sleep(20);
                    next = Shadows.shadowOf(a).getNextStartedActivity();
                }
            }
        }

        private static void show(Activity a) {
            System.out.println("== " + a.getClass().getName());
            print(a.getWindow().getDecorView());
        }

        private static void print(View v) {
            // A hidden or gone view is skipped together with its whole subtree.
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                String s = t.getText().toString();
                // An empty EditText prints its hint in brackets so that input fields still appear
                // in the output.
                if (s.isEmpty() && v instanceof EditText && t.getHint() != null) {
                    s = "[" + t.getHint() + "]";
                }
                if (!s.isEmpty()) {
                    System.out.println("   " + s);
                }
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    print(g.getChildAt(i));
                }
            }
        }
    }
}
