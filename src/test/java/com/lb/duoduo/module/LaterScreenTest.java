package com.lb.duoduo.module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.model.bean.UserBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Later-generation screens (principal club, teachers, reviews, messages...) against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class LaterScreenTest {
    protected static final String PWD = "123456";
    @Rule
    public ApiStubRule api = new ApiStubRule();

    @Before
    public void freshApp() throws Exception {
        Screens.reset();
    }

    /**
     * A back-office account of 阳光幼儿园 (school 1 in city 77) in class 1 (大一班): identity "1" teacher, "2" parent
     * (child 小宝), "4" principal; extra is more of the login reply ("" or ",\"key\":..."). Returns its user id.
     */
    protected String account(String phone, String identity, String extra) {
        String kids = "2".equals(identity) ? ",\"student\":[{\"student_id\":\"s" + phone + "\",\"student_name\":\"小宝\",\"student_icon\":\"\","
                + "\"class_id\":\"1\"}]" : "";
        return api.put("/user/loginbg?m=" + phone, "{\"password\":\"" + PWD + "\",\"user\":{\"user_identity\":\"" + identity + "\","
                + "\"user_nick\":\"" + phone + "\",\"is_public\":\"0\"},\"school\":{\"school_id\":\"1\",\"school_name\":\"阳光幼儿园\","
                + "\"city_id\":\"77\"},\"classes\":[{\"class_id\":\"1\",\"class_name\":\"大一班\",\"is_class_master_teacher\":\"Y\","
                + "\"filter_status\":\"0\",\"is_class_chat_close\":\"N\"}]" + kids + extra + "}")
                .getAsJsonObject("data").getAsJsonObject("user").get("user_id").getAsString();
    }

    /** Signs in as LoginActivity leaves it: the server's secret, the stored user and account. */
    protected UserBean signIn(String phone) throws Exception {
        return ApiStubRule.signIn(phone, PWD);
    }

    /** The stand-in's reply to a call of that account. */
    protected JsonObject call(String phone, String path, String... kv) throws Exception {
        String secret = ApiStubRule.post("/index/get_startup", null).getAsJsonObject("data").get("secret").getAsString();
        String id = ApiStubRule.post("/user/loginbg", null, "m", phone, "p", ApiStubRule.pwd(PWD))
                .getAsJsonObject("data").getAsJsonObject("user").get("user_id").getAsString();
        return ApiStubRule.post(path, ApiStubRule.auth(id, ApiStubRule.pwd(PWD), secret), kv);
    }

    /** What the stand-in keeps in the collection a path writes (as a back office would read it). */
    protected JsonArray stored(String collection) throws Exception {
        api.server().route("/back/" + collection + " list " + collection + " - size=1000");
        return ApiStubRule.post("/back/" + collection, null).getAsJsonArray("data");
    }

    protected static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** The app's main screen with a fragment put into its page container (the host's part). */
    protected static MainFragmentActivity host(android.support.v4.app.Fragment f) {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(com.lb.duoduo.R.id.container, f).commitNow();
        return main;
    }

    protected static Intent extras(Object... kv) {
        Intent i = new Intent();
        for (int k = 0; k < kv.length; k += 2) {
            if (kv[k + 1] instanceof java.io.Serializable && !(kv[k + 1] instanceof String)) {
                i.putExtra((String) kv[k], (java.io.Serializable) kv[k + 1]);
            } else {
                i.putExtra((String) kv[k], (String) kv[k + 1]);
            }
        }
        return i;
    }

    /** The activity the screen started last, started for real with that intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null || !c.getName().equals(i.getComponent().getClassName())) {
            throw new AssertionError("expected " + c.getSimpleName() + " to be started, got " + i);
        }
        return start(c, i);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The adapter of a list's own rows (without the header rows it adds, e.g. PullToRefreshListView's). */
    protected static ListAdapter rows(android.widget.ListView lv) {
        ListAdapter a = lv.getAdapter();
        return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Row i of a list adapter, bound fresh. */
    protected static View row(ListAdapter a, int i) {
        return a.getView(i, null, null);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void await(BooleanSupplier cond) throws InterruptedException {
        ApiStubRule.await(cond, 8000);
    }
}
