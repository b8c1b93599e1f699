package com.lb.duoduo.module.market;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.module.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Market screens against the API stand-in: a parent with points signed in through the login screen, goods from the back office. */
@RunWith(RobolectricTestRunner.class)
public abstract class MarketTestBase {
    static final String PWD = "123456";
    /** Selling since 2017. */
    static final long STARTED = 1500000000L;

    @Rule
    public ApiStubRule api = new ApiStubRule();

    @Before
    public void freshApp() throws Exception {
        Screens.reset();
        ShadowToast.reset();
    }

    /** A parent account with that many points (back office), signed in through LoginActivity; returns its user id. */
    String signIn(String phone, int points) throws Exception {
        api.parent(phone, PWD, "61", "积分班");
        JsonObject u = api.put("/user/loginbg?m=" + phone, "{\"user\":{\"user_red\":\"" + points + "\"}}");
        Screens.login(phone, PWD);
        return u.getAsJsonObject("data").getAsJsonObject("user").get("user_id").getAsString();
    }

    /** One goods as the back office lists it. */
    static String goods(String id, String name, int price, String status, long start, int storage) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"desc\":\"" + name + "的介绍\",\"market_price\":\"50\","
                + "\"sale_price\":\"" + price + "\",\"shipping_red\":\"20\",\"shipping_price\":\"8\",\"storage\":\"" + storage + "\","
                + "\"img_url\":\"\",\"start_time\":\"" + start + "\",\"product_status\":\"" + status + "\","
                + "\"img_urls\":[{\"img_url\":\"http://img.school-app.example/" + id + ".jpg\"}]}";
    }

    /** The user's points on the stand-in. */
    String points(String userId) throws Exception {
        return ApiStubRule.post("/user/get_user", null, "user_id", userId).getAsJsonObject("data").get("user_red").getAsString();
    }

    /** A signed call of that user (password PWD) straight on the stand-in. */
    static JsonObject call(String userId, String path, String... kv) throws Exception {
        String secret = ApiStubRule.post("/index/get_startup", null).getAsJsonObject("data").get("secret").getAsString();
        return ApiStubRule.post(path, ApiStubRule.auth(userId, ApiStubRule.pwd(PWD), secret), kv);
    }

    /** The rows (not the headers) a pull-to-refresh list shows. */
    static List<View> rows(Activity a, int listId) {
        ListView lv = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
        List<View> out = new ArrayList<View>();
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
            out.add(lv.getAdapter().getView(i, null, lv));
        }
        return out;
    }

    /** The screen's own header of a pull-to-refresh list, after the list's loading header (GoodsDetailActivity's goods cell). */
    static View header(Activity a, int listId) {
        ListView lv = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
        return lv.getAdapter().getView(lv.getHeaderViewsCount() - 1, null, lv);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen the app started last (for a result or not), started for real. */
    static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent i = shadowOf(from).peekNextStartedActivity();
        if (i == null || !c.getName().equals(i.getComponent().getClassName())) {
            throw new AssertionError("expected " + c.getSimpleName() + " to open, got " + i);
        }
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Hands the result of callee back to the caller that asked for it. */
    static void giveResult(Activity caller, Activity callee) {
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    static void await(java.util.function.BooleanSupplier cond) throws InterruptedException {
        ApiStubRule.await(cond, ApiStubRule.LIMIT);
    }
}
