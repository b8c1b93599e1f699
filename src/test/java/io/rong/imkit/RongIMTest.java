package io.rong.imkit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lb.duoduo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RongIMTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RongIMClient.ConnectCallback recordTo(final List<String> log) {
        return new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                log.add("ok:" + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                log.add("error");
            }

            @Override
            public void onTokenIncorrect() {
                log.add("incorrect");
            }
        };
    }

    private static void connect(String userId) {
        RongIM.connect("rong-" + userId + "-5f3a9c", null);
        idle();
    }

    private static void send(Conversation.ConversationType type, String targetId, String text) {
        RongIM.getInstance().sendMessage(Message.obtain(targetId, type, TextMessage.obtain(text)), null);
        idle();
    }

    private static List<Conversation> conversations() {
        final List<Conversation> out = new ArrayList<Conversation>();
        RongIM.getInstance().getRongIMClient().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> list) {
                out.addAll(list);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        idle();
        return out;
    }

    @Test
    public void connectsWithTheServersTokenAndRefusesABadOne() {
        List<String> log = new ArrayList<String>();
        RongIM.connect("rong-1001-8e2b7d", recordTo(log));
        RongIM.connect("  ", recordTo(log));
        RongIM.connect("abc", recordTo(log));
        idle();
        assertEquals(Arrays.asList("ok:1001", "incorrect", "incorrect"), log);
        assertEquals("1001", RongIM.getInstance().getRongIMClient().getCurrentUserId());
    }

    @Test
    public void sentMessageReachesTheReceiveListenerAndTheConversationList() {
        List<Group> group = Collections.singletonList(new Group("c77", "大一班", null));
        connect("2002");
        RongIM.getInstance().getRongIMClient().syncGroup(group, null);
        connect("2001");
        RongIM.getInstance().getRongIMClient().syncGroup(group, null);
        send(Conversation.ConversationType.GROUP, "c77", "明天带水彩笔");
        send(Conversation.ConversationType.PRIVATE, "2002", "您好");
        assertEquals(0, conversations().get(0).getUnreadMessageCount());

        final List<String> received = new ArrayList<String>();
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                received.add(message.getConversationType() + "/" + message.getTargetId() + "/"
                        + message.getSenderUserId() + "/" + ((TextMessage) message.getContent()).getContent() + "/" + left);
                return false;
            }
        });
        connect("2002");
        assertEquals(Arrays.asList("GROUP/c77/2001/明天带水彩笔/1", "PRIVATE/2001/2001/您好/0"), received);
        List<Conversation> list = conversations();
        assertEquals(2, list.size());
        assertEquals("2001", list.get(0).getTargetId());
        assertEquals(1, list.get(0).getUnreadMessageCount());
        assertEquals("c77", list.get(1).getTargetId());
        assertEquals(1, list.get(1).getUnreadMessageCount());

        RongIM.getInstance().getRongIMClient().clearMessagesUnreadStatus(Conversation.ConversationType.GROUP, "c77", null);
        assertEquals(0, conversations().get(1).getUnreadMessageCount());
        RongIMClient.setOnReceiveMessageListener(null);
    }

    @Test
    public void groupChatOpensTheAppsConversationScreenWhoseFragmentSends() {
        Application app = RuntimeEnvironment.getApplication();
        RongIM.getInstance().startGroupChat(app, "c88", "大二班");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("rong://com.lb.duoduo/conversation/group?targetId=c88&title=%E5%A4%A7%E4%BA%8C%E7%8F%AD",
                intent.getDataString());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals("com.lb.duoduo.module.classes.ConversationActivity", info.activityInfo.name);

        List<Group> group = Collections.singletonList(new Group("c88", "大二班", null));
        connect("3002");
        RongIM.getInstance().getRongIMClient().syncGroup(group, null);
        connect("3001");
        RongIM.getInstance().getRongIMClient().syncGroup(group, null);
        RongIMClient.sendAs("3002", Conversation.ConversationType.GROUP, "c88", TextMessage.obtain("请查收"));
        idle();
        assertEquals(1, conversations().get(0).getUnreadMessageCount());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getDataString()))).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ConversationFragment()).commitNow();
        idle();
        ((EditText) host.findViewById(R.id.rc_edit_text)).setText("收到");
        host.findViewById(R.id.rc_send).performClick();
        idle();
        ListView list = (ListView) host.findViewById(R.id.rc_list);
        assertEquals(2, list.getAdapter().getCount());
        TextView content = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.rc_content);
        assertEquals("收到", content.getText().toString());
        assertEquals(0, conversations().get(0).getUnreadMessageCount());
        assertEquals("", ((EditText) host.findViewById(R.id.rc_edit_text)).getText().toString());
    }
}
