/*
 * Covers friend requests between a teacher and a parent. The first test sends a request from the
 * parent's profile, then logs in as the parent and follows the new-friends dot to
 * NewFriendActivity. It accepts the request there and checks that the API lists the friend and
 * that the teacher's profile offers 发消息. The second test loads twelve pending requests and accepts
 * the first row. It then scrolls so the RecyclerView rebinds that row's view, and checks that
 * every other visible row still reads 接受. profileButton opens OtherParentActivity for a user id
 * and returns its friend button only once the button is enabled.
 */
package com.lb.duoduo.module.classes;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.module.classes.contact.MainContactActivity;
import com.lb.duoduo.module.mine.OtherParentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 25: a friend request from OtherParentActivity shows in the other user's NewFriendActivity and is accepted. */
public class FriendRequestTest extends ChatTestBase {
    private static Button profileButton(String userId) throws Exception {
        OtherParentActivity a = Robolectric.buildActivity(OtherParentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OtherParentActivity.class).putExtra("user_id", userId)).setup().get();
        Button btn = (Button) a.findViewById(R.id.btn_friend);
        // The button stays disabled until the profile has loaded, and callers read or click it
        // only after that.
        ApiStubRule.await(btn::isEnabled, 5000);
        return btn;
    }

    /**
     * Counts the entries get_friends returns with is_apply set to 1; a non-zero code counts as 0
     * so that await keeps polling instead of failing.
     */
    private static int friends(String userId) {
        try {
            JsonObject r = call(userId, "/user/get_friends", "is_apply", "1");
            return r.get("code").getAsInt() == 0 ? r.getAsJsonArray("data").size() : 0;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void requestIsSeenAndAccepted() throws Exception {
        account("13900002501", "1", "王老师", "2501", "小一班");
        String parent = account("13900002502", "2", "豆豆妈妈", "2501", "小一班");
        // The teacher's user id comes from login and is used later to open the teacher's profile
        // from the parent's side.
        String teacher = login("13900002501").user_id;
        Button ask = profileButton(parent);
        assertEquals("加为好友", ask.getText().toString());
        ask.performClick();
        // The label switches to 已发出邀请 once the request has gone through.
        ApiStubRule.await(() -> "已发出邀请".equals(ask.getText().toString()), 5000);

        login("13900002502");
        MainContactActivity contacts = contacts();
        // The dot on the contacts screen must become visible for the pending request before the
        // new-friends list is opened.
        ApiStubRule.await(() -> contacts.findViewById(R.id.iv_dot_chat).getVisibility() == View.VISIBLE, 5000);
        contacts.findViewById(R.id.ll_new_friends).performClick();
        NewFriendActivity requests = Robolectric.buildActivity(NewFriendActivity.class, started(NewFriendActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) requests.findViewById(R.id.rcv_new_friend);
        ApiStubRule.await(() -> list.getAdapter() != null && list.getChildCount() == 1, 5000);
        View row = list.getChildAt(0);
        assertEquals("王老师", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.tv_accept).performClick();
        // The accept label is checked right after the click, with no wait.
        assertEquals("已接受", ((TextView) row.findViewById(R.id.tv_accept)).getText().toString());

        // Waits until the parent's friend list holds exactly one entry.
        ApiStubRule.await(() -> friends(parent) == 1, 5000);
        Button now = profileButton(teacher);
        ApiStubRule.await(() -> "发消息".equals(now.getText().toString()), 5000);
    }

    @Test
    public void acceptedRowScrolledAwayLeavesOtherRequestsAcceptable() throws Exception {
        String parent = account("13900002502", "2", "豆豆妈妈", "2501", "小一班");
        // Twelve teachers each call bind_friend toward the parent, giving more requests than fit
        // on screen; their phone numbers end in 10 through 21.
        for (int i = 0; i < 12; i++) {
            call(account("139000025" + (10 + i), "1", "老师" + i, "2501", "小一班"), "/user/bind_friend", "friend_user_id", parent, "school_id", "1");
        }
        login("13900002502");
        // Opened directly with flag 1 instead of through the contacts screen.
        NewFriendActivity requests = Robolectric.buildActivity(NewFriendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewFriendActivity.class).putExtra("flag", 1)).setup().get();
        RecyclerView list = (RecyclerView) requests.findViewById(R.id.rcv_new_friend);
        ApiStubRule.await(() -> list.getAdapter() != null && list.getChildCount() > 0, 5000);
        View first = list.getChildAt(0);
        String accepted = ((TextView) first.findViewById(R.id.tv_name)).getText().toString();
        first.findViewById(R.id.tv_accept).performClick();

        // scrolled to the end, the accepted row's view is bound again to another request
        list.scrollBy(0, 10000);
        // The accepted row's view is still attached, so it was rebound to another request and not
        // dropped.
        assertEquals(list, first.getParent());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows still showing the accepted teacher are skipped; every other row must read 接受,
            // so the accepted state must not carry over into a rebound view.
            if (!accepted.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                assertEquals("接受", ((TextView) row.findViewById(R.id.tv_accept)).getText().toString());
            }
        }
    }
}
