package com.lb.duoduo.module.map;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonObject;
import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.PreferenceUtil;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Nursery-school map screens against the API stand-in: a parent signed in as the login screen
 * leaves it, places (schools, shops, activities) put in by the back-office call, the AMap
 * stand-ins' location and search replies. The screen is tall so that lists lay out every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public abstract class MapTestBase {
    static final String PWD = "123456";
    @Rule
    public ApiStubRule api = new ApiStubRule();
    UserBean me;

    @Before
    public void freshProcess() throws Exception {
        Screens.reset();
        for (String k : new String[] {"province", "city", "area", "latitude", "longtude", "key", "city_key"}) {
            PreferenceUtil.removeString("locate_" + k);
            PreferenceUtil.removeString("locate_choose_" + k);
        }
        PreferenceUtil.removeString("locate_choose_detail_address");
    }

    /** A parent of class 1 signs in (secret, loginbg, the saved account) and becomes the current user. */
    UserBean signIn(String phone, String nick) throws Exception {
        api.put("/user/loginbg?m=" + phone, "{\"password\":\"" + PWD + "\",\"user\":{\"user_identity\":\"2\",\"user_nick\":\""
                + nick + "\",\"user_mobile\":\"" + phone + "\"},\"school\":{\"school_id\":\"1\",\"school_name\":\"阳光幼儿园\"},"
                + "\"classes\":[{\"class_id\":\"1\",\"class_name\":\"大一班\"}],"
                + "\"student\":[{\"student_id\":\"s" + phone + "\",\"student_name\":\"小宝\",\"class_id\":\"1\"}]}");
        me = ApiStubRule.signIn(phone, PWD);
        SysApplication.userBean = me;
        return me;
    }

    /** Back office: the map's places (schools, shops, activities; id = amap_id). */
    void places(String json) {
        api.put("/map/get_school_list", json);
    }

    /** The stand-in reply to a signed call of the current user. */
    JsonObject call(String path, String... kv) throws Exception {
        return ApiStubRule.post(path, ApiStubRule.auth(me.user_id, ApiStubRule.pwd(PWD), PreferenceUtil.getString("2+1_secret")), kv);
    }

    /** A reply of the AMap web-service stand-in (restapi.amap.example), whatever the query. */
    void amap(String path, String json) {
        api.server().putFile("http://restapi.amap.example" + path, json.getBytes(StandardCharsets.UTF_8));
    }

    static AMapLocation location(String province, String city, String district, double lat, double lng) {
        AMapLocation l = new AMapLocation("gps");
        l.setProvince(province);
        l.setCity(city);
        l.setDistrict(district);
        l.setAddress(city + district + "光华路");
        l.setLatitude(lat);
        l.setLongitude(lng);
        return l;
    }

    static <T extends Activity> T start(Class<T> c, String... kv) {
        Intent i = new Intent();
        for (int k = 0; k < kv.length; k += 2) {
            i.putExtra(kv[k], kv[k + 1]);
        }
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** The activity started last, which must be of that class, started for real. */
    static <T extends Activity> T next(Class<T> c) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (i == null || !c.getName().equals(i.getComponent().getClassName())) {
            throw new AssertionError("expected " + c.getSimpleName() + " to be started, got " + i);
        }
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Runs the main looper until an activity of that class is started; returns its intent. */
    static Intent started(Class<? extends Activity> c) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (c.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Hands an activity's result back to the screen that asked for it. */
    static void giveResult(Activity caller, Activity callee) {
        Intent asked = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(asked, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** The number of the adapter's own rows of a list (the pull-to-refresh list adds a header row). */
    static int items(ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The laid-out view of the adapter's row r (after the list's header rows), null if none. */
    static View shown(ListView lv, int r) {
        return lv.getChildAt(lv.getHeaderViewsCount() + r);
    }

    /** Clicks the adapter's row r at the position the list gives it (row + header rows). */
    static void clickRow(ListView lv, int r) {
        int p = lv.getHeaderViewsCount() + r;
        lv.performItemClick(lv.getChildAt(p), p, lv.getItemIdAtPosition(p));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void await(BooleanSupplier cond) throws InterruptedException {
        ApiStubRule.await(cond, 8000);
    }
}
