/*
 * Robolectric tests that check how the playmate screens refuse or limit actions: the detail screen
 * when sign-up has closed or the activity has ended, the comment screen sent with no text, the
 * participant list of an activity nobody joined, and the publish form with a sign-up deadline
 * after the start. Each test creates parents through Playmates on the API rule, publishes with
 * timestamps around NOW, signs one parent in, builds the screen, then waits on shown text or the
 * latest toast.
 */
package com.lb.duoduo.module.crazyplaymate;

import static com.lb.duoduo.module.crazyplaymate.Playmates.DAY;
import static com.lb.duoduo.module.crazyplaymate.Playmates.awaitText;
import static com.lb.duoduo.module.crazyplaymate.Playmates.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.module.crazyplaymate.Playmates.Parent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the playmate screens keep: closed sign-up, ended activities, empty comments, no participants. */
@RunWith(RobolectricTestRunner.class)
public class CrazyRulesTest {
    @Rule
    public ApiStubRule api = new ApiStubRule();

    /**
     * Seconds since the epoch, the unit publish expects for its times; it is fixed once at class
     * load, so every test in a run uses the same instant.
     */
    private static final long NOW = System.currentTimeMillis() / 1000;

    /**
     * Blocks until the title is shown, so callers assert against the loaded detail rather than the
     * bare layout.
     */
    private static CrazyDetailActivity open(String id, String title) throws Exception {
        CrazyDetailActivity d = Robolectric.buildActivity(CrazyDetailActivity.class,
                new Intent().putExtra("act_id", id)).setup().get();
        awaitText(d, title);
        return d;
    }

    @Test
    public void aClosedSignUpCannotBeJoinedAndAnEndedActivityOnlySaysSo() throws Exception {
        Parent author = Playmates.parent(api, "13800001501", "1501");
        // Sign-up ended yesterday (NOW - DAY) while the start is tomorrow, so only the sign-up is
        // closed.
        String closed = Playmates.publish(author, "报名已截止", "4", NOW - DAY, NOW + DAY, NOW + 2 * DAY);
        // All three times lie in the past: sign-up three days ago, start two days ago, end
        // yesterday.
        String ended = Playmates.publish(author, "已经结束了", "4", NOW - 3 * DAY, NOW - 2 * DAY, NOW - DAY);
        // A second parent signs in, so the viewer is not the author.
        Playmates.signIn(Playmates.parent(api, "13800001502", "1502"));

        View join = open(closed, "报名已截止").findViewById(R.id.btn_join_ac);
        // The join button stays visible but takes no clicks and is shown selected.
        assertTrue(join.isShown());
        assertFalse(join.isClickable());
        assertTrue(join.isSelected());

        CrazyDetailActivity d = open(ended, "已经结束了");
        // An ended activity shows its over label and hides the whole join area.
        assertTrue(d.findViewById(R.id.tv_is_over).isShown());
        assertFalse(d.findViewById(R.id.ll_join_view).isShown());
    }

    @Test
    public void anEmptyCommentIsRefused() throws Exception {
        Playmates.signIn(Playmates.parent(api, "13800001511", "1511"));
        CommentActivity c = Robolectric.buildActivity(CommentActivity.class,
                new Intent().putExtra("act_id", "1").putExtra("flag", 0)).setup().get();
        // Send is clicked before any text is typed.
        c.findViewById(R.id.btn_send).performClick();
        awaitToast("评论内容不能为空");
        assertFalse(c.isFinishing());
    }

    @Test
    public void participantsOfAnActivityNobodyJoinedCloseWithANote() throws Exception {
        Parent author = Playmates.parent(api, "13800001521", "1521");
        String id = Playmates.publish(author, "无人报名");
        Playmates.signIn(author);
        // The author opens their own activity's list; with no participants the screen shows a
        // toast and finishes itself.
        JoinListActivity j = Robolectric.buildActivity(JoinListActivity.class, new Intent().putExtra("act_id", id))
                .setup().get();
        assertEquals("已报名", ((TextView) j.findViewById(R.id.tv_header_center)).getText().toString());
        awaitToast("暂时还没有参加的人哦");
        assertTrue(j.isFinishing());
    }

    @Test
    public void aSignUpDeadlineAfterTheStartIsRefused() throws Exception {
        Playmates.signIn(Playmates.parent(api, "13800001531", "1531"));
        PublicCrazyActivity p = Robolectric.setupActivity(PublicCrazyActivity.class);
        // Values line up with ids by index; the deadline 2099-05-10 falls after the start
        // 2099-05-01, which submit must reject.
        String[] f = {"周末徒步", "北京市/北京市/海淀区", "西门", "2099-05-10", "10", "2099-05-01", "2099-05-02"};
        int[] ids = {R.id.edt_title_input, R.id.tv_choose_address, R.id.edt_detail_address, R.id.tv_choose_sign_up_end_time,
                R.id.edt_limit_people_num, R.id.tv_choose_begin_time, R.id.tv_choose_end_time};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) p.findViewById(ids[i])).setText(f[i]);
        }
        // The header's right text acts as the submit button.
        p.findViewById(R.id.tv_header_right).performClick();
        awaitToast("您设置的报名截止时间已经超过了活动开始时间啦");
        assertFalse(p.isFinishing());
    }
}
