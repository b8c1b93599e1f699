/*
 * Follows banner 0 of the home tab to the school's introduction categories, which come from the
 * stubbed category reply, then checks that a category opens its page in `WebViewActivity`. It then
 * opens the introduction page directly, posts a comment through `CommentActivity` and checks that
 * the school comment list shows it. The other tests cover a mail link inside the introduction's
 * web view, and comment paging that fails with the server stopped and then succeeds once it is
 * restarted.
 */
package com.lb.duoduo.module.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;

import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.module.MainFragmentActivity;
import com.lb.duoduo.module.WebViewActivity;
import com.lb.duoduo.module.crazyplaymate.CommentActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 46: banner #0 of the home tab opens the school's introduction by category (NewShoolSortActivity, the screen the
 * code names ShoolSortActivity); a category opens its page; a comment on the introduction is added and listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SchoolIntroductionTest {
    @Rule
    public ApiStubRule api = new ApiStubRule();

    @Before
    public void setUp() throws Exception {
        NoticeTests.reset();
    }

    @Test
    public void categoriesFromTheServerAndACommentAdded() throws Exception {
        api.parent("13800000501", "123456", "1", "大一班");
        // A single banner is seeded, so the pager is expected to hold exactly one child before it
        // is clicked.
        api.put("/index/get_banners", "[{\"title\":\"园所介绍\",\"banner_img_url\":\"http://img.school-app.example/b0.png\","
                + "\"school_id\":\"1\",\"times\":3}]");
        api.put("/school/get_introduce_cat", "[{\"name\":\"园所简介\",\"detail_url\":\"http://www.school-app.example/intro.html\","
                + "\"school_id\":\"1\"},{\"name\":\"师资力量\",\"detail_url\":\"http://www.school-app.example/teachers.html\","
                + "\"school_id\":\"1\"}]");
        MainFragmentActivity main = NoticeTests.open(MainFragmentActivity.class, NoticeTests.login("13800000501", "123456"));
        ViewPager banners = (ViewPager) main.findViewById(R.id.vp_imgs);
        NoticeTests.await(() -> banners.getChildCount() == 1, 5000);
        banners.getChildAt(0).performClick();

        NewShoolSortActivity sorts = NoticeTests.open(NewShoolSortActivity.class,
                NoticeTests.awaitStarted(NewShoolSortActivity.class, 2000));
        assertEquals("阳光幼儿园", NoticeTests.text(sorts, R.id.tv_header_center));
        RecyclerView rv = (RecyclerView) sorts.findViewById(R.id.rcv_shool_sorts);
        NoticeTests.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2, 5000);
        // The category row is located by its displayed name, so the test does not depend on the
        // order of the reply.
        NoticeTests.row(rv, NoticeTests.find(rv, R.id.tv_sort_name, "师资力量")).performClick();
        Intent page = NoticeTests.awaitStarted(WebViewActivity.class, 2000);
        assertEquals("http://www.school-app.example/teachers.html", page.getStringExtra("url"));

        // The introduction screen is opened directly with its extras, and a `comments_cnt` of "0",
        // passed as a string, appears in the header as 评论(0).
        SchollIntroductWebActivity intro = NoticeTests.open(SchollIntroductWebActivity.class, new Intent()
                .putExtra("title", "园所简介").putExtra("url", "http://www.school-app.example/intro.html").putExtra("comments_cnt", "0"));
        assertEquals("评论(0)", NoticeTests.text(intro, R.id.tv_header_right));
        intro.findViewById(R.id.tv_header_right).performClick();
        CommentActivity comment = NoticeTests.open(CommentActivity.class, NoticeTests.awaitStarted(CommentActivity.class, 2000));
        ((EditText) comment.findViewById(R.id.edt_content)).setText("老师们都很用心");
        comment.findViewById(R.id.btn_send).performClick();
        // The comment screen finishing is used as the signal that the send completed, before the
        // list is opened.
        NoticeTests.await(comment::isFinishing, 5000);

        SchoolCommentActivity list = NoticeTests.open(SchoolCommentActivity.class, null);
        RecyclerView comments = (RecyclerView) list.findViewById(R.id.rcv_comment);
        NoticeTests.await(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 1, 5000);
        assertEquals("老师们都很用心", NoticeTests.text(NoticeTests.row(comments, 0), R.id.tv_comment_content));
        // The author name is only checked for starting with the phone, so whatever follows it may
        // vary.
        assertTrue(NoticeTests.text(NoticeTests.row(comments, 0), R.id.tv_comment_user_name).startsWith("13800000501"));
    }

    @Test
    public void aMailLinkInTheIntroductionIsOpenedAsAView() throws Exception {
        SchollIntroductWebActivity intro = NoticeTests.open(SchollIntroductWebActivity.class, new Intent()
                .putExtra("url", "http://www.school-app.example/intro.html").putExtra("comments_cnt", "0"));
        WebView wv = (WebView) intro.findViewById(R.id.wv);
        // The web view client is called directly with a mail URL; the app is expected to start an
        // `ACTION_VIEW` intent instead of loading it in the view.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "mailto:office@school.example");
        assertEquals(Intent.ACTION_VIEW, shadowOf(intro).getNextStartedActivity().getAction());
    }

    @Test
    @Config(qualifiers = "w400dp-h400dp")
    public void aCommentPageThatFailedLoadsOnTheNextScroll() throws Exception {
        api.parent("13800000502", "123456", "1", "大一班");
        StringBuilder rows = new StringBuilder();
        // Twelve comments split into a full first page of ten and a second page of two, so a
        // complete load ends at 12.
        for (int i = 1; i <= 12; i++) {                                         // 10 a page
            rows.append(i == 1 ? "[" : ",").append("{\"school_id\":\"1\",\"content\":\"评论").append(i).append("\"}");
        }
        api.put("/school/get_desc_comments", rows + "]");
        ApiStubRule.signIn("13800000502", "123456");
        SchoolCommentActivity list = NoticeTests.open(SchoolCommentActivity.class, null);
        RecyclerView comments = (RecyclerView) list.findViewById(R.id.rcv_comment);
        NoticeTests.await(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 10, 5000);
        // The port is saved so the server can be restarted at the same address the app already
        // uses.
        int port = api.port();
        api.server().stop();                                                     // the network fails
        // Reaching row 9, the last of page 1, asks for page 2 while the server is down, which
        // gives the network-failure toast.
        comments.scrollToPosition(9);
        NoticeTests.await(() -> "网络连接失败，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        api.server().start(port);
        // Scrolling back to the top and then down again makes the list reach its end afresh;
        // ending at 12 shows the failed page was requested again rather than skipped.
        comments.scrollToPosition(0);
        NoticeTests.idle();
        comments.scrollToPosition(9);
        NoticeTests.settle(500);
        assertEquals(12, comments.getAdapter().getItemCount());
    }
}
