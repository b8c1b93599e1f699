/*
 * Exercises SettingActivity's switches and rows. Turning on quiet hours shows the time rows, sets
 * the chat client's quiet hours and keeps a NoTimeEntity row per user. The growth-tree switch
 * writes to the server's config. The clear cache, about, FAQ and contact rows each do their work.
 * MeTabTest supplies the api rule, the parent and meTab logins, the main screen and the
 * fromMe/from helpers that open a screen from a row. treeSetting reads the server config back so
 * waits depend on the server, not the screen.
 */
package com.lb.duoduo.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.module.Entity.NoTimeEntity;
import com.lb.duoduo.module.Screens;
import com.lb.duoduo.module.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imlib.RongIMClient;

/** Job 39: quiet hours and the growth-tree switch are kept; clear cache empties the image cache; about and FAQ pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends MeTabTest {
    private static final String PHONE = "13900001206";

    /**
     * A parent account is created and logged in before the Me tab opens, which is why the FAQ row
     * later points at the parent page.
     */
    private SettingActivity settings() throws Exception {
        parent(PHONE);
        meTab(PHONE);
        return fromMe(R.id.ll_min_set, SettingActivity.class);
    }

    /**
     * Reads the config back through api.put on the login-background path for this phone; the waits
     * below expect baby_tree_is_show to be "1" after one click and "0" after the next.
     */
    private String treeSetting() {
        return api.put("/user/loginbg?m=" + PHONE, "{}").getAsJsonObject("data").getAsJsonObject("config")
                .get("baby_tree_is_show").getAsString();
    }

    @Test
    public void quietHoursAndGrowthTreeSwitch() throws Exception {
        SettingActivity s = settings();
        // The start-time row stays hidden until the switch is turned on.
        assertEquals(View.GONE, s.findViewById(R.id.rl_start_time).getVisibility());
        Screens.click(s, R.id.tb_open);
        assertEquals(View.VISIBLE, s.findViewById(R.id.rl_start_time).getVisibility());
        // With no kept row the screen shows a 21:30:00 start and marks the end as next day.
        assertEquals("21:30:00", Screens.text(s, R.id.tv_start_time));
        assertEquals("次日", Screens.text(s, R.id.tv_end_tag));
        final String[] quiet = new String[2];
        // The chat client's own quiet hours are read back, so the test checks the switch reached
        // it and not only the screen.
        RongIMClient.getInstance().getNotificationQuietHours(new RongIMClient.GetNotificationQuietHoursCallback() {
            @Override
            public void onSuccess(String start, int span) {
                quiet[0] = start;
                quiet[1] = String.valueOf(span);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        ApiStubRule.await(() -> quiet[0] != null, 1000);
        assertEquals("21:30:00", quiet[0]);
        // 600 minutes is the span from the 21:30 start to the kept 07:30 end: 150 minutes to
        // midnight plus 450 after.
        assertEquals("600", quiet[1]);
        // The setting is also kept in the local database under the user id, switched on, with its
        // end time.
        NoTimeEntity kept = DBHelper.findNoTime(main.userBean.user_id);
        assertTrue(kept.isKai);
        assertEquals("07:30:00", kept.oTime);

        Screens.click(s, R.id.tb_tree_open1);
        // Each click of the tree switch must reach the server; waiting on the server's value
        // catches a toggle that only changed the screen.
        ApiStubRule.await(() -> "1".equals(treeSetting()), 3000);
        Screens.click(s, R.id.tb_tree_open1);
        ApiStubRule.await(() -> "0".equals(treeSetting()), 3000);

        // opened again, the screen shows the kept quiet hours switched on
        s.finish();
        SettingActivity again = fromMe(R.id.ll_min_set, SettingActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_over_time).getVisibility());
        assertEquals("07:30:00", Screens.text(again, R.id.tv_time_over));
    }

    @Test
    public void quietHoursSwitchedOffComeBackWithTheirTimes() throws Exception {
        parent(PHONE);
        meTab(PHONE);
        // the row SettingActivity keeps when the switch is turned off
        NoTimeEntity off = new NoTimeEntity();
        // Keyed by the user id, the same key findNoTime uses, so the settings screen finds this
        // row when it opens.
        off.id = main.userBean.user_id;
        off.sTime = "21:00:00";
        off.oTime = "06:30:00";
        DBHelper.saveNoTime(off);
        SettingActivity s = fromMe(R.id.ll_min_set, SettingActivity.class);
        // The kept start time shows even though the kept row is switched off.
        assertEquals("21:00:00", Screens.text(s, R.id.tv_start_time));
        Screens.click(s, R.id.tb_open);
        // Switching on must keep the row's own end time rather than the 07:30:00 the first test
        // sees.
        ApiStubRule.await(() -> DBHelper.findNoTime(main.userBean.user_id).isKai, 1000);
        assertEquals("06:30:00", DBHelper.findNoTime(main.userBean.user_id).oTime);
    }

    @Test
    public void clearCacheAboutAndFaq() throws Exception {
        SettingActivity s = settings();
        // A small bitmap under any key gives the memory cache one entry to clear.
        SysApplication.imageLoader.getMemoryCache().put("http://img.s.example/a.jpg", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        Screens.click(s, R.id.rl_memory);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tv_yes).performClick();
        // Checked straight after the yes click, before the toast is awaited.
        assertTrue(SysApplication.imageLoader.getMemoryCache().keys().isEmpty());
        Screens.awaitToast("清除完成", 1000);

        Screens.click(s, R.id.rl_abuot);
        // getNextStartedActivity takes each start off the queue, so each row's intent is read
        // right after its own click.
        Intent about = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        // Only the start of the about URL is checked, up to "?1.".
        assertTrue(about.getStringExtra("url").startsWith("http://s.app.example/about.html?1."));
        Screens.click(s, R.id.rl_problem);
        Intent faq = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://s.app.example/faq_parent.html", faq.getStringExtra("url"));
        // The contact row must open AdviceActivity.
        assertNotNull(from(s, R.id.rl_lianxin, AdviceActivity.class));
    }
}
