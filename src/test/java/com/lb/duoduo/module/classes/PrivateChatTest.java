/*
 * Checks the 发消息 button on a friend's profile. Once a parent and a teacher are friends, the button
 * on the teacher's profile must start the IM private conversation with the teacher. A message sent
 * there must show as the last message. After the teacher logs in, the same message must show last
 * in the teacher's conversation with the parent.
 */
package com.lb.duoduo.module.classes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.TextView;

import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.module.mine.OtherParentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.rong.imlib.model.Conversation;

/** Job 21: "发消息" on a friend's profile opens the private conversation with that user. */
public class PrivateChatTest extends ChatTestBase {
    @Test
    public void profileOpensThePrivateChat() throws Exception {
        String teacher = account("13900002101", "1", "王老师", "2101", "小一班");
        String parent = account("13900002102", "2", "豆豆妈妈", "2101", "小一班");
        // Making them friends is what makes the profile button offer 发消息 instead of a friend
        // request.
        befriend(parent, teacher);
        login("13900002102");

        OtherParentActivity profile = Robolectric.buildActivity(OtherParentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OtherParentActivity.class).putExtra("user_id", teacher)).setup().get();
        Button btn = (Button) profile.findViewById(R.id.btn_friend);
        // The label is settled only once the profile has loaded, so this waits up to 5 s.
        ApiStubRule.await(() -> "发消息".equals(btn.getText().toString()), 5000);
        btn.performClick();
        // The click starts an IM conversation URI, and conversation() later builds the activity
        // from that intent.
        Intent rong = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Uri uri = rong.getData();
        assertEquals("/conversation/private", uri.getPath());
        assertEquals(teacher, uri.getQueryParameter("targetId"));

        ConversationActivity chat = conversation(rong);
        assertEquals("王老师", ((TextView) chat.findViewById(R.id.tv_header_center)).getText().toString());
        send(chat, "王老师您好，豆豆今天请假");
        List<String> seen = shown(chat);
        assertEquals("王老师您好，豆豆今天请假", seen.get(seen.size() - 1));

        // Switches to the teacher and opens the private conversation with the parent.
        login("13900002101");
        seen = shown(conversation(Conversation.ConversationType.PRIVATE, parent, "豆豆妈妈"));
        assertEquals("王老师您好，豆豆今天请假", seen.get(seen.size() - 1));
    }
}
