/*
 * Walks a discussion group through its life. The teacher picks two class members in
 * StudentContactActivityV2, and the app starts the IM discussion conversation. The test then
 * checks that the discussion exists on the API with three users and is listed under 讨论组. It is
 * renamed through GroupCenterActivity and EditActivity, and finally dissolved by its creator. The
 * helpers open the 讨论组 list and wait for a row count, read a row title once it is filled, and
 * count a user's discussions on the API. The rename is checked on three screens, and the dissolve
 * is checked on the IM, on the API and in another member's list.
 */
package com.lb.duoduo.module.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.module.classes.contact.MainContactActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Discussion;

/**
 * Job 22: a teacher picks two class members in StudentContactActivityV2; the discussion is created
 * on the IM and the API stand-in, lists under 讨论组, is renamed in EditActivity and dissolved in
 * GroupCenterActivity, for every member.
 */
public class DiscussionTest extends ChatTestBase {
    /** 讨论组 from the address book, once it lists n discussions. */
    private static ListView discussions(MainContactActivity contacts, int n) throws Exception {
        // Each call builds a new CrazyAndDiscussActivity from the intent the click started, so the
        // count reflects a fresh load.
        contacts.findViewById(R.id.ll_groups).performClick();
        CrazyAndDiscussActivity a = Robolectric.buildActivity(CrazyAndDiscussActivity.class,
                started(CrazyAndDiscussActivity.class)).setup().get();
        ListView list = (ListView) a.findViewById(R.id.activity_crazy_and_discuss_list_view);
        // Waits up to 5 s for exactly n rows; with n of 0 this can pass before any load finishes,
        // which is why the caller settles afterwards.
        ApiStubRule.await(() -> list.getAdapter().getCount() == n, 5000);
        return list;
    }

