/*
 * Drives the attendance screens against the stubbed API in four cases. A teacher marks two
 * children present and a parent's calendar counts the day. A late reply for a month the user
 * swiped away from must not overwrite the shown month. A child on leave at the end of select-all
 * does not stop the teacher from unmarking another child. A teacher of two classes reaches the
 * roll call for the class passed in. Each test seeds accounts through the api rule, signs in,
 * starts screens from the calendar, and waits on view text because replies arrive asynchronously.
 */
package com.lb.duoduo.module.classsns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.common.views.mycalender.MyCalendarActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Job 15: the teacher takes attendance for two children; the parent's calendar shows the day; a teacher of two classes takes it for the picked one. */
public class AttendanceTest extends ClassTileTest {

    @Test
    public void teacherTakesAttendanceAndParentSeesIt() throws Exception {
        api.teacher("13900000001", PWD, "1", "大一班");
        api.parent("13900000002", PWD, "1", "大一班");
        api.parent("13900000003", PWD, "1", "大一班");
        signIn("13900000001");

        MyCalendarActivity cal = start(MyCalendarActivity.class, extras("class_id", "1"));
        // The day's count is filled in only after the reply, so waiting on the prefix avoids
        // reading the layout's initial text.
        await(() -> text(cal, R.id.tv_day_nub).startsWith("当日正常出勤"));
        assertEquals("当日正常出勤 0 人", text(cal, R.id.tv_day_nub).replace('\u00a0', ' '));
        AttendanceActivity att;
        // ll_p_nub is visible only on days with a roll call; otherwise the attendance screen is
        // started directly with today's date as Dtime in yyyy-MM-dd form.
        if (cal.findViewById(R.id.ll_p_nub).getVisibility() == View.VISIBLE) {
            click(cal, R.id.ll_p_nub);
            att = next(cal, AttendanceActivity.class);
        } else { // a weekend day has no roll call on the calendar
            att = start(AttendanceActivity.class, extras("class_id", "1",
                    "Dtime", new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        }
        GridView grid = (GridView) att.findViewById(R.id.gridView1);
        // Two grid cells, one for each parent's child; the teacher account gets no cell.
        await(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
        assertEquals("大一班", text(att, R.id.tv_header_center));
        assertEquals("当日累计正常出勤 0 人", text(att, R.id.tv_all_nub).replace('\u00a0', ' '));

        // The first click toggles the label to the select-all text, and the second click selects
        // every child, as the mark on the second cell shows.
        click(att, R.id.tv_title_all);
        assertEquals("全选", text(att, R.id.tv_title_all));
        click(att, R.id.tv_title_all);
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.iv_attendance_selecte).getVisibility());
        // bt_no submits the marks; the cumulative count goes from 0 to 2 only once the server
        // replies.
        click(att, R.id.bt_no);
        await(() -> text(att, R.id.tv_all_nub).contains("2"));
        assertEquals("当日累计正常出勤 2 人", text(att, R.id.tv_all_nub).replace('\u00a0', ' '));

        // Signed in as the first parent, the calendar's month total counts today as one attended
        // day.
        signIn("13900000002");
        MyCalendarActivity mine = start(MyCalendarActivity.class, extras("class_id", "1"));
        await(() -> text(mine, R.id.textView1).startsWith("本月"));
        // Runs delayed UI tasks too, so textView2 is filled before it is checked.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        assertEquals("本月正常累计出勤 1 天", text(mine, R.id.textView1).replace('\u00a0', ' '));
        assertTrue(text(mine, R.id.textView2), text(mine, R.id.textView2).contains("出勤"));
    }

    @Test
    public void aLateReplyForAMonthSwipedAwayFromIsNotShown() throws Exception {
        api.parent("13900000002", PWD, "1", "大一班");
        // Seeds one record for today that lists this parent's student id, so the current month
        // starts at one attended day.
        api.put("/attence/index", "[{\"class_id\":\"1\",\"type\":\"4\",\"day\":\"" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())
                + "\",\"student_ids\":[{\"student_id\":\"s13900000002\"}]}]");       // present today
        signIn("13900000002");
        MyCalendarActivity cal = start(MyCalendarActivity.class, extras("class_id", "1"));
        await(() -> text(cal, R.id.textView1).startsWith("本月"));
        assertEquals("本月正常累计出勤 1 天", text(cal, R.id.textView1).replace('\u00a0', ' '));
        // Holding the server's lock while the page changes keeps the next month's request from
        // being answered until the main looper has gone idle.
        synchronized (api.server()) {                                           // the stand-in answers once the swipe is drawn
            cal.getMyViewPager().setCurrentItem(cal.getCurrent() + 1);            // next month is asked for
            ShadowLooper.idleMainLooper();
        }
        // Sleeps in a loop until a task is queued on the main looper or LIMIT milliseconds have
        // passed.
        for (long end = System.currentTimeMillis() + ApiStubRule.LIMIT;
                shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);                                                    // until its reply waits on the main thread
        }
        // The swipe back runs before the queued reply is handled; idling then processes that
        // reply, and the text must still show this month's single day.
        synchronized (api.server()) {                                           // the user swipes back before it is handled
            cal.getMyViewPager().setCurrentItem(cal.getCurrent() - 1);
            ShadowLooper.idleMainLooper();
            assertEquals("本月正常累计出勤 1 天", text(cal, R.id.textView1).replace('\u00a0', ' '));
        }
    }

    @Test
    public void afterSelectAllEndingOnAChildOnLeaveTheTeacherCanStillUnmarkOne() throws Exception {
        api.teacher("13900000001", PWD, "1", "大一班");
        api.parent("13900000002", PWD, "1", "大一班");
        api.parent("13900000003", PWD, "1", "大一班");
        signIn("13900000003");
        // Leave start and end are both the current time in seconds, so today falls inside the
        // leave.
        String now = System.currentTimeMillis() / 1000 + "";
        // The second parent files a leave, so one of the two grid children is on leave.
        call("13900000003", "/leave/add", "type", "2", "start_time", now, "end_time", now, "desc", "发烧");
        signIn("13900000001");
        AttendanceActivity att = start(AttendanceActivity.class, extras("class_id", "1",
                "Dtime", new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        GridView grid = (GridView) att.findViewById(R.id.gridView1);
        await(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
        click(att, R.id.tv_title_all);
        click(att, R.id.tv_title_all);                                          // 全选; the last child is on sick leave
        View first = grid.getChildAt(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_attendance_selecte).getVisibility());
        // Clicking position 0 must clear the first child's mark, even though select-all ended on a
        // child on leave.
        grid.performItemClick(first, 0, 0);
        assertEquals(View.GONE, first.findViewById(R.id.iv_attendance_selecte).getVisibility());
    }

    @Test
    public void teacherOfTwoClassesTakesAttendanceForThePickedOne() throws Exception {
        api.teacher("13900000001", PWD, "1", "大一班");
        // Overrides the teacher's login reply with two classes, so the calendar can be opened for
        // class_id 2.
        api.put("/user/loginbg?m=13900000001", "{\"classes\":[{\"class_id\":\"1\",\"class_name\":\"大一班\"},"
                + "{\"class_id\":\"2\",\"class_name\":\"小二班\"}]}");
        signIn("13900000001");
        MyCalendarActivity cal = start(MyCalendarActivity.class, extras("class_id", "2"));
        await(() -> text(cal, R.id.tv_day_nub).startsWith("当日正常出勤"));
        // The grid of the shown month is looked up by the id that getCurrent returns.
        GridView month = (GridView) cal.findViewById(cal.getCurrent());
        month.getChildAt(cal.getSelectedPosition()).performClick();             // today
        click(cal, R.id.ll_p_nub);
        // The attendance header must name the class passed in, not the first class from login.
        assertEquals("小二班", text(next(cal, AttendanceActivity.class), R.id.tv_header_center));
    }
}
