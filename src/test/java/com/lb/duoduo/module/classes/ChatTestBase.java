package com.lb.duoduo.module.classes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.FreshApp;
import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.MainFragmentActivity;
import com.lb.duoduo.module.classes.contact.MainContactActivity;
import com.lb.duoduo.module.mine.LoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;


import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * Chat and contacts tests: the API stand-in per test, and a login through the app's own
 * LoginActivity (secret, login, Rong token and connect, class groups and friends), the way a user
 * starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ChatTestBase {
    @Rule
    public ApiStubRule api = new ApiStubRule();

    /** A fresh app state (ApiStubRule already gives each test one; see FreshApp). */
    @Before
    public void freshProcess() throws Exception {
        FreshApp.reset();
    }

    /** A back-office account in one class of 阳光幼儿园; identity "1" teacher, "2" parent. Returns its user id. */
    protected String account(String phone, String identity, String nick, String classId, String className) {
        String student = "2".equals(identity) ? "[{\"student_id\":\"s" + phone + "\",\"student_name\":\"小宝\",\"student_sex\":\"1\","
                + "\"class_id\":\"" + classId + "\"}]" : "[]";
        return id(api.put("/user/loginbg?m=" + phone, "{\"password\":\"123456\",\"user\":{\"user_identity\":\"" + identity
                + "\",\"user_nick\":\"" + nick + "\",\"is_public\":\"0\"},\"school\":{\"school_id\":\"1\",\"school_name\":\"阳光幼儿园\"},"
                + "\"classes\":[{\"class_id\":\"" + classId + "\",\"class_name\":\"" + className + "\",\"is_class_master_teacher\":\""
                + ("1".equals(identity) ? "Y" : "N") + "\",\"filter_status\":\"0\",\"is_class_chat_close\":\"N\"}],"
                + "\"student\":" + student + "}").getAsJsonObject("data"));
    }

    /** An API call as that user (password 123456), straight on the stand-in. */
    protected static JsonObject call(String userId, String path, String... kv) throws Exception {
        String s = ApiStubRule.post("/index/get_startup", null).getAsJsonObject("data").get("secret").getAsString();
        return ApiStubRule.post(path, ApiStubRule.auth(userId, ApiStubRule.pwd("123456"), s), kv);
    }

    /** a asks b to be friends and b accepts. */
    protected static void befriend(String a, String b) throws Exception {
        call(a, "/user/bind_friend", "friend_user_id", b, "school_id", "1");
        call(b, "/user/apply_bind_friend", "friend_id", a);
    }

    /** The address book (MainContactActivity) once its rows are there. */
    protected static MainContactActivity contacts() throws Exception {
        MainContactActivity a = Robolectric.buildActivity(MainContactActivity.class).setup().get();
        ApiStubRule.await(() -> a.findViewById(R.id.ll_new_friends) != null, 5000);
        return a;
    }

    /** Signs in through LoginActivity and waits until it opens the home screen, once the class groups and friends are synced. */
    protected UserBean login(String phone) throws Exception {
        return login(phone, "123456");
    }

    protected UserBean login(String phone, String password) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) {
            // drop what earlier steps opened
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.actv_tel)).setText(phone);
        ((EditText) login.findViewById(R.id.tv_pwd_input)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        final int[] homes = {0};
        ApiStubRule.await(() -> {
            for (Intent i; (i = app.getNextStartedActivity()) != null; ) {
                if (MainFragmentActivity.class.getName().equals(i.getComponent().getClassName())) {
                    homes[0]++;
                }
            }
            return homes[0] >= 1;
        }, 10000);
        return DBHelper.findUser2();
    }

    protected static String id(JsonObject account) {
        return account.getAsJsonObject("user").get("user_id").getAsString();
    }

    /** Opens the conversation screen the way RongIM's start*Chat Intent does (rong://<package>/conversation/...). */
    protected static ConversationActivity conversation(Intent rong) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(rong, 0);
        if (info == null || !ConversationActivity.class.getName().equals(info.activityInfo.name)) {
            throw new AssertionError("no conversation screen for " + rong);
        }
        ConversationActivity a = Robolectric.buildActivity(ConversationActivity.class, rong).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    protected static ConversationActivity conversation(Conversation.ConversationType type, String targetId, String title) {
        RongIM.getInstance().startConversation(RuntimeEnvironment.getApplication(), type, targetId, title);
        return conversation(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The texts the conversation shows, oldest first. */
    protected static List<String> shown(Activity conversation) {
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) conversation.findViewById(R.id.rc_list);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.rc_content)).getText().toString());
        }
        return out;
    }

    /** Types a text into the conversation and sends it. */
    protected static void send(Activity conversation, String text) {
        ((EditText) conversation.findViewById(R.id.rc_edit_text)).setText(text);
        conversation.findViewById(R.id.rc_send).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The next screen the app opened, of that class. */
    protected static Intent started(Class<? extends Activity> screen) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (i == null || i.getComponent() == null || !screen.getName().equals(i.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + " to open, got " + i);
        }
        return i;
    }
}
