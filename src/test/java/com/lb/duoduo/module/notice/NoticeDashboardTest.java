/*
 * Checks the home tab a parent sees after logging in. It shows the latest notice with unread and
 * unconfirmed counts, the school name, the banner carousel, the class share, the activity digest,
 * the cover flow and the growth-tree pager. Each test seeds the API stub with a teacher, a parent
 * and records, then logs in through NoticeTests. Views are awaited one by one because the data
 * arrives asynchronously. The second test then stops the server and refreshes NoticeFragment to
 * see what the banners keep on failure.
 */
package com.lb.duoduo.module.notice;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.module.MainFragmentActivity;
import com.lb.duoduo.module.Screens;
import com.lb.duoduo.module.WebViewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 9: the home tab (NoticeFragment) shows the banners, the latest notice and the digests the stand-in holds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class NoticeDashboardTest {
    @Rule
    public ApiStubRule api = new ApiStubRule();

    @Before
    public void setUp() throws Exception {
        NoticeTests.reset();
    }

    @Test
    public void homeTabShowsWhatTheServerHolds() throws Exception {
        // The teacher's user id is taken from the stub's reply so the seeded notice and share are
        // attributed to that teacher.
        String teacher = api.teacher("13900000301", "123456", "1", "大一班").getAsJsonObject("user").get("user_id").getAsString();
        String parent = api.parent("13800000301", "123456", "1", "大一班").getAsJsonObject("user").get("user_id").getAsString();
        // The stand-in lists the newest first: 园所介绍 becomes banner #0.
        api.put("/index/get_banners", "[{\"title\":\"开学典礼\",\"banner_img_url\":\"http://img.school-app.example/b1.png\","
                + "\"banner_url\":\"http://www.school-app.example/b1.html\",\"school_id\":\"1\",\"times\":3},"
                + "{\"title\":\"园所介绍\",\"banner_img_url\":\"http://img.school-app.example/b0.png\",\"school_id\":\"1\",\"times\":3}]");
        // One notice with is_confirm set, so both the unread and the unconfirmed counters must
        // read one.
        api.put("/notice/add", "[{\"title\":\"春游通知\",\"content\":\"周五去植物园\",\"class_id\":\"1\",\"school_id\":\"1\","
                + "\"is_confirm\":\"1\",\"user_id\":\"" + teacher + "\",\"date_add\":\"1700000000\",\"valid_time\":\"4100000000\"}]");
        api.put("/index/class_share", "[{\"title\":\"班级圈\",\"content\":\"今天做了手工\",\"class_id\":\"1\",\"user_id\":\"" + teacher
                + "\",\"imgs\":[\"http://img.school-app.example/s1.png\"]}]");
        api.put("/index/crazy_activity", "[{\"title\":\"公园野餐\",\"desc\":\"周末一起去公园\",\"user_id\":\"" + parent + "\"}]");
        // The only tree entry carries two pictures; the test expects two cover-flow items and one
        // tree page.
        api.put("/index/baby_tree", "[{\"content\":\"宝宝第一次画画\",\"user_id\":\"" + parent + "\",\"date_add\":\"1700000000\","
                + "\"imgs\":[\"http://img.school-app.example/t1.png\",\"http://img.school-app.example/t2.png\"]}]");

        MainFragmentActivity main = NoticeTests.open(MainFragmentActivity.class, NoticeTests.login("13800000301", "123456"));
        NoticeTests.await(() -> "春游通知".equals(NoticeTests.text(main, R.id.tv_notice_title)), 5000);
        assertEquals("周五去植物园", NoticeTests.text(main, R.id.tv_notice_content));
        assertEquals("待阅读(1)", NoticeTests.text(main, R.id.tv_not_read));
        assertEquals("待确认(1)", NoticeTests.text(main, R.id.tv_not_conform));
        assertEquals("阳光幼儿园", NoticeTests.text(main, R.id.tv_title));

        ViewPager banners = (ViewPager) main.findViewById(R.id.vp_imgs);
        // Each part of the tab loads on its own reply, so each is awaited separately rather than
        // once after login.
        NoticeTests.await(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 2, 5000);
        NoticeTests.await(() -> "今天做了手工".equals(NoticeTests.text(main, R.id.tv_share_content)), 5000);
        assertEquals("班级圈", NoticeTests.text(main, R.id.tv_share_title));
        NoticeTests.await(() -> "周末一起去公园".equals(NoticeTests.text(main, R.id.tv_play_content)), 5000);
        AdapterView<?> cover = (AdapterView<?>) main.findViewById(R.id.fancyCoverFlow);
        NoticeTests.await(() -> cover.getAdapter() != null && cover.getAdapter().getCount() == 2, 5000);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_notice_tree)).getAdapter().getCount());

        // Child 1 holds the banner that has a banner_url; its click must open WebViewActivity with
        // that url and its title.
        banners.getChildAt(1).performClick();
        Intent web = NoticeTests.awaitStarted(WebViewActivity.class, 2000);
        assertEquals("http://www.school-app.example/b1.html", web.getStringExtra("url"));
        assertEquals("开学典礼", web.getStringExtra("title"));
    }

    @Test
    public void sharersShowAndAFailedBannerRefreshKeepsTheHomeTab() throws Exception {
        String teacher = api.teacher("13900000302", "123456", "1", "大一班").getAsJsonObject("user").get("user_id").getAsString();
        api.parent("13800000302", "123456", "1", "大一班");
        api.put("/index/get_banners", "[{\"title\":\"开学典礼\",\"school_id\":\"1\",\"times\":60},{\"title\":\"园所介绍\",\"school_id\":\"1\",\"times\":60}]");
        api.put("/index/class_share", "[{\"title\":\"班级圈\",\"content\":\"今天做了手工\",\"class_id\":\"1\",\"user_id\":\"" + teacher + "\"}]");
        MainFragmentActivity main = NoticeTests.open(MainFragmentActivity.class, NoticeTests.login("13800000302", "123456"));
        ViewPager banners = (ViewPager) main.findViewById(R.id.vp_imgs);
        NoticeTests.await(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 2, 5000);
        NoticeTests.await(() -> "今天做了手工".equals(NoticeTests.text(main, R.id.tv_share_content)), 5000);
        // The first sharer's avatar becomes visible once the class share has loaded.
        assertEquals(View.VISIBLE, main.findViewById(R.id.civ_notice_share_1).getVisibility());
        Screens.later(6000); // the carousel's first turn; the next is a minute away

        // With the server stopped, the refresh's requests fail.
        api.server().stop();
        // refresh is called on each NoticeFragment the main screen holds, since the tab is found
        // by type among the fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NoticeFragment) {
                ((NoticeFragment) f).refresh();
            }
        }
        NoticeTests.settle(500);
        // The layout request between the two settles lets the pager rebuild, so the count read
        // below is the one after the failed refresh.
        banners.requestLayout();
        NoticeTests.settle(500);
        // After the failed refresh the pager holds one page instead of two, and the home tab is
        // still there to be read.
        assertEquals(1, banners.getAdapter().getCount());
    }
}
