/*
 * Simulates pass-through pushes by broadcasting the SDK's intent with a JSON payload, then checks
 * what the app did: the posted notification and the intent it wraps, activities recorded as
 * started, or text on the main screen. Robolectric records started activities but does not launch
 * them, so each hop is fetched with `NoticeTests.awaitStarted` and then opened by hand. Foreground
 * is simulated by making `MainFragmentActivity` the top task in the shadow `ActivityManager`. The
 * first and last tests leave the task list unset and expect a notification.
 */
package com.lb.duoduo.module.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.HomeActivity;
import com.lb.duoduo.module.MainFragmentActivity;
import com.lb.duoduo.module.WebViewActivity;
import com.lb.duoduo.module.classes.NewFriendActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Job 41: a Getui payload broadcast reaches PushDuoReceiver. In the background it posts a notification that opens the
 * notice through HomeActivity and MainFragmentActivity; in the foreground it refreshes the home tab, and an alert
 * (type 14) opens AlertNActivity or, with a link, WebViewActivity. A new-friend notification opens NewFriendActivity and a
 * reminder one (type 11) marks the class tab's reminder tile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class PushNoticeTest {
    @Rule
    public ApiStubRule api = new ApiStubRule();
    /**
     * A single application instance sends the broadcasts and supplies the notification, activity
     * and started-activity shadows for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        NoticeTests.reset();
        // All four tests use this parent account; most log in through `NoticeTests`, while the
        // class-less test signs in through `ApiStubRule` instead.
        api.parent("13800000401", "123456", "1", "大一班");
    }

    /** What the Getui SDK broadcasts for a pass-through message. */
    private void push(String msgType, String redirectId, String content) {
        // The payload is built by string concatenation with nothing escaped, so content, type and
        // redirect id must not contain quotes or backslashes, or the JSON breaks.
        String payload = "{\"content\":\"" + content + "\",\"extras\":{\"msg_type\":\"" + msgType + "\",\"redirect_id\":\""
                + redirectId + "\"}}";
        // The payload goes in as UTF-8 bytes next to the action extra 10001; `NoticeTests.idle`
        // then runs pending work so the caller sees the receiver's effects.
        app.sendBroadcast(new Intent("com.igexin.sdk.action.duoduo").putExtra("action", 10001)
                .putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));
        NoticeTests.idle();
    }

    /**
     * Seeds the notice reply with one notice of the given id and title, marked `is_confirm` "1",
     * so the pushed redirect id can be resolved to it.
     */
    private void putNotice(String id, String title) {
        api.put("/notice/add", "[{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"content\":\"周五去植物园\",\"class_id\":\"1\","
                + "\"school_id\":\"1\",\"is_confirm\":\"1\",\"date_add\":\"1700000000\",\"valid_time\":\"4100000000\"}]");
    }

    @Test
    public void inTheBackgroundTheNotificationOpensTheNotice() throws Exception {
        putNotice("501", "春游通知");
        NoticeTests.login("13800000401", "123456");
        // With the in-memory user cleared after login, the notification path has to work from
        // stored data; `HomeActivity` signs in again before the notice opens.
        SysApplication.userBean = null;

        push("1", "501", "您有一条新通知");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver's notification is looked up under id 10, the same id `tapNotification`
        // reads.
        Notification n = shadowOf(nm).getNotification(10);
        assertEquals("您有一条新通知", shadowOf(n).getContentText());
        // `getSavedIntent` returns the intent wrapped by the content `PendingIntent`; its action,
        // "notice_detail", is what routes through the home and main screens to the detail screen.
        Intent launch = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("notice_detail", launch.getAction());

        // `HomeActivity` starts `MainFragmentActivity`, which then starts the detail screen; each
        // recorded intent is opened in turn, allowing 8000 ms for the sign-in hop.
        NoticeTests.open(HomeActivity.class, launch);
        Intent main = NoticeTests.awaitStarted(MainFragmentActivity.class, 8000);
        NoticeTests.open(MainFragmentActivity.class, main);
        NoticeDetailActivityV2 d = NoticeTests.open(NoticeDetailActivityV2.class,
                NoticeTests.awaitStarted(NoticeDetailActivityV2.class, 2000));
        NoticeTests.await(() -> "周五去植物园".equals(NoticeTests.text(d, R.id.tv_content)), 5000);
        assertEquals("通知详情", NoticeTests.text(d, R.id.tv_header_center));
    }

    @Test
    public void inTheForegroundTheHomeTabRefreshesAndAlertsOpen() throws Exception {
        // `NoticeTests.login` returns the intent that opens the main screen, so login and opening
        // happen in one step.
        MainFragmentActivity main = NoticeTests.open(MainFragmentActivity.class, NoticeTests.login("13800000401", "123456"));
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, MainFragmentActivity.class);
        // With `MainFragmentActivity` reported as the top task, the receiver takes the foreground
        // path and refreshes the home tab instead of posting a notification.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        NoticeTests.settle(500);
        // The home notice title starts empty, so the later match proves the push caused the
        // refresh.
        assertEquals("", NoticeTests.text(main, R.id.tv_notice_title));

        putNotice("502", "放假通知");
        push("1", "502", "您有一条新通知");
        NoticeTests.await(() -> "放假通知".equals(NoticeTests.text(main, R.id.tv_notice_title)), 5000);

        // `AlertNService` is created and started (flags 0, start id 1) before the alert push,
        // since the alert assertions below depend on it running.
        Robolectric.buildService(AlertNService.class).create().startCommand(0, 1);
        push("14", "0", "园区今天停水");
        Intent alert = NoticeTests.awaitStarted(AlertNActivity.class, 2000);
        assertEquals("园区今天停水", NoticeTests.text(NoticeTests.open(AlertNActivity.class, alert), R.id.tv_content));
        // Content with a bracketed link is split: the text before "[" becomes the title extra and
        // the text inside the brackets becomes the url extra of `WebViewActivity`.
        push("14", "0", "防汛通知[http://www.school-app.example/alert.html]");
        Intent web = NoticeTests.awaitStarted(WebViewActivity.class, 2000);
        assertEquals("http://www.school-app.example/alert.html", web.getStringExtra("url"));
        assertEquals("防汛通知", web.getStringExtra("title"));
    }

    @Test
    public void aParentWithoutAClassGetsFilterAndAlertPushes() throws Exception {
        // as BaseActivity stores the user when the refreshed class list comes back empty
        UserBean parent = ApiStubRule.signIn("13800000401", "123456");
        // Emptying the class list and saving the user gives the receiver a parent with no class
        // when the pushes arrive.
        parent.classes.clear();
        DBHelper.saveUser2(parent);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, MainFragmentActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        push("9", "1", "1");

        // The service gets two start commands (ids 1 and 2), yet the loop below expects exactly
        // one `AlertNActivity`, so a repeated start must not double the alert.
        Robolectric.buildService(AlertNService.class).create().startCommand(0, 1).startCommand(0, 2);
        // Here the "[" has no closing "]", and the whole string, bracket included, arrives unsplit
        // in the url extra.
        push("14", "0", "园区今天停水[全天");
        int alerts = 0;
        // Drains every recorded activity start; each one must be `AlertNActivity`, and the count
        // must end at 1.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertEquals(AlertNActivity.class.getName(), i.getComponent().getClassName());
            assertEquals("园区今天停水[全天", i.getStringExtra("url"));
            alerts++;
        }
        assertEquals(1, alerts);
    }

    /** Taps the notification the receiver posted: HomeActivity signs in again and opens the main screen. */
    private MainFragmentActivity tapNotification() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NoticeTests.open(HomeActivity.class, shadowOf(shadowOf(nm).getNotification(10).contentIntent).getSavedIntent());
        return NoticeTests.open(MainFragmentActivity.class, NoticeTests.awaitStarted(MainFragmentActivity.class, 8000));
    }

    @Test
    public void notificationsOpenNewFriendsAndMarkTheReminderTile() throws Exception {
        NoticeTests.login("13800000401", "123456");
        push("2", "0", "有人想加您为好友");
        tapNotification();
        NoticeTests.awaitStarted(NewFriendActivity.class, 2000);

        // A second push under the same notification id replaces the friend notification, so
        // `tapNotification` now follows the reminder.
        push("11", "1", "新的日历提醒");
        MainFragmentActivity main = tapNotification();
        NoticeTests.await(() -> {
            RecyclerView tiles = (RecyclerView) main.findViewById(R.id.rcv_module);
            // The tile list may not exist or be laid out yet, so both the view and the holder at
            // position 4 are null-checked inside the poll.
            RecyclerView.ViewHolder reminder = tiles == null ? null : tiles.findViewHolderForAdapterPosition(4);
            return reminder != null && reminder.itemView.findViewById(R.id.iv_dot).getVisibility() == View.VISIBLE;
        }, 3000);
        // Position 4 is the reminder tile, and it carries the 日历提醒 label that the dot check above
        // relied on.
        assertEquals("日历提醒", NoticeTests.text(NoticeTests.row((RecyclerView) main.findViewById(R.id.rcv_module), 4), R.id.tv_content));
    }
}
