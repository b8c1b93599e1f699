package com.lb.duoduo.module.crazyplaymate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.PreferenceUtil;
import com.lb.duoduo.model.bean.BaseUserAllInfoBean;
import com.lb.duoduo.model.bean.DbUser;
import com.lb.duoduo.model.bean.UserBean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Accounts, playmate activities on the API stand-in, and reading what the playmate screens show. */
final class Playmates {
    static final long DAY = 24 * 3600;

    private Playmates() {
    }

    /** A parent account on the stand-in: its own class, the school in Beijing. */
    static final class Parent {
        final String id, phone;

        Parent(String id, String phone) {
            this.id = id;
            this.phone = phone;
        }

        String auth() {
            return ApiStubRule.auth(id, ApiStubRule.pwd("123456"), secret);
        }
    }

    private static String secret;

    static Parent parent(ApiStubRule api, String phone, String classId) throws Exception {
        secret = ApiStubRule.post("/index/get_startup", null).getAsJsonObject("data").get("secret").getAsString();
        api.parent(phone, "123456", classId, "大" + classId + "班");
        JsonObject d = api.put("/user/loginbg?m=" + phone, "{\"school\":{\"province_id\":\"110000\",\"city_id\":\"110100\"}}")
                .getAsJsonObject("data");
        return new Parent(d.getAsJsonObject("user").get("user_id").getAsString(), phone);
    }

    /** The app's state after this parent logged in: the user bean, the database user with the issued secret. */
    static void signIn(Parent p) throws Exception {
        JsonObject login = ApiStubRule.post("/user/loginbg", null, "m", p.phone, "p", ApiStubRule.pwd("123456"))
                .getAsJsonObject("data");
        UserBean ub = new UserBean().contractUserBean(new Gson().fromJson(login, BaseUserAllInfoBean.class));
        DBHelper.saveUser2(ub);
        DbUser du = new DbUser();
        du.id = p.phone;
        du.tel = p.phone;
        du.pwd = ub.user_pwd;
        du.secret = secret;
        DBHelper.saveUser(du);
        SysApplication.dbUser = du;
        PreferenceUtil.putString("2+1_secret", secret);
    }

    /** An activity posted as the publish screen posts it (area: 1 school, 2 city, 3 friends, 4 all ...); returns its id. */
    static String publish(Parent p, String title, String area, long signEnd, long start, long end) throws Exception {
        return ApiStubRule.post("/crazy/add", p.auth(), "area", area, "title", title, "desc", title + "，一起来",
                "img_key", "[\"http://img.school-app.example/" + title.hashCode() + ".jpg\"]", "people_limit", "20",
                "start_time", "" + start, "end_time", "" + end, "sign_end_time", "" + signEnd, "to", "北京市/北京市/海淀区",
                "tips", "").getAsJsonObject("data").get("act_id").getAsString();
    }

    /** An open activity for everyone: sign-up until tomorrow, on the day after. */
    static String publish(Parent p, String title) throws Exception {
        return publish(p, title, "4");
    }

    static String publish(Parent p, String title, String area) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        return publish(p, title, area, now + DAY, now + 2 * DAY, now + 3 * DAY);
    }

    static JsonObject call(Parent p, String path, String... kv) throws Exception {
        return ApiStubRule.post(path, p == null ? null : p.auth(), kv);
    }

    /** The texts of the shown text views under root, in layout order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The shown view with that id (the fragments of one screen reuse ids). */
    static View shown(Activity a, int id) {
        return shown(a.getWindow().getDecorView(), id);
    }

    private static View shown(View v, int id) {
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = shown(((ViewGroup) v).getChildAt(i), id);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Runs the main looper until the screen shows that text. */
    static void awaitText(Activity a, String text) throws InterruptedException {
        try {
            ApiStubRule.await(() -> texts(a).contains(text), 10000);
        } catch (AssertionError e) {
            throw new AssertionError("\"" + text + "\" not shown; shown: " + texts(a));
        }
    }

    static void awaitToast(String text) throws InterruptedException {
        try {
            ApiStubRule.await(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
        } catch (AssertionError e) {
            throw new AssertionError("toast \"" + text + "\" not shown; latest: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Runs the main looper until the app starts an activity of that class; returns its intent. */
    static Intent awaitStarted(Class<? extends Activity> c) throws InterruptedException {
        return awaitStarted(c.getName());
    }

    static Intent awaitStarted(String className) throws InterruptedException {
        return awaitStarted(i -> i.getComponent() != null && className.equals(i.getComponent().getClassName()));
    }

    /** Runs the main looper until the app opens an IM conversation (rong://...); returns its intent. */
    static Intent awaitChat() throws InterruptedException {
        return awaitStarted(i -> i.getData() != null && "rong".equals(i.getData().getScheme()));
    }

    private static Intent awaitStarted(Predicate<Intent> which) throws InterruptedException {
        final Intent[] got = new Intent[1];
        ApiStubRule.await(() -> {
            for (Intent i; got[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                got[0] = which.test(i) ? i : null;
            }
            return got[0] != null;
        }, 10000);
        return got[0];
    }

    /** The popup window shown last (date picker, photo source). */
    static android.widget.PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Lets the replies still under way arrive. */
    static void settle() throws InterruptedException {
        ApiStubRule.settle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
