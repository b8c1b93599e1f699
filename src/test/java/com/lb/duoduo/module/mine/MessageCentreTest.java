/*
 * Tests PersonalCenterMessageActivity and WebViewActivity using LaterScreenTest's account, signIn,
 * start, await and call helpers. Before sign-in, a /user/get_msgs reply holds three messages, and
 * only the two addressed to the signed-in user are expected in the list. Tapping a type-1 message
 * opens the notice detail, recolours the row and marks it read on the server. Tapping a type-16
 * message opens its $$-separated URL in the web view. The other tests cover an empty list and the
 * headers the web view sends with its URL.
 */
package com.lb.duoduo.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.lb.duoduo.R;
import com.lb.duoduo.module.LaterScreenTest;
import com.lb.duoduo.module.notice.NoticeDetailActivityV2;

import org.junit.Test;

/** Job 59: the personal message centre lists the user's messages, marks one read and opens what it is about. */
public class MessageCentreTest extends LaterScreenTest {
    private static final String MOTHER = "13900001604";

    /**
     * Only looks up the holder, so it relies on the list having been laid out already, which the
     * await in the first test ensures.
     */
    private static View row(RecyclerView rv, int i) {
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void messagesListMarkReadAndOpen() throws Exception {
        // account returns the user id, which becomes receive_user_id so that the first two
        // messages belong to this user.
        String me = account(MOTHER, "2", "");
        api.put("/user/get_msgs", "[{\"id\":\"81\",\"receive_user_id\":\"" + me + "\",\"send_user_nick\":\"阳光幼儿园\",\"msg_title\":\"公告\","
                + "\"msg_content\":\"明天放假\",\"msg_id\":\"9\",\"msg_type\":\"1\",\"date_add\":\"1700000000\"},"
                + "{\"id\":\"82\",\"receive_user_id\":\"" + me + "\",\"send_user_nick\":\"系统消息\",\"msg_title\":\"活动\","
                + "\"msg_content\":\"亲子运动会$$http://web.example/sport.html\",\"msg_id\":\"0\",\"msg_type\":\"16\"},"
                + "{\"id\":\"83\",\"receive_user_id\":\"999\",\"msg_content\":\"别人的\",\"msg_type\":\"1\"}]");
        signIn(MOTHER);
        PersonalCenterMessageActivity centre = start(PersonalCenterMessageActivity.class, new Intent());
        RecyclerView rv = (RecyclerView) centre.findViewById(R.id.rv_message);
        // Waits until position 1 has a holder, so both rows are bound before their text is read.
        await(() -> rv.getAdapter() != null && rv.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("消息中心", text(centre, R.id.tv_header_center));
        // For this message the list shows only the part of msg_content before "$$".
        assertEquals("亲子运动会", text(row(rv, 0), R.id.tv_personalcentermessage));
        assertEquals("明天放假", text(row(rv, 1), R.id.tv_personalcentermessage));
        // The unread colour 0xff333333 changes to 0xff555555 once the row is tapped.
        assertEquals(0xff333333, ((TextView) row(rv, 1).findViewById(R.id.tv_personalcentermessage)).getCurrentTextColor());

        row(rv, 1).performClick();
        Intent notice = shadowOf(centre).getNextStartedActivity();
        assertEquals(NoticeDetailActivityV2.class.getName(), notice.getComponent().getClassName());
        Bundle launch = notice.getBundleExtra("launchModel");
        // The notice's msg_id travels as redirect_id inside the launchModel bundle.
        assertEquals("9", launch.getString("redirect_id"));
        assertEquals(0xff555555, ((TextView) row(rv, 1).findViewById(R.id.tv_personalcentermessage)).getCurrentTextColor());
        await(() -> {
            try {
                // Polls the server until the entry at index 1 has msg_is_read "1". Checked
                // exceptions from call are rethrown as IllegalStateException.
                JsonArray msgs = call(MOTHER, "/user/get_msgs", "page", "1").getAsJsonArray("data");
                return "1".equals(msgs.get(1).getAsJsonObject().get("msg_is_read").getAsString());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });

        row(rv, 0).performClick();
        Intent web = shadowOf(centre).getNextStartedActivity();
        assertEquals(com.lb.duoduo.module.WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("亲子运动会", web.getStringExtra("title"));
        // The part of msg_content after "$$" becomes the url extra, and the part before it becomes
        // the title.
        assertEquals("http://web.example/sport.html", web.getStringExtra("url"));
    }

    @Test
    public void noMessagesLeaveTheListEmpty() throws Exception {
        account(MOTHER, "2", "");
        signIn(MOTHER);
        PersonalCenterMessageActivity centre = start(PersonalCenterMessageActivity.class, new Intent());
        RecyclerView rv = (RecyclerView) centre.findViewById(R.id.rv_message);
        // loadingDialog is private, so it is read by reflection. Its closing marks the end of the
        // load, after which no adapter has been set.
        java.lang.reflect.Field f = PersonalCenterMessageActivity.class.getDeclaredField("loadingDialog");
        f.setAccessible(true);
        Dialog loading = (Dialog) f.get(centre);
        await(() -> !loading.isShowing());
        assertNull(rv.getAdapter());
    }

    @Test
    public void messageWebPageCarriesTheSignedHeaders() throws Exception {
        account(MOTHER, "2", "");
        String me = signIn(MOTHER).user_id;
        WebViewActivity page = start(WebViewActivity.class, extras("url", "http://web.example/sport.html"));
        WebView web = (WebView) page.findViewById(R.id.webvew);
        assertEquals("http://web.example/sport.html", shadowOf(web).getLastLoadedUrl());
        // The authentication header starts with the user id followed by a space, and osname is
        // android.
        assertTrue(shadowOf(web).getLastAdditionalHttpHeaders().get("authentication").startsWith(me + " "));
        assertEquals("android", shadowOf(web).getLastAdditionalHttpHeaders().get("osname"));
        // Started without a url extra, the web view screen finishes at once.
        assertTrue(start(WebViewActivity.class, new Intent()).isFinishing());
    }
}
