/*
 * Exercises the class group chat through the ChatTestBase helpers. Three accounts in one class log
 * in, the last logged-in parent sends to the group, opens the group settings and turns on the
 * teachers-only switch. The switch is checked two ways: the IM's quiet hours become the whole day,
 * and of two later messages only the teacher's appears in the parent's conversation. Finally the
 * teacher logs back in and sees all three messages, so the filtering applies only to the parent's
 * own view.
 */
package com.lb.duoduo.module.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/**
 * Job 20: the class group chat keeps and shows what is sent; a parent who turns on "只看老师的发言"
 * in the group settings sees only the teachers' messages, and the group is muted for them.
 */
public class ClassGroupChatTest extends ChatTestBase {
    @Test
    public void groupChatAndTeachersOnlyFilter() throws Exception {
        String teacher = account("13900002001", "1", "王老师", "2001", "小一班");
        String other = account("13900002003", "2", "乐乐爸爸", "2001", "小一班");
        account("13900002002", "2", "豆豆妈妈", "2001", "小一班");
        // The last login leaves the second parent as the current user for the conversation opened
        // below.
        login("13900002001");
        login("13900002003");
        login("13900002002");

        ConversationActivity chat = conversation(Conversation.ConversationType.GROUP, "2001", "小一班");
        assertEquals("小一班", ((TextView) chat.findViewById(R.id.tv_header_center)).getText().toString());
        send(chat, "明天要带水彩笔吗？");
        List<String> seen = shown(chat);
        assertEquals("明天要带水彩笔吗？", seen.get(seen.size() - 1));

        // the group settings, from the conversation's header, once the group lookup has told the type
        // (the header's click listener makes it clickable before that)
        java.lang.reflect.Field type = ConversationActivity.class.getDeclaredField("conversationType");
        // conversationType is private, so it is read by reflection; the settings are opened only
        // after the group lookup has set it.
        type.setAccessible(true);
        // Polls for up to 10 s until the field reads 2, which is the value the test waits for
        // before clicking the header.
        ApiStubRule.await(() -> {
            try {
                return type.getInt(chat) == 2;
            } catch (IllegalAccessException e) {
                // An access failure is rethrown as an AssertionError so the lambda stays a plain
                // boolean condition.
                throw new AssertionError(e);
            }
        }, 10000);
        chat.findViewById(R.id.iv_header_right).performClick();
        GroupCenterClassActivity center = Robolectric.buildActivity(GroupCenterClassActivity.class,
                started(GroupCenterClassActivity.class)).setup().get();
        GridView teachers = (GridView) center.findViewById(R.id.gvfs_techer);
        TextView name = (TextView) center.findViewById(R.id.tv_class_center_name);
        // The settings screen is ready once the teacher grid holds one teacher and the class name
        // is filled in.
        ApiStubRule.await(() -> teachers.getAdapter() != null && teachers.getAdapter().getCount() == 1
                && name.getText().length() > 0, 5000);
        assertEquals("小一班", name.getText().toString());
        // Turns on 只看老师的发言; the quiet-hours query that follows must then report 00:00:00 with a
        // 1439-minute span, that is, muted all day.
        center.findViewById(R.id.tb_open).performClick();
        final List<String> quiet = new ArrayList<String>();
        RongIM.getInstance().getRongIMClient().getNotificationQuietHours(new RongIMClient.GetNotificationQuietHoursCallback() {
            @Override
            public void onSuccess(String startTime, int spanMinutes) {
                quiet.add(startTime + "/" + spanMinutes);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        ApiStubRule.await(() -> !quiet.isEmpty(), 2000);
        assertEquals("00:00:00/1439", quiet.get(0));
        // Leaves the settings screen before the other members write.
        center.findViewById(R.id.ll_back).performClick();

        // another parent and the teacher write from their phones
        RongIMClient.sendAs(other, Conversation.ConversationType.GROUP, "2001", TextMessage.obtain("周末一起去公园吧"));
        RongIMClient.sendAs(teacher, Conversation.ConversationType.GROUP, "2001", TextMessage.obtain("明天请带水彩笔"));
        seen = shown(chat);
        assertTrue(seen.contains("明天请带水彩笔"));
        // With the filter on, the other parent's message must be absent while the teacher's
        // message is present.
        assertFalse(seen.contains("周末一起去公园吧"));

        // the teacher sees the whole conversation
        login("13900002001");
        seen = shown(conversation(Conversation.ConversationType.GROUP, "2001", "小一班"));
        assertTrue(seen.containsAll(java.util.Arrays.asList("明天要带水彩笔吗？", "周末一起去公园吧", "明天请带水彩笔")));
    }
}
