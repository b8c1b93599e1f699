/*
 * Covers PlayListActivity and the screens around it. The same-school list loads a first page of
 * ten and the rest on scrolling, and does not load again when its tab is reselected. Cancelling
 * the area picker in PublicPlayActivity leaves the same-school scope checked. PlayDetailActivity's
 * join button keeps its label when the activity is missing or the join fails. setUp makes the
 * parent account each test logs in with.
 */
package com.lb.duoduo.module.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.module.mine.AreaPickerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The old activities (PlayListActivity, no route to it): the same-school list pages on, publishing one picks its scope, joining one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class OldPlayTest {
    @Rule
    public ApiStubRule api = new ApiStubRule();

    @Before
    public void setUp() throws Exception {
        NoticeTests.reset();
        api.parent("13800000801", "123456", "1", "大一班");
    }

    /**
     * Returns the same-school fragment's list; it fails the test if that fragment is not yet
     * added.
     */
    private static RecyclerView schoolList(PlayListActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof SameSchollFragment) {
                return (RecyclerView) f.getView().findViewById(R.id.rcv_notices);
            }
        }
        throw new AssertionError("no SameSchollFragment");
    }

    @Test
    public void sameSchoolListLoadsItsSecondPageOnce() throws Exception {
        StringBuilder acts = new StringBuilder("[");
        // Eleven activities, one more than the first page of ten, so exactly one more row must
        // arrive when the list is scrolled to its end.
        for (int i = 0; i < 11; i++) {
            acts.append(i == 0 ? "" : ",").append("{\"title\":\"活动").append(i).append("\",\"area\":\"1\",\"is_active\":\"1\"}");
        }
        api.put("/activity/add", acts + "]");
        NoticeTests.login("13800000801", "123456");

        PlayListActivity a = NoticeTests.open(PlayListActivity.class, null);
        a.findViewById(R.id.rb_same_school).performClick();
        RecyclerView list = schoolList(a);
        NoticeTests.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10, 5000);
        // Scrolling to the tenth row, the last one loaded, asks for the next page.
        list.scrollToPosition(9);
        NoticeTests.await(() -> list.getAdapter().getItemCount() == 11, 5000);
        // Switching to the same-city tab and back must neither reload nor append, so the count
        // stays at eleven.
        a.findViewById(R.id.rb_same_city).performClick();
        a.findViewById(R.id.rb_same_school).performClick();
        NoticeTests.settle(1000);
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void cancellingTheAreaPickerKeepsTheSchool() throws Exception {
        NoticeTests.login("13800000801", "123456");
        PublicPlayActivity p = NoticeTests.open(PublicPlayActivity.class, null);
        p.findViewById(R.id.cb_same_city).performClick();
        // The cancelled result carries no data; the same-school box must stay checked and no other
        // screen may start.
        shadowOf(p).receiveResult(NoticeTests.awaitStarted(AreaPickerActivity.class, 2000), Activity.RESULT_CANCELED, null);
        assertTrue(((CheckBox) p.findViewById(R.id.cb_same_shoole)).isChecked());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void joinNeedsTheLoadedActivityAndCanBeRetried() throws Exception {
        api.put("/activity/add", "[{\"id\":\"71\",\"title\":\"公园野餐\",\"area\":\"1\",\"is_active\":\"1\"}]");
        NoticeTests.login("13800000801", "123456");
        // Id 72 has no seeded record, so the detail never loads and a click on join must leave the
        // button's label unchanged.
        PlayDetailActivity gone = NoticeTests.open(PlayDetailActivity.class, new Intent().putExtra("activity_id", "72"));
        NoticeTests.settle(500);
        gone.findViewById(R.id.btn_join).performClick();
        assertEquals("我要参加", NoticeTests.text(gone, R.id.btn_join));

        PlayDetailActivity d = NoticeTests.open(PlayDetailActivity.class, new Intent().putExtra("activity_id", "71"));
        RecyclerView rv = (RecyclerView) d.findViewById(R.id.rcv_imgs);
        // The images adapter appears once activity 71 has loaded.
        NoticeTests.await(() -> rv.getAdapter() != null, 5000);
        // The activity records are emptied just before the click, so the join is asked for an
        // activity the server no longer holds.
        api.put("/activity/add", "[]");
        d.findViewById(R.id.btn_join).performClick();
        // Waiting for the button to be unselected, then checking its label, shows the failed join
        // was undone and can be tried again.
        NoticeTests.await(() -> !d.findViewById(R.id.btn_join).isSelected(), 5000);
        assertEquals("我要参加", NoticeTests.text(d, R.id.btn_join));
    }
}
