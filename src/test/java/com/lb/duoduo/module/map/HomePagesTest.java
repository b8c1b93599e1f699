/*
 * Robolectric tests for HomeFragment and NewMapFragment hosted in MainFragmentActivity through
 * LaterScreenTest. home() registers the account and the replies for the activity and banner lists.
 * Each test then signs the same mother in, turns banner rotation off by reflection, hosts the page
 * and waits until its lists are filled. The assertions check how the replies were filtered and
 * counted, then click each entry and read the next started activity from the host's shadow, so
 * clicks and checks must alternate in order. Each test removes the page at the end.
 */
package com.lb.duoduo.module.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lb.duoduo.R;
import com.lb.duoduo.module.LaterScreenTest;
import com.lb.duoduo.module.MainFragmentActivity;
import com.lb.duoduo.module.WebViewActivity;
import com.lb.duoduo.module.crazyplaymate.ReviewDescActvivity;
import com.lb.duoduo.module.market.MarketActivity;
import com.lb.duoduo.module.mine.PersonalCenterMessageActivity;

import org.junit.Test;

/** The later home fragments (HomeFragment, NewMapFragment) put into MainFragmentActivity. */
public class HomePagesTest extends LaterScreenTest {
    private static final String MOTHER = "13900001609";

    private void home() {
        account(MOTHER, "2", "");
        // lists answer newest first
        api.put("/indexpatch/activity_2_1", "[{\"city_id\":\"88\",\"title\":\"别的城市\",\"type\":\"2\"},"
                + "{\"city_id\":\"77\",\"title\":\"下线的\",\"type\":\"2\",\"is_show\":false},"
                + "{\"city_id\":\"77\",\"title\":\"育儿讲座\",\"type\":\"90\",\"url\":\"http://web.example/talk.html\",\"is_show\":true},"
                + "{\"city_id\":\"77\",\"title\":\"园长俱乐部\",\"type\":\"111\",\"img_url\":\"\",\"is_show\":true}]");
        // One banner with an empty image url; the tests expect exactly one pager page and, on
        // HomeFragment, only the first dot visible.
        api.put("/indexpatch/get_banners", "[{\"school_id\":\"1\",\"title\":\"开学典礼\",\"banner_img_url\":\"\","
                + "\"banner_url\":\"http://web.example/b1.html\"}]");
    }

    /**
     * The banner rotation thread sleeps with SystemClock.sleep, which under Robolectric only moves the fake
     * clock, so it would spin; the pages are tested with it switched off.
     */
    private static <T> T noRotation(T page, String flag) throws Exception {
        // getDeclaredField searches only the page's own class, so the flag must be declared on the
        // fragment itself. It has to be set before host() starts the page, so rotation never
        // begins.
        java.lang.reflect.Field f = page.getClass().getDeclaredField(flag);
        f.setAccessible(true);
        f.set(page, false);
        return page;
    }

    /**
     * Class name of the started activity; an intent without a component would throw here.
     */
    private static String activityIn(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void homeShowsTheStandInsDataAndItsButtonsOpenTheirScreens() throws Exception {
        home();
        // One hot item and one review with area 77 feed the hot pager and the review list.
        api.put("/crazy/get_index_hot", "[{\"title\":\"周末去公园\",\"img_key\":\"\"}]");
        api.put("/article/hot", "[{\"id\":\"71\",\"area\":\"77\",\"title\":\"六一汇演回顾\",\"url\":\"http://review.example/71.html\"}]");
        signIn(MOTHER);
        HomeFragment page = noRotation(new HomeFragment(), "bannerRunning");
        MainFragmentActivity main = host(page);
        View root = page.getView();
        LinearLayout ads = (LinearLayout) root.findViewById(R.id.layout_activity);
        ViewPager banners = (ViewPager) root.findViewById(R.id.vp_imgs);
        ListView reviews = (ListView) root.findViewById(R.id.home_fragment_review);
        ViewPager hot = (ViewPager) root.findViewById(R.id.vp_activityreview);
        // Of the four activity entries the page is expected to build three rows, with the third
        // hidden; all three adapters must be set before any count is read.
        await(() -> ads.getChildCount() == 3 && banners.getAdapter() != null && reviews.getAdapter() != null && hot.getAdapter() != null);
        assertEquals(View.GONE, ads.getChildAt(2).getVisibility());
        assertEquals(1, banners.getAdapter().getCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.v_dot0).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.v_dot1).getVisibility());
        assertEquals(1, hot.getAdapter().getCount());
        assertEquals("六一汇演回顾", text(row(reviews.getAdapter(), 0), R.id.tv_review_title));
        GridView tiles = (GridView) root.findViewById(R.id.gv_crazy_icon);
        assertEquals(6, tiles.getAdapter().getCount());

