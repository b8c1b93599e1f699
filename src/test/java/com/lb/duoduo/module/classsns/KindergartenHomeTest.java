/*
 * Drives KindergartenFragment inside MainFragmentActivity for a principal account and a parent
 * account. The principal test seeds one school and three club activities, then checks the
 * invitation counters, the six module tiles, and where the tiles and the invitation banner
 * navigate. The parent tests check that the class name follows the latest class list for the user.
 * They also check that the notice pager fills and that the header button opens the side drawer.
 * Each test seeds its data with api.put before hosting the fragment.
 */
package com.lb.duoduo.module.classsns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lb.duoduo.R;
import com.lb.duoduo.module.LaterScreenTest;
import com.lb.duoduo.module.MainFragmentActivity;
import com.lb.duoduo.module.Screens;
import com.lb.duoduo.module.map.ActInviteDetailActivity;

import org.junit.Test;

/** KindergartenFragment (the later class home) put into MainFragmentActivity: a principal's and a parent's page. */
public class KindergartenHomeTest extends LaterScreenTest {
    /**
     * Each account kind gets its own phone number. account() registers the principal with role "4"
     * and the parent with role "2".
     */
    private static final String HEAD = "13900001610";
    private static final String MOTHER = "13900001611";

    /**
     * Returns the item view for tile i. This throws when position i has no view holder, so callers
     * first await that position.
     */
    private static View tile(RecyclerView rv, int i) {
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void principalPageShowsTheInvitationCountsAndTheGardenTiles() throws Exception {
        // The third argument is appended raw to the account JSON, which is why it starts with a
        // comma. It gives the principal one school, whose name becomes the header title.
        account(HEAD, "4", ",\"master_schools\":[{\"school_id\":\"1\",\"school_name\":\"阳光幼儿园\",\"bg_img\":{\"banner_img_url\":\"\"}}]");
        // Two type-1 activities and one type-2 activity. The page is expected to show 2 in
        // tv_confirm and 1 in tv_read, matching these per-type counts.
        api.put("/masterclub/activities", "[{\"id\":\"41\",\"type\":\"1\",\"title\":\"园长沙龙\"},{\"id\":\"42\",\"type\":\"1\",\"title\":\"招生会\"},"
                + "{\"id\":\"43\",\"type\":\"2\",\"title\":\"安全检查通知\"}]");
        signIn(HEAD);
        KindergartenFragment page = new KindergartenFragment();
        MainFragmentActivity main = host(page);
        View root = page.getView();
        RecyclerView tiles = (RecyclerView) root.findViewById(R.id.rcv_module);
        // Waits for both counters and for the sixth tile (position 5) to be bound, so the tile
        // clicks below find view holders.
        await(() -> "2".equals(text(root, R.id.tv_confirm)) && tiles.findViewHolderForAdapterPosition(5) != null);
        assertEquals("1", text(root, R.id.tv_read));
        assertEquals("阳光幼儿园", text(root, R.id.tv_choose_class));
        assertEquals(6, tiles.getAdapter().getItemCount());
        assertEquals("老师通讯录", text(tile(tiles, 2), R.id.tv_content));

        // Each click starts one activity, and getNextStartedActivity consumes it. The order of
        // clicks and checks must therefore line up.
        tile(tiles, 2).performClick();
        assertEquals(TeacherActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tile(tiles, 3).performClick();
        assertEquals(TeacherAttendanceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tile(tiles, 4).performClick();
        assertEquals(BuyProductsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.rl_wait_conform).performClick();
        Intent invites = shadowOf(main).getNextStartedActivity();
        assertEquals(ActInviteDetailActivity.class.getName(), invites.getComponent().getClassName());
        // The banner passes the tab index as a string extra, not an int.
        assertEquals("2", invites.getStringExtra("tabIndex"));
    }

    @Test
    public void parentWhoseChildMovedClassGetsThePageOfTheNewClass() throws Exception {
        // Signs in before the class list is replaced, so the page cannot rely on the classes seen
        // at sign-in.
        account(MOTHER, "2", "");
        signIn(MOTHER);
        // Replaces the user's classes with class 2 only. The header then showing 大二班, instead of
        // the 大一班 seen in the other parent test, shows that the page reads the newer list.
        api.put("/user/loginbg?m=" + MOTHER, "{\"classes\":[{\"class_id\":\"2\",\"class_name\":\"大二班\"}]}");
        KindergartenFragment page = new KindergartenFragment();
        host(page);
        View root = page.getView();
        await(() -> "大二班".equals(text(root, R.id.tv_choose_class)));
    }

    @Test
    public void parentPageShowsTheClassNoticesAndSwitchesChildInTheDrawer() throws Exception {
        account(MOTHER, "2", "");
        // One notice for class 1. The await below expects the pager to hold exactly one page.
        api.put("/indexpatch/notice", "[{\"class_id\":\"1\",\"school_id\":\"1\",\"title\":\"六一活动通知\",\"content\":\"请穿园服\","
                + "\"date_add\":\"1700000000\",\"valid_time\":\"4100000000\"}]");
        signIn(MOTHER);
        KindergartenFragment page = new KindergartenFragment();
        MainFragmentActivity main = host(page);
        View root = page.getView();
        ViewPager notices = (ViewPager) root.findViewById(R.id.vp_notice_viewpage);
        RecyclerView tiles = (RecyclerView) root.findViewById(R.id.rcv_module);
        // Also waits for the tile adapter, so both loads have finished before the header is
        // checked.
        await(() -> notices.getAdapter() != null && notices.getAdapter().getCount() == 1 && tiles.getAdapter() != null);
        assertEquals("大一班", text(root, R.id.tv_choose_class));
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_header_left).getVisibility());

        root.findViewById(R.id.iv_header_left).performClick();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        for (int i = 0; i < 10; i++) { // the drawer slides in as the clock runs (no drawing here)
            // Ten steps of 100 ms advance the clock one second in total before the drawer is
            // checked.
            Screens.later(100);
            drawer.computeScroll();
        }
        // isDrawerOpen takes the drawer's own child view, here ll_menu, not the DrawerLayout.
        assertTrue(drawer.isDrawerOpen(main.findViewById(R.id.ll_menu)));
    }
}
