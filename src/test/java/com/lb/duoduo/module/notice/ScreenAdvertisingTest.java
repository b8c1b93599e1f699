/*
 * Logs in with one ad seeded in the advertising reply, waits for the main screen to start the
 * full-screen ad, and drives that screen through an `ActivityController` so its lifecycle can be
 * ended by hand. It checks the pager, the stored show count and the link opened by a tap. After
 * the ad screen is destroyed a view log must exist in preferences, and the next main screen must
 * send that log and remove the key.
 */
package com.lb.duoduo.module.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.PreferenceUtil;
import com.lb.duoduo.module.MainFragmentActivity;
import com.lb.duoduo.module.WebViewActivity;
import com.lb.duoduo.module.mine.ScreenAdvertisingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Job 47: the home tab shows the stand-in's opening ad in ScreenAdvertisingActivity; the view is counted and logged. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ScreenAdvertisingTest {
    @Rule
    public ApiStubRule api = new ApiStubRule();

    @Before
    public void setUp() throws Exception {
        NoticeTests.reset();
    }

    @Test
    public void openingAdIsShownAndItsViewLogged() throws Exception {
        api.parent("13800000601", "123456", "1", "大一班");
        // One ad is seeded, so the pager must hold exactly one page, and the record `DBHelper`
        // stores for it is the first one.
        api.put("/adv/index", "[{\"id\":\"7\",\"ids\":7,\"title\":\"六一活动\",\"img_url\":\"http://img.school-app.example/ad1.png\","
                + "\"img_link_url\":\"http://www.school-app.example/ad1.html\",\"show_count\":3,\"school_id\":\"1\"}]");
        Intent main = NoticeTests.login("13800000601", "123456");
        NoticeTests.open(MainFragmentActivity.class, main);

        Intent ad = NoticeTests.awaitStarted(ScreenAdvertisingActivity.class, 5000);
        // The controller uses the intent the main screen recorded, so the ad screen receives the
        // same extras, and `pause`, `stop` and `destroy` can be called explicitly afterwards.
        ActivityController<ScreenAdvertisingActivity> c = Robolectric.buildActivity(ScreenAdvertisingActivity.class, ad).setup();
        ViewPager pages = (ViewPager) c.get().findViewById(R.id.vp_imgs_screen);
        assertEquals(1, pages.getAdapter().getCount());
        // After a single showing the ad's stored show count is 1.
        assertEquals(1, (int) DBHelper.findScreenDbs().get(0).dian_nub);
        pages.getChildAt(0).findViewById(R.id.iv_screen).performClick();
        Intent web = NoticeTests.awaitStarted(WebViewActivity.class, 2000);
        assertEquals("http://www.school-app.example/ad1.html", web.getStringExtra("url"));
        assertEquals("六一活动", web.getStringExtra("title"));
        // The log is checked only after `destroy`, so it must have been written to "screenLogDbsS"
        // by then; it refers to the ad by its id 7.
        c.pause().stop().destroy();
        assertTrue(PreferenceUtil.getString("screenLogDbsS").contains("\"project_id\":\"7\""));

        // The next home tab hands the log to the server (adv/log) and forgets it once the server took it.
        NoticeTests.open(MainFragmentActivity.class, main);
        // The same login intent opens a new main screen, which is given up to 5000 ms to send the
        // log and drop the preference key.
        NoticeTests.await(() -> !PreferenceUtil.contains("screenLogDbsS"), 5000);
        assertFalse(PreferenceUtil.contains("screenLogDbsS"));
    }
}
