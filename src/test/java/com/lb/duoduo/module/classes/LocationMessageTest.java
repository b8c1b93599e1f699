/*
 * Checks location messages in a private chat. A parent with a fixed AMap location taps the
 * location button, SOSOLocationActivity shows the address and enables send, and the sent message
 * appears as "[位置]" plus the address. Tapping that message opens the activity again with send
 * hidden, the address shown and a map caption. The second test recreates the picker, as on
 * rotation, before sending and expects the same message. The fixed location is cleared after each
 * test so it does not carry into others.
 */
package com.lb.duoduo.module.classes;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import io.rong.imlib.model.Conversation;

/**
 * Job 21, location messages: the conversation's location button opens SOSOLocationActivity, which
 * locates and sends the place through RongCloudEvent's location callback; tapping the message shows
 * the place again.
 */
public class LocationMessageTest extends ChatTestBase {
    @After
    public void noFix() {
        // Clears the fixed location that askForALocation installs, so later tests get no fixed
        // fix.
        AMapLocationClient.setFixedLocation(null);
    }

    /** A parent of the class, located on 东长安街, taps the location button in a chat with the teacher. */
    private ConversationActivity askForALocation(String teacherPhone, String parentPhone, String classId) throws Exception {
        // Each test passes its own phone numbers and class id, so the accounts of the two tests do
        // not collide.
        String teacher = account(teacherPhone, "1", "王老师", classId, "小一班");
        account(parentPhone, "2", "豆豆妈妈", classId, "小一班");
        login(parentPhone);
        AMapLocation here = new AMapLocation("lbs");
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        here.setAddress("北京市东城区东长安街");
        // From here on, the location client reports this fixed place instead of a real fix.
        AMapLocationClient.setFixedLocation(here);
        ConversationActivity chat = conversation(Conversation.ConversationType.PRIVATE, teacher, "王老师");
        // The click only starts SOSOLocationActivity; callers build that activity from the intent
        // it started.
        chat.findViewById(R.id.rc_location).performClick();
        return chat;
    }

    @Test
    public void sendsAndShowsALocation() throws Exception {
        ConversationActivity chat = askForALocation("13900002111", "13900002112", "2111");
        SOSOLocationActivity pick = Robolectric.buildActivity(SOSOLocationActivity.class,
                started(SOSOLocationActivity.class)).setup().get();
        TextView send = (TextView) pick.findViewById(R.id.tv_header_right);
        // Send becomes enabled only after the location has arrived, which is waited for up to 2 s.
        ApiStubRule.await(send::isEnabled, 2000);
        assertEquals("北京市东城区东长安街", ((TextView) pick.findViewById(R.id.tv_soso_address)).getText().toString());
        send.performClick();
        List<String> seen = shown(chat);
        assertEquals("[位置] 北京市东城区东长安街", seen.get(seen.size() - 1));

        ListView list = (ListView) chat.findViewById(R.id.rc_list);
        // The sent location is the last item in the message list.
        int last = list.getAdapter().getCount() - 1;
        list.performItemClick(list.getAdapter().getView(last, null, list), last, 0);
        SOSOLocationActivity look = Robolectric.buildActivity(SOSOLocationActivity.class,
                started(SOSOLocationActivity.class)).setup().get();
        // When opened from a message, the send button is hidden.
        assertEquals(View.GONE, look.findViewById(R.id.tv_header_right).getVisibility());
        assertEquals("北京市东城区东长安街", ((TextView) look.findViewById(R.id.tv_soso_address)).getText().toString());
        FrameLayout map = (FrameLayout) look.findViewById(R.id.mv_soso_map);
        // The map view's first child carries the caption 位置 and the address on a second line.
        assertEquals("位置\n北京市东城区东长安街", ((TextView) map.getChildAt(0)).getText().toString());
    }

    @Test
    public void aPickerTurnedWhileOpenStillSends() throws Exception {
        ConversationActivity chat = askForALocation("13900002113", "13900002114", "2113");
        SOSOLocationActivity pick = Robolectric.buildActivity(SOSOLocationActivity.class,
                started(SOSOLocationActivity.class)).setup().recreate().get();   // the screen is turned
        TextView send = (TextView) pick.findViewById(R.id.tv_header_right);
        ApiStubRule.await(send::isEnabled, 2000);
        send.performClick();
        List<String> seen = shown(chat);
        assertEquals("[位置] 北京市东城区东长安街", seen.get(seen.size() - 1));
    }
}
