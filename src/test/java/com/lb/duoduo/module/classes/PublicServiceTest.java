/*
 * Covers the address book's 疯狂玩伴 and 幼教乐园 entries, both shown in CrazyAndDiscussActivity. The
 * first test adds a public service on the IM and a canned playmate list on the API. It then opens
 * each entry's single conversation, checks the titles, receives a service message and opens
 * PublicServiceCenterActivity from the header. The second test creates and joins a playmate
 * activity through the API, opens its group settings from the conversation header and checks two
 * members. It then quits with 删除并退出, after which the playmate list is empty. list and open assume
 * exactly one row.
 */
package com.lb.duoduo.module.classes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.module.classes.contact.MainContactActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/**
 * Job 23: from the address book, 疯狂玩伴 lists the playmate group chats and 幼教乐园 the subscribed
 * public services; each opens its conversation, and a service's header leads to
 * PublicServiceCenterActivity, a playmate group's to its settings (members, 删除并退出).
 */
public class PublicServiceTest extends ChatTestBase {
    /**
     * Clicks an address-book entry, builds the list screen that click started, and waits up to 5 s
     * for exactly one row.
     */
    private static ListView list(MainContactActivity contacts, int entry) throws Exception {
        contacts.findViewById(entry).performClick();
        CrazyAndDiscussActivity a = Robolectric.buildActivity(CrazyAndDiscussActivity.class,
                started(CrazyAndDiscussActivity.class)).setup().get();
        ListView list = (ListView) a.findViewById(R.id.activity_crazy_and_discuss_list_view);
        ApiStubRule.await(() -> list.getAdapter().getCount() == 1, 5000);
        return list;
    }

    /**
     * Clicks row 0 and returns the intent the click started.
     */
    private static Intent open(ListView list) {
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_content);
        list.performItemClick(row, 0, 0);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void playmateGroupsAndPublicServices() throws Exception {
        // the IM's back office: the service every user is subscribed to at login
        RongIMClient.addPublicService(Conversation.PublicServiceType.PUBLIC_SERVICE, "2plus1", "宝贝学院", "每天一条育儿小知识", null);
        String me = account("13900002301", "2", "豆豆妈妈", "2301", "小一班");
        // Replaces the get_my_crazy_list response with one playmate group owned by this user,
        // whose class_name is expected as the conversation title.
        api.put("/user/get_my_crazy_list", "[{\"act_id\":\"2301\",\"title\":\"周末爬山\",\"class_id\":\"g2301\","
                + "\"class_name\":\"周末爬山群\",\"class_icon\":\"\",\"user_id\":\"" + me + "\"}]");
        login("13900002301");
        MainContactActivity contacts = contacts();

        ListView playmates = list(contacts, R.id.ll_crazy_plays);
        ConversationActivity group = conversation(open(playmates));
        assertEquals("周末爬山群", ((TextView) group.findViewById(R.id.tv_header_center)).getText().toString());

        ListView services = list(contacts, R.id.ll_public_service);
        Intent rong = open(services);
        // A public service opens under the public_service path and not the group or private one.
        assertEquals("/conversation/public_service", rong.getData().getPath());
        ConversationActivity service = conversation(rong);
        assertEquals("宝贝学院", ((TextView) service.findViewById(R.id.tv_header_center)).getText().toString());
        // sendAs delivers the message to this user as though the service had sent it.
        RongIMClient.sendAs("2plus1", Conversation.ConversationType.PUBLIC_SERVICE, me, TextMessage.obtain("今天的小知识：多喝水"));
        List<String> seen = shown(service);
        assertEquals("今天的小知识：多喝水", seen.get(seen.size() - 1));

        service.findViewById(R.id.iv_header_right).performClick();
        PublicServiceCenterActivity center = Robolectric.buildActivity(PublicServiceCenterActivity.class,
                started(PublicServiceCenterActivity.class)).setup().get();
        TextView name = (TextView) center.findViewById(R.id.tv_service_name);
        // The service name and description load asynchronously, so this waits for the name before
        // checking the description.
        ApiStubRule.await(() -> "宝贝学院".equals(name.getText().toString()), 2000);
        assertEquals("每天一条育儿小知识", ((TextView) center.findViewById(R.id.tv_service_desc)).getText().toString());
    }

    @Test
    public void playmateGroupSettingsListTheMembersAndQuitRemovesIt() throws Exception {
        String author = account("13900002302", "2", "豆豆妈妈", "2302", "小一班");
        String me = account("13900002303", "2", "乐乐爸爸", "2302", "小一班");
        // Creating the activity returns its act_id, and the second user joins with it, giving the
        // group two members.
        String act = call(author, "/crazy/add", "title", "周末爬山", "area", "4").getAsJsonObject("data").get("act_id").getAsString();
        call(me, "/crazy/join", "act_id", act);
        login("13900002303");
        MainContactActivity contacts = contacts();
        ConversationActivity group = conversation(open(list(contacts, R.id.ll_crazy_plays)));
        // The header must not be clicked before the group lookup has finished.
        ApiStubRule.settle();                                   // the group lookup tells the type
        group.findViewById(R.id.iv_header_right).performClick();
        GroupCenterActivity center = Robolectric.buildActivity(GroupCenterActivity.class,
                started(GroupCenterActivity.class)).setup().get();
        RecyclerView faces = (RecyclerView) center.findViewById(R.id.rcv_faces);
        // Member faces load asynchronously; two are expected, the author and the joiner.
        ApiStubRule.await(() -> faces.getAdapter() != null && faces.getAdapter().getItemCount() == 2, 5000);
        assertEquals("周末爬山", ((TextView) center.findViewById(R.id.tv_group_name)).getText().toString());

        center.findViewById(R.id.btn_exit).performClick();     // 删除并退出
        ApiStubRule.await(center::isFinishing, 5000);
        // Reopens the playmate list after quitting, through the same address-book entry.
        contacts.findViewById(R.id.ll_crazy_plays).performClick();
        CrazyAndDiscussActivity a = Robolectric.buildActivity(CrazyAndDiscussActivity.class,
                started(CrazyAndDiscussActivity.class)).setup().get();
        // Lets loading finish before counting, since an empty list looks the same before and after
        // the load.
        ApiStubRule.settle();
        assertEquals(0, ((ListView) a.findViewById(R.id.activity_crazy_and_discuss_list_view)).getAdapter().getCount());
    }
}
