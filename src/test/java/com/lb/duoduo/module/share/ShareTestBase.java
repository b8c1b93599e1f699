package com.lb.duoduo.module.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.PreferenceUtil;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.model.bean.BaseUserAllInfoBean;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.Screens;
import com.lb.duoduo.module.mine.DatePickerActivity;
import com.zhy.imageloader.GalleryActivity;
import com.zhy.imageloader.MyAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Growth tree, class album and class circle tests: the API stand-in, a signed-in user as
 * LoginActivity leaves it (secret kept, user in memory and in the database), picture files on the
 * device storage, and the gallery picker round trip. The screen is tall so that lists lay out
 * every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public abstract class ShareTestBase {
    @Rule
    public ApiStubRule api = new ApiStubRule();

    /** A fresh app state (ApiStubRule already gives each test one; see FreshApp). */
    @Before
    public void freshApp() throws Exception {
        Screens.reset();
    }

    /** Runs one RemoteInvoke call and returns the message its Handler got. */
    protected static Message call(Consumer<Handler> request) throws InterruptedException {
        final List<Message> replies = new ArrayList<>();
        request.accept(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        });
        ApiStubRule.await(() -> !replies.isEmpty(), 10000);
        return replies.get(0);
    }

    /** Gets the secret and logs in; the user is what the screens read. */
    protected static UserBean signIn(String phone, String password) throws Exception {
        Message init = call(h -> RemoteInvoke.init(h, 1));
        AppConfig.SECRET = ((JSONObject) init.obj).optJSONObject("data").optString("secret");
        PreferenceUtil.putString("2+1_secret", AppConfig.SECRET);
        Message login = call(h -> RemoteInvoke.loginbg(h, 2, phone, ApiStubRule.pwd(password), null));
        assertEquals(2, login.what);
        BaseUserAllInfoBean all = new Gson().fromJson(((JSONObject) login.obj).optString("data"), BaseUserAllInfoBean.class);
        UserBean user = new UserBean().contractUserBean(all);
        DBHelper.saveUser2(user);
        SysApplication.userBean = user;
        return user;
    }

    /** A small picture file on the device storage (DCIM), as a camera would leave it. */
    protected static String picture(String name, int color) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File f = new File(dir, name);
        Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    protected static String picture(String name) throws Exception {
        return picture(name, Color.rgb(name.hashCode() & 0xff, 120, 200));
    }

    /**
     * The gallery the host just started for a result: ticks the paths, taps 完成 and hands the
     * result back to the host.
     */
    protected static void pickInGallery(Activity host, String... paths) {
        ShadowActivity shadow = shadowOf(host);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), started.intent.getComponent().getClassName());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, started.intent).setup().get();
        MyAdapter adapter = gallery.getMyAdapter();
        GridView grid = new GridView(gallery);
        for (String p : paths) {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (p.equals(adapter.getItem(i))) {
                    adapter.getView(i, null, grid).performClick();
                }
            }
        }
        text(gallery.getWindow().getDecorView(), "完成").performClick();
        shadow.receiveResult(started.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
    }

    /** Picks these photos through the "+" cell of the photo grid on SharePhotoActivity or HomeClassActivity. */
    protected static void pickPhotos(Activity host, String... paths) {
        layout(host);
        ((RecyclerView) host.findViewById(R.id.rcv_g_photo)).getChildAt(0)
                .findViewById(R.id.iv_share_morephoto_1).performClick();          // the "+" cell
        popup().findViewById(R.id.tv_photos).performClick();
        pickInGallery(host, paths);
    }

    /** The date picker the host just started for a result: confirms today's date. */
    protected static void confirmDate(Activity host) {
        ShadowActivity shadow = shadowOf(host);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        DatePickerActivity picker = Robolectric.buildActivity(DatePickerActivity.class, started.intent).setup().get();
        picker.findViewById(R.id.tv_conform).performClick();
        shadow.receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The popup window shown last (photo source, date picker, share panel). */
    protected static View popup() {
        PopupWindow p = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p.getContentView();
    }

    /** The first shown view under root that is a TextView with exactly this text, or null. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                && root.getVisibility() == View.VISIBLE) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    protected static TextView text(View root, String text) {
        TextView t = findText(root, text);
        if (t == null) {
            throw new AssertionError("no view shows \"" + text + "\"");
        }
        return t;
    }

    /** Runs the main looper until the condition holds (background HTTP replies come through it). */
    protected static void await(java.util.function.BooleanSupplier cond) throws InterruptedException {
        ApiStubRule.await(cond, ApiStubRule.LIMIT);
    }

    /** Picks these photos and today's date on AddTreeActivity or AddClassActivity; returns the publish button. */
    protected static TextView readyToPublish(Activity add, String... paths) {
        layout(add);
        ((GridView) add.findViewById(R.id.gv_tree_photon)).getChildAt(0).findViewById(R.id.iv_coll).performClick();  // the "+" cell
        popup().findViewById(R.id.tv_photos).performClick();
        pickInGallery(add, paths);
        add.findViewById(R.id.ll_tree_time).performClick();
        popup().findViewById(R.id.btnSubmit).performClick();                    // today
        return (TextView) add.findViewById(R.id.tv_header_right);
    }

    /** Lets the activity's window lay out what changed; returns true (for await). */
    protected static boolean layout(Activity a) {
        a.getWindow().getDecorView().requestLayout();
        ShadowLooper.idleMainLooper();
        return true;
    }

    /** The shown list row holding a view with this text. */
    protected static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows \"" + text + "\"; the list (" + list.getHeight() + " px, " + list.getChildCount() + " of " + list.getCount() + " rows) shows " + texts(list));
    }

    /** The texts of the shown TextViews under root (for failure messages). */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE) {
            out.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    protected static Adapter unwrap(Adapter a) {
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    protected static Intent intent(Class<?> c) {
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), c);
    }
}
