/*
 * Drives the notice publish screen as a teacher, then logs in as a parent of the same class and
 * checks that the notice list shows what was typed. The second test seeds the notice reply with
 * `notices` and checks paging: reaching the end of the list ends on an empty page, and after the
 * reply grows, scrolling asks for that page again. Every account is registered on the
 * `ApiStubRule` before `NoticeTests.login` uses it, and `setUp` calls `NoticeTests.reset` before
 * each test.
 */
package com.lb.duoduo.module.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 10: a teacher publishes a notice in PublicNoticeActivityV2; a parent of the class finds it in NoticeListActivityV2. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class PublishNoticeTest {
    @Rule
    public ApiStubRule api = new ApiStubRule();

    @Before
    public void setUp() throws Exception {
        NoticeTests.reset();
    }

    @Test
    public void teacherPublishesParentSeesIt() throws Exception {
        api.teacher("13900000101", "123456", "1", "大一班");
        api.parent("13800000101", "123456", "1", "大一班");
        NoticeTests.login("13900000101", "123456");

        PublicNoticeActivityV2 a = NoticeTests.open(PublicNoticeActivityV2.class, null);
        // This first click happens while the title field is still empty, so the expected toast is
        // the empty-title check and not a result from the server.
        a.findViewById(R.id.tv_header_right).performClick();
        assertEquals("标题不能为空！", ShadowToast.getTextOfLatestToast());

        // Row 0 of the form holds both text inputs; each input is fetched again through
        // `NoticeTests.row` rather than kept in a variable.
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rcv_classes);
        ((EditText) NoticeTests.row(rv, 0).findViewById(R.id.edt_title_input)).setText("春游通知");
        ((EditText) NoticeTests.row(rv, 0).findViewById(R.id.edt_content_input)).setText("周五去植物园，请带水壶");
        // Row 1 is tapped as it stands, and row 2's end-time control opens a popup; its submit
        // button accepts the popup's preset value.
        NoticeTests.row(rv, 1).performClick();
        NoticeTests.row(rv, 2).findViewById(R.id.ll_choose_end_time).performClick();
        // `getLatestPopupWindow` returns the most recently shown popup, so this must directly
        // follow the click on the end-time control.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btnSubmit).performClick();
        a.findViewById(R.id.tv_header_right).performClick();
        // Publishing finishes asynchronously; the test polls until the activity is finishing, for
        // up to 5000 ms, and only then reads the success toast.
        NoticeTests.await(a::isFinishing, 5000);
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());

        NoticeTests.login("13800000101", "123456");
        NoticeListActivityV2 list = NoticeTests.open(NoticeListActivityV2.class, null);
        RecyclerView notices = (RecyclerView) list.findViewById(R.id.rcv_notices);
        // The adapter stays null until the first reply arrives, so it is null-checked before its
        // count is read.
        NoticeTests.await(() -> notices.getAdapter() != null && notices.getAdapter().getItemCount() == 1, 5000);
        assertEquals("春游通知", NoticeTests.text(NoticeTests.row(notices, 0), R.id.tv_title));
        assertEquals("周五去植物园，请带水壶", NoticeTests.text(NoticeTests.row(notices, 0), R.id.tv_content));
    }

    /**
     * Builds a JSON array of n notices with ids 601 to 600+n and titles 通知1 to 通知n; the first
     * element opens the array with "[" and later ones are prefixed with ",". For n=2 the ids are
     * 601 and 602; for n=0 the loop never runs and only "]" comes back, so callers pass at least
     * 1.
     */
    private static String notices(int n) {
        StringBuilder a = new StringBuilder();
        for (int i = 1; i <= n; i++) {
            a.append(i > 1 ? "," : "[").append("{\"id\":\"").append(600 + i).append("\",\"title\":\"通知").append(i)
                    .append("\",\"content\":\"周五去植物园\",\"class_id\":\"1\",\"school_id\":\"1\",\"is_confirm\":\"0\",")
                    .append("\"date_add\":\"1700000000\",\"valid_time\":\"4100000000\"}");
        }
        return a.append("]").toString();
    }

    /**
     * The shorter screen replaces the class-level qualifiers so that ten rows do not all fit and
     * the list can actually scroll.
     */
    @Test
    @Config(qualifiers = "w400dp-h600dp")
    public void aNextPageAskedAtTheEndIsAskedAgainLater() throws Exception {
        api.parent("13800000102", "123456", "1", "大一班");
        // Ten notices fill exactly the first page, which is why the test waits for a count of 10
        // before scrolling.
        api.put("/notice/add", notices(10));
        NoticeTests.login("13800000102", "123456");
        NoticeListActivityV2 list = NoticeTests.open(NoticeListActivityV2.class, null);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rcv_notices);
        NoticeTests.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10, 5000);
        // at the end page 2 is empty; with one notice more, scrolling again asks for page 2 again
        rv.scrollBy(0, 5000);
        NoticeTests.await(() -> "全都看完啦".equals(ShadowToast.getTextOfLatestToast()), 5000);

        // The reply is swapped for eleven notices and a small upward scroll fires the scroll
        // listener again; the count reaching 11 shows the earlier empty end did not stop later
        // requests for the same page.
        api.put("/notice/add", notices(11));
        rv.scrollBy(0, -10);
        NoticeTests.await(() -> rv.getAdapter().getItemCount() == 11, 5000);
    }
}
