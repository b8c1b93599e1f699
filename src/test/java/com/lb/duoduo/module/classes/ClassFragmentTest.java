/*
 * Runs the main screen under Robolectric against the stubbed API and puts one group message and
 * one incoming private message into the IM. It then checks that the messages tab lists both
 * conversations with their title, latest text and unread count. It also checks that tapping a row
 * starts the IM's conversation URI for that target. Screens is reset before each test so screen
 * state from an earlier test does not carry over. row inflates a fresh adapter view for a position
 * and reads one TextView from it.
 */
package com.lb.duoduo.module.classes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.module.MainFragmentActivity;
import com.lb.duoduo.module.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** Job 42: the messages tab lists the IM's conversations and opens one. */
@RunWith(RobolectricTestRunner.class)
public class ClassFragmentTest {
    @Rule
    public ApiStubRule api = new ApiStubRule();

    @Before
    public void setUp() throws Exception {
        // Clears shared Screens state so each test starts from no open screens.
        Screens.reset();
    }

    /**
     * Passing null as the convertView builds a new row, so the text reflects the adapter's current
     * data for that position and not a recycled view.
     */
    private static String row(ListView list, int position, int id) {
        View v = list.getAdapter().getView(position, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void listsConversationsOfTheIm() throws Exception {
        api.teacher("13900000091", "123456", "9", "大三班");
        String mother = api.parent("13900000092", "123456", "9", "大三班").getAsJsonObject("user").get("user_id").getAsString();
        MainFragmentActivity main = Screens.open(MainFragmentActivity.class, Screens.login("13900000091", "123456"));
        // The logged-in teacher sends to group "9", the class id both accounts were created with.
        RongIM.getInstance().sendMessage(Message.obtain("9", Conversation.ConversationType.GROUP, TextMessage.obtain("明天春游")), null);
        // sendAs delivers a private message as though the mother had sent it to the current user,
        // so it arrives unread on the teacher's side.
        RongIMClient.sendAs(mother, Conversation.ConversationType.PRIVATE, RongIMClient.getInstance().getCurrentUserId(),
                TextMessage.obtain("老师好"));
        Screens.idle();

        Screens.click(main, R.id.rl_msg);
        Screens.idle();
        final ListView list = (ListView) Screens.inFragment(main, ClassFragment.class, R.id.lv_classes_conversation);
        // Waits up to 5 s for exactly two rows, with the private conversation first and the class
        // group second; titles may fill in later than the count.
        ApiStubRule.await(() -> list.getAdapter().getCount() == 2
                && "13900000092妈妈".equals(row(list, 0, R.id.tv_conversation_title))
                && "大三班".equals(row(list, 1, R.id.tv_conversation_title)), 5000);
        assertEquals("老师好", row(list, 0, R.id.tv_conversation_content));
        // The single incoming private message gives an unread count of 1.
        assertEquals("1", row(list, 0, R.id.tv_conversation_unread));
        assertEquals("明天春游", row(list, 1, R.id.tv_conversation_content));

        // Tapping row 0 must start the IM's private conversation, which is identified by the URI
        // path and the targetId query parameter holding the mother's user id.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("/conversation/private", chat.getData().getPath());
        assertEquals(mother, chat.getData().getQueryParameter("targetId"));
    }
}
