/*
 * A teacher publishes two notices and three parents each act on them differently; then the
 * teacher's detail screen shows the counts, and each count opens a list naming the parent behind
 * it. `openNotice` reaches a notice through the list screen by title, and `who` follows a count
 * tap into `CrazyAndDiscussActivity` and reads its single row. Between users the test waits with
 * `NoticeTests.settle` so each action's request completes before the next login.
 */
package com.lb.duoduo.module.notice;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.module.classes.CrazyAndDiscussActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 11: parents open the teacher's notices; the read is logged, confirm and give up count (and are reads), and the
 * teacher sees the counts in NoticeDetailActivityV2 and who confirmed, gave up or is still to confirm in CrazyAndDiscussActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ReadConfirmNoticeTest {
    @Rule
    public ApiStubRule api = new ApiStubRule();

    @Before
    public void setUp() throws Exception {
        NoticeTests.reset();
    }

    /** Opens the notice with that title from NoticeListActivityV2 (logged-in user); returns its detail screen. */
    private static NoticeDetailActivityV2 openNotice(String title) throws Exception {
        NoticeListActivityV2 list = NoticeTests.open(NoticeListActivityV2.class, null);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rcv_notices);
        NoticeTests.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2, 5000);
        NoticeTests.row(rv, NoticeTests.find(rv, R.id.tv_title, title)).performClick();
        return NoticeTests.open(NoticeDetailActivityV2.class, NoticeTests.awaitStarted(NoticeDetailActivityV2.class, 2000));
    }

    /** Taps a count in the teacher's detail screen; returns the one name CrazyAndDiscussActivity lists. */
    private static String who(NoticeDetailActivityV2 d, int countId, String title) throws Exception {
        d.findViewById(countId).performClick();
        Intent intent = NoticeTests.awaitStarted(CrazyAndDiscussActivity.class, 2000);
        assertEquals(title, intent.getStringExtra("title"));
        CrazyAndDiscussActivity c = NoticeTests.open(CrazyAndDiscussActivity.class, intent);
        ListView lv = (ListView) c.findViewById(R.id.activity_crazy_and_discuss_list_view);
        NoticeTests.await(() -> lv.getAdapter().getCount() == 1, 5000);
        // `getView` with a null convert view inflates a fresh row, so the name can be read even if
        // the list view has not been laid out.
        return ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void parentsActTeacherSeesCounts() throws Exception {
        api.teacher("13900000201", "123456", "1", "大一班");
        api.parent("13800000201", "123456", "1", "大一班");
        api.parent("13800000202", "123456", "1", "大一班");
        api.parent("13800000203", "123456", "1", "大一班");
        NoticeTests.login("13900000201", "123456");
        // The two notices differ only in the last argument: the one published with `true` later
        // shows confirm, give-up and to-confirm counts, the other read and unread counts.
        NoticeTests.publish("春游通知", "周五去植物园", true);
        NoticeTests.publish("放假通知", "端午放假三天", false);

        NoticeTests.login("13800000201", "123456");
        NoticeDetailActivityV2 d = openNotice("春游通知");
        d.findViewById(R.id.btn_confrom).performClick();
        assertEquals("已确认", NoticeTests.text(d, R.id.btn_confrom));
        // Only opening the second notice is needed for it to count as read; no button is pressed.
        openNotice("放假通知");
        NoticeTests.settle(1000);
        NoticeListActivityV2 mine = NoticeTests.open(NoticeListActivityV2.class, null);
        RecyclerView rv = (RecyclerView) mine.findViewById(R.id.rcv_notices);
        NoticeTests.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2, 5000);
        // With both notices now read, the not-read filter must leave the list empty.
        mine.findViewById(R.id.tv_not_read).performClick();
        NoticeTests.settle(1000);
        assertEquals(0, rv.getAdapter().getItemCount());

        NoticeTests.login("13800000202", "123456");
        // The second parent gives up on the first notice and never opens the second, which makes
        // this parent the one unread reader there.
        openNotice("春游通知").findViewById(R.id.btn_give_up).performClick();
        NoticeTests.settle(1000);

        NoticeTests.login("13800000203", "123456");
        // The third parent reads only the second notice and leaves the first one unanswered.
        openNotice("放假通知");
        NoticeTests.settle(1000);

        NoticeTests.login("13900000201", "123456");
        NoticeDetailActivityV2 t = openNotice("春游通知");
        // First notice, traced: parent 201 confirmed, 202 gave up and 203 never opened it, so each
        // of the three counts is 1.
        NoticeTests.await(() -> "1人已确认".equals(NoticeTests.text(t, R.id.tv_conformed_or_readed)), 5000);
        assertEquals("1人已放弃", NoticeTests.text(t, R.id.tv_give_up));
        assertEquals("1人待确认", NoticeTests.text(t, R.id.tv_unconform_or_unread));
        // Each expected name is the parent's phone followed by 妈妈.
        assertEquals("13800000201妈妈", who(t, R.id.ll_conformed_or_readed, "已确认"));
        assertEquals("13800000202妈妈", who(t, R.id.ll_give_up, "已放弃"));
        assertEquals("13800000203妈妈", who(t, R.id.ll_unconform_or_unread, "待确认"));

        NoticeDetailActivityV2 r = openNotice("放假通知");
        // Second notice, traced: parents 201 and 203 opened it and 202 did not, so the counts are
        // 2 read and 1 unread.
        NoticeTests.await(() -> "2人已阅读".equals(NoticeTests.text(r, R.id.tv_conformed_or_readed)), 5000);
        assertEquals("1人未阅读", NoticeTests.text(r, R.id.tv_unconform_or_unread));
        assertEquals("13800000202妈妈", who(r, R.id.ll_unconform_or_unread, "未阅读"));
    }
}
