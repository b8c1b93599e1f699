/*
 * Exercises CrazyDetailActivity, the detail page of a published playmate activity, with several
 * parents sharing one ApiStubRule. Playmates creates parents, publishes activities and switches
 * the signed-in user. It also waits for texts, toasts, started activities and chat intents. Each
 * switch of user reopens the detail page so it reloads server state. The first test covers a
 * comment passed back from CommentActivity, a reply and a reply-to-reply, the join list, and a
 * delete. The other two tests cover a touch while a reply is pending and the group-chat entry
 * points.
 */
package com.lb.duoduo.module.crazyplaymate;

import static com.lb.duoduo.module.crazyplaymate.Playmates.awaitStarted;
import static com.lb.duoduo.module.crazyplaymate.Playmates.awaitText;
import static com.lb.duoduo.module.crazyplaymate.Playmates.awaitToast;
import static com.lb.duoduo.module.crazyplaymate.Playmates.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.module.classes.CrazyAndDiscussActivity;
import com.lb.duoduo.module.crazyplaymate.Playmates.Parent;
import com.lb.duoduo.module.mine.OtherParentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 36: join, like, comment and reply, participants, deleting a comment, the activity's group chat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")   // tall enough to lay out every row
public class CrazyDetailTest {
    /**
     * JUnit creates a new instance per test, so each test gets its own rule, with its own parents
     * and activities.
     */
    @Rule
    public ApiStubRule api = new ApiStubRule();

    /**
     * Builds the detail page from the act_id extra and returns only once the title text appears,
     * so callers see loaded data.
     */
    private static CrazyDetailActivity open(String actId, String title) throws Exception {
        CrazyDetailActivity d = Robolectric.buildActivity(CrazyDetailActivity.class,
                new Intent().putExtra("act_id", actId)).setup().get();
        awaitText(d, title);
        return d;
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void anotherParentJoinsLikesCommentsAndTheAuthorReplies() throws Exception {
        Parent author = Playmates.parent(api, "13800001301", "1301");
        Parent other = Playmates.parent(api, "13800001302", "1302");
        String id = Playmates.publish(author, "湿地观鸟");

        Playmates.signIn(other);
        CrazyDetailActivity d = open(id, "湿地观鸟");
        d.findViewById(R.id.btn_join_ac).performClick();
        // Joining opens the activity's chat; its URI's targetId is "crazy" plus the activity id.
        assertEquals("crazy" + id, Playmates.awaitChat().getData().getQueryParameter("targetId"));
        assertEquals("已经参加", ((TextView) d.findViewById(R.id.btn_join_ac)).getText().toString());
        d.findViewById(R.id.iv_like).performClick();
        // Waits for the like icon to become clickable again, which the test treats as the like
        // request having returned.
        ApiStubRule.await(() -> d.findViewById(R.id.iv_like).isClickable(), 10000);
        assertTrue(d.findViewById(R.id.iv_like).isSelected());

        d.findViewById(R.id.tv_comment_action).performClick();
        // The comment page is started for result. The test builds it from that intent and later
        // feeds its result back with receiveResult.
        Intent toComment = shadowOf(d).getNextStartedActivityForResult().intent;
        CommentActivity c = Robolectric.buildActivity(CommentActivity.class, toComment).setup().get();
        type(c, R.id.edt_content, "我带望远镜");
        c.findViewById(R.id.btn_send).performClick();
        ApiStubRule.await(c::isFinishing, 10000);
        // The detail page shows the new comment after this result arrives, as the next await
        // checks.
        shadowOf(d).receiveResult(toComment, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        awaitText(d, "我带望远镜");

        // Reopening as the author shows the counts left by the other parent: one like, one join
        // and one comment.
        Playmates.signIn(author);
        CrazyDetailActivity a = open(id, "湿地观鸟");
        awaitText(a, "我带望远镜");
        assertTrue(texts(a).contains("1 已喜欢"));
        assertTrue(texts(a).contains("1 已参加"));
        assertTrue(texts(a).contains("评论 (1)"));
        // This replies to the comment itself, so the line shows only the sender's nickname before
        // the text.
        a.findViewById(R.id.tv_reply_action).performClick();
        type(a, R.id.edt_recomment_input, "好的，八点见");
        a.findViewById(R.id.btn_recomment_action).performClick();
        awaitToast("回复成功");
        awaitText(a, "13800001301妈妈: 好的，八点见");

        // The faces strip opens the participant list, which names the joiner by nickname.
        a.findViewById(R.id.rl_faces_container).performClick();
        JoinListActivity joined = Robolectric.buildActivity(JoinListActivity.class, awaitStarted(JoinListActivity.class))
                .setup().get();
        awaitText(joined, "13800001302妈妈");
        ((RecyclerView) joined.findViewById(R.id.rcv_new_friend)).getChildAt(0).performClick();
        // Clicking the joiner opens OtherParentActivity with that parent's user id.
        assertEquals(other.id, awaitStarted(OtherParentActivity.class).getStringExtra("user_id"));

        Playmates.signIn(other);                    // answers the reply, then deletes the comment
        CrazyDetailActivity o = open(id, "湿地观鸟");
        awaitText(o, "13800001301妈妈: 好的，八点见");
        ((RecyclerView) o.findViewById(R.id.rcv_replys)).getChildAt(0).performClick();
        type(o, R.id.edt_recomment_input, "收到");
        o.findViewById(R.id.btn_recomment_action).performClick();
        awaitToast("回复成功");
        awaitText(o, "13800001302妈妈回复13800001301妈妈: 收到");
        // The second stored reply records the addressee in by_user_nick.
        assertEquals("13800001301妈妈", Playmates.call(other, "/crazy/get_comments", "act_id", id, "page", "1")
                .getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("replays").get(1).getAsJsonObject()
                .get("by_user_nick").getAsString());
        o.findViewById(R.id.tv_delete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tv_yes).performClick();
        ApiStubRule.await(() -> !texts(o).contains("我带望远镜"), 10000);
        // With the only comment deleted, the comments endpoint answers with code 1001.
        assertEquals(1001, Playmates.call(other, "/crazy/get_comments", "act_id", id, "page", "1").get("code").getAsInt());
    }

    /**
     * Seeds one comment through the API before opening the page. It then presses on the list
     * between sending a reply and getting its answer; the reply must still appear.
     */
    @Test
    public void touchingTheListWhileAReplyIsSentStillShowsTheReply() throws Exception {
        Parent author = Playmates.parent(api, "13800001321", "1321");
        String id = Playmates.publish(author, "森林野餐");
        Playmates.call(author, "/crazy/add_comments", "act_id", id, "content", "几点出发");
        Playmates.signIn(author);
        CrazyDetailActivity d = open(id, "森林野餐");
        awaitText(d, "几点出发");
        d.findViewById(R.id.tv_reply_action).performClick();
        type(d, R.id.edt_recomment_input, "九点");
        d.findViewById(R.id.btn_recomment_action).performClick();
        // A bare ACTION_DOWN at (10,10) with no matching UP, sent while the reply request is still
        // pending.
        d.findViewById(R.id.rcv_detail).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));   // before the reply's answer
        awaitToast("回复成功");
        awaitText(d, "13800001321妈妈: 九点");
    }