    private static String rowText(ListView list, int i) throws Exception {
        // The row title may be filled asynchronously, so this waits up to 2 s for non-empty text.
        TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_content);
        ApiStubRule.await(() -> t.getText().length() > 0, 2000);
        return t.getText().toString();
    }

    /**
     * Checked exceptions are wrapped as IllegalStateException so the method can be called inside
     * await's lambda.
     */
    private static int discussionsOnServer(String userId) {
        try {
            return call(userId, "/rong/discuss_list").getAsJsonArray("data").size();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void createRenameAndDissolve() throws Exception {
        String teacher = account("13900002201", "1", "王老师", "2201", "小一班");
        account("13900002202", "2", "豆豆妈妈", "2201", "小一班");
        account("13900002203", "2", "乐乐爸爸", "2201", "小一班");
        login("13900002201");

        MainContactActivity contacts = contacts();
        RecyclerView rows = (RecyclerView) contacts.findViewById(R.id.rcv_contacts);
        // Child 1 of the contacts list must be the class row, and clicking it opens the member
        // picker.
        assertEquals("小一班", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_content)).getText().toString());
        rows.getChildAt(1).performClick();

        StudentContactActivityV2 pick = Robolectric.buildActivity(StudentContactActivityV2.class,
                started(StudentContactActivityV2.class)).setup().get();
        RecyclerView members = (RecyclerView) pick.findViewById(R.id.rcv_students);
        // The picker waits until both parents of the class are shown.
        ApiStubRule.await(() -> members.getChildCount() == 2, 5000);
        // The header's right button puts the picker into selection; the two row clicks that follow
        // select both members, and the bottom button must then read 确定.
        pick.findViewById(R.id.iv_header_right).performClick();
        members.getChildAt(0).performClick();
        members.getChildAt(1).performClick();
        TextView done = (TextView) pick.findViewById(R.id.tv_conform_or_cancle);
        assertEquals("确定", done.getText().toString());
        done.performClick();
        final Intent[] chat = {null};
        // Polls the queue of started activities, storing the intent in a one-element array so the
        // lambda can assign it.
        ApiStubRule.await(() -> (chat[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
        assertEquals("/conversation/discussion", chat[0].getData().getPath());
        String name = chat[0].getData().getQueryParameter("title");
        // The default title must contain all three names, including the creator's; the title
        // itself is the failure message.
        assertTrue(name, name.contains("豆豆妈妈") && name.contains("乐乐爸爸") && name.contains("王老师"));

        // on the stand-in with its members, listed under 讨论组 and named by the IM
        String discussId = chat[0].getData().getQueryParameter("targetId");
        // Creation reaches the API asynchronously, so the list is polled until it holds one
        // discussion.
        ApiStubRule.await(() -> discussionsOnServer(teacher) == 1, 5000);
        JsonArray kept = call(teacher, "/rong/discuss_list").getAsJsonArray("data");
        assertEquals(discussId, kept.get(0).getAsJsonObject().get("discuss_id").getAsString());
        // Three users: the creator plus the two picked members.
        assertEquals(3, kept.get(0).getAsJsonObject().getAsJsonArray("users").size());
        ListView list = discussions(contacts, 1);
        assertEquals(name, rowText(list, 0));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The item click starts the IM conversation intent, which ChatTestBase turns into a
        // ConversationActivity.
        ConversationActivity conversation = conversation(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        conversation.findViewById(R.id.iv_header_right).performClick();
        GroupCenterActivity center = Robolectric.buildActivity(GroupCenterActivity.class,
                started(GroupCenterActivity.class)).setup().get();
        TextView groupName = (TextView) center.findViewById(R.id.tv_group_name);
        // The settings screen fills the group name asynchronously, and it must equal the IM's
        // discussion title.
        ApiStubRule.await(() -> name.equals(groupName.getText().toString()), 5000);

        // rename
        center.findViewById(R.id.rl_group).performClick();
        // The intent is kept so the same one can be passed to receiveResult once EditActivity
        // returns.
        Intent editIntent = started(EditActivity.class);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.edt_input)).setText("春游讨论组");
        edit.findViewById(R.id.btn_conform).performClick();
        // EditActivity finishes itself after saving; its result is then handed to
        // GroupCenterActivity by hand, because Robolectric does not deliver results between
        // separately built activities.
        ApiStubRule.await(edit::isFinishing, 2000);
        shadowOf(center).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("春游讨论组", groupName.getText().toString());
        assertEquals("春游讨论组", ((TextView) conversation.findViewById(R.id.tv_header_center)).getText().toString());
        // A newly opened list is used, so the new name must come from a fresh load and not from a
        // view already on screen.
        assertEquals("春游讨论组", rowText(discussions(contacts, 1), 0));

        // dissolve (the creator)
        TextView exit = (TextView) center.findViewById(R.id.btn_exit);
        // For the creator, the exit button reads 解散讨论组.
        assertEquals("解散讨论组", exit.getText().toString());
        exit.performClick();
        ApiStubRule.await(center::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(center).getResultCode());
        final List<String> left = new ArrayList<String>();
        // Asks the IM for the dissolved discussion; success records "still in", and an error
        // records its code name.
        RongIM.getInstance().getRongIMClient().getDiscussion(discussId,
                new RongIMClient.ResultCallback<Discussion>() {
                    @Override
                    public void onSuccess(Discussion d) {
                        left.add("still in");
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        left.add(e.name());
                    }
                });
        ApiStubRule.await(() -> !left.isEmpty(), 2000);
        // NOT_IN_DISCUSSION shows the teacher is no longer a member on the IM side.
        assertEquals("NOT_IN_DISCUSSION", left.get(0));
        ApiStubRule.await(() -> discussionsOnServer(teacher) == 0, 5000);

        // dissolved for the other members too
        login("13900002202");
        ListView theirs = discussions(contacts(), 0);
        // Lets pending work finish, because a wait for zero rows can return before the list has
        // loaded.
        ApiStubRule.settle();
        assertEquals(0, theirs.getAdapter().getCount());
    }
}