        ads.getChildAt(0).performClick();
        // Each click is expected to start one activity, because any extra start would be read by
        // the next check instead.
        assertEquals(SchoolMasterActivity.class.getName(), activityIn(shadowOf(main).getNextStartedActivity()));
        ads.getChildAt(1).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), activityIn(web));
        assertEquals("http://web.example/talk.html", web.getStringExtra("url"));
        banners.getChildAt(0).performClick();
        assertEquals("http://web.example/b1.html", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        // The row view from the adapter is passed to performItemClick so the list's listener runs;
        // review id 71 comes back as skipPageTag.
        reviews.performItemClick(row(reviews.getAdapter(), 0), 0, 0);
        Intent review = shadowOf(main).getNextStartedActivity();
        assertEquals(ReviewDescActvivity.class.getName(), activityIn(review));
        assertEquals("71", review.getStringExtra("skipPageTag"));
        // Tile 0 must open the service list with its title as skipPageTag.
        tiles.performItemClick(tiles.getAdapter().getView(0, null, tiles), 0, 0);
        Intent service = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalServiceListActivity.class.getName(), activityIn(service));
        assertEquals("亲子培训", service.getStringExtra("skipPageTag"));

        root.findViewById(R.id.iv_exchange).performClick();
        assertEquals(MarketActivity.class.getName(), activityIn(shadowOf(main).getNextStartedActivity()));
        root.findViewById(R.id.iv_news_center).performClick();
        assertEquals(PersonalCenterMessageActivity.class.getName(), activityIn(shadowOf(main).getNextStartedActivity()));
        // Removing the page ends its lifecycle before the test finishes.
        main.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
    }

    @Test
    public void newMapHomeShowsTheStandInsDataAndItsExchangeOpensTheMarket() throws Exception {
        home();
        signIn(MOTHER);
        // On this page the rotation flag is autoScrolling.
        NewMapFragment page = noRotation(new NewMapFragment(), "autoScrolling");
        MainFragmentActivity main = host(page);
        View root = page.getView();
        LinearLayout ads = (LinearLayout) root.findViewById(R.id.layout_activity);
        ViewPager banners = (ViewPager) root.findViewById(R.id.vp_imgs);
        await(() -> ads.getChildCount() == 3 && banners.getAdapter() != null);
        assertEquals(1, banners.getAdapter().getCount());
        GridView tiles = (GridView) root.findViewById(R.id.gv_crazy_icon);
        // Tile 4 is expected to be the local kindergarten tile, and its click opens
        // NurserySchoolActivity.
        assertEquals("本地幼儿园", text(tiles.getAdapter().getView(4, null, tiles), R.id.tv_icon_title));
        tiles.performItemClick(tiles.getAdapter().getView(4, null, tiles), 4, 4);
        assertEquals(NurserySchoolActivity.class.getName(), activityIn(shadowOf(main).getNextStartedActivity()));
        ads.getChildAt(0).performClick();
        assertEquals(SchoolMasterActivity.class.getName(), activityIn(shadowOf(main).getNextStartedActivity()));

        // The exchange button must be visible on this page before its click is checked.
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_exchange).getVisibility());
        root.findViewById(R.id.iv_exchange).performClick();
        assertEquals(MarketActivity.class.getName(), activityIn(shadowOf(main).getNextStartedActivity()));
        main.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
    }
}