    @Test
    public void joiningTheGroupChatOpensTheConversation() throws Exception {
        Parent author = Playmates.parent(api, "13800001311", "1311");
        String id = Playmates.publish(author, "亲子烘焙");
        Playmates.signIn(author);
        CrazyDetailActivity d = open(id, "亲子烘焙");
        // Only the author sees this footer; the second parent below uses ll_join_discuss instead.
        assertTrue(d.findViewById(R.id.ll_my_join_discuss).isShown());   // the author's footer
        d.findViewById(R.id.ll_my_join_discuss).performClick();
        Uri uri = Playmates.awaitChat().getData();
        // A group conversation URI has path /conversation/group, with targetId and title as query
        // parameters.
        assertEquals("/conversation/group", uri.getPath());
        assertEquals("crazy" + id, uri.getQueryParameter("targetId"));
        assertEquals("亲子烘焙", uri.getQueryParameter("title"));

        Playmates.signIn(Playmates.parent(api, "13800001312", "1312"));
        d = open(id, "亲子烘焙");
        d.findViewById(R.id.ll_join_discuss).performClick();             // 参与讨论 without signing up
        assertEquals("crazy" + id, Playmates.awaitChat().getData().getQueryParameter("targetId"));
        CrazyAndDiscussActivity groups = Robolectric.buildActivity(CrazyAndDiscussActivity.class,
                new Intent().putExtra("title", "疯狂玩伴")).setup().get();   // the address book's 疯狂玩伴
        ListView list = (ListView) groups.findViewById(R.id.activity_crazy_and_discuss_list_view);
        // One group is listed for the second parent: the activity's chat, entered just above.
        ApiStubRule.await(() -> list.getAdapter().getCount() == 1, 10000);
        // Clicking it opens the same conversation, again with targetId "crazy" plus the id.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("crazy" + id, Playmates.awaitChat().getData().getQueryParameter("targetId"));
    }
}
