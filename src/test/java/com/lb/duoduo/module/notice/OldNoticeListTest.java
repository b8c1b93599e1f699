/*
 * Checks NoticeListActivity's unread tab. A seeded notice that needs no confirmation shows as one
 * row in UnReadFragment's list. Opening the row starts NoticeDetailActivity. A fresh
 * NoticeListActivity then shows the no-data view and an empty list. The parent logs in through
 * NoticeTests first, and unreadTab finds the fragment's view among the activity's fragments.
 */
package com.lb.duoduo.module.notice;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The old notice list (NoticeListActivity, no route to it): its 未阅读 tab (UnReadFragment) lists what is unread. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class OldNoticeListTest {
    @Rule
    public ApiStubRule api = new ApiStubRule();

    @Before
    public void setUp() throws Exception {
        NoticeTests.reset();
    }

    /**
     * Searches the activity's fragment manager, so it only works once the tab's fragment is added;
     * it fails the test instead of returning null.
     */
    private static View unreadTab(NoticeListActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof UnReadFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no UnReadFragment");
    }

    @Test
    public void unreadTabListsUnreadNotices() throws Exception {
        api.parent("13800000701", "123456", "1", "大一班");
        api.put("/notice/add", "[{\"title\":\"放假通知\",\"content\":\"端午放假三天\",\"class_id\":\"1\",\"school_id\":\"1\","
                + "\"is_confirm\":\"0\",\"date_add\":\"1700000000\",\"valid_time\":\"4100000000\"}]");
        NoticeTests.login("13800000701", "123456");

        NoticeListActivity a = NoticeTests.open(NoticeListActivity.class, null);
        // The unread tab is selected by its radio button before its list is looked up.
        a.findViewById(R.id.rb_unread).performClick();
        RecyclerView rv = (RecyclerView) unreadTab(a).findViewById(R.id.rcv_notices);
        NoticeTests.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1, 5000);
        assertEquals("放假通知", NoticeTests.text(NoticeTests.row(rv, 0), R.id.tv_title));
        NoticeTests.row(rv, 0).performClick();
        // The detail screen is built from the app's own intent and given a second for its reply;
        // the empty list that follows shows that opening it counts as reading.
        NoticeTests.open(NoticeDetailActivity.class, NoticeTests.awaitStarted(NoticeDetailActivity.class, 2000));
        NoticeTests.settle(1000);

        // A new NoticeListActivity loads its list again, so the empty state comes from the
        // server's reply and not from the first screen's list.
        View tab = unreadTab(NoticeTests.open(NoticeListActivity.class, null));
        NoticeTests.await(() -> tab.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE, 5000);
        assertEquals(0, ((RecyclerView) tab.findViewById(R.id.rcv_notices)).getAdapter().getItemCount());
    }
}
