/*
 * Exercises the class notice calendar. A teacher adds a reminder for today, then one for another
 * weekday of this month, and checks that each day lists only its own reminder. A parent then sees
 * today's reminder without the add button. Each add goes through AddCalendarNoticeActivity, and
 * giveResult hands its result back so the calendar reloads its list.
 */
package com.lb.duoduo.module.classsns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.views.mycalender.data.DateInfo;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** Job 16: a reminder the teacher adds for a day shows on that day of the calendar, and stays after one is added on another day. */
public class CalendarReminderTest extends ClassTileTest {

    private static String title(ListView l, int i) {
        // Builds the row with a null convert view, so the text comes from the adapter's current
        // data without the list being laid out; title and content are joined with a bar.
        View v = l.getAdapter().getView(i, null, l);
        return ((TextView) v.findViewById(R.id.item_caledar_title)).getText() + "|"
                + ((TextView) v.findViewById(R.id.item_caledar_content)).getText();
    }

    @Test
    public void reminderAddedForADayShowsOnThatDay() throws Exception {
        api.teacher("13900000001", PWD, "1", "大一班");
        api.parent("13900000002", PWD, "1", "大一班");
        signIn("13900000001");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        NoticeCalendarActivity cal = start(NoticeCalendarActivity.class, extras("class_id", "1"));
        ListView list = (ListView) cal.findViewById(R.id.notice_item);
        await(() -> list.getAdapter() != null);
        // With no reminders, the empty-state view is shown.
        assertEquals(View.VISIBLE, cal.findViewById(R.id.item_caledar_no_notice).getVisibility());

        click(cal, R.id.add_item);
        AddCalendarNoticeActivity add = next(cal, AddCalendarNoticeActivity.class);
        assertEquals(today, text(add, R.id.tv_header_center));
        ((EditText) add.findViewById(R.id.notice_title)).setText("春游");
        // Submitting with only a title is refused with a toast, and the screen stays open.
        add.btnAddItem(add.findViewById(R.id.notice_title));
        assertEquals("请填写事件内容！", toast());
        ((EditText) add.findViewById(R.id.notice_content)).setText("带好水壶和帽子");
        add.btnAddItem(add.findViewById(R.id.notice_content));
        // The screen finishes only after the add succeeds.
        await(add::isFinishing);
        assertEquals("添加成功", toast());
        giveResult(cal, add);
        await(() -> list.getAdapter().getCount() == 1);
        // A day label and three non-breaking spaces come before the title.
        assertEquals("当日\u00a0\u00a0\u00a0春游|带好水壶和帽子", title(list, 0));
        assertEquals(View.GONE, cal.findViewById(R.id.item_caledar_no_notice).getVisibility());

        List<DateInfo> days = cal.adapter.getList();
        // Finds the first cell that is in this month, is not a weekend and is not today, comparing
        // day numbers parsed from character 8 of yyyy-MM-dd, for example 15 from a date ending in
        // -15.
        int other = 0;
        while (!days.get(other).isThisMonth() || days.get(other).isWeekend()
                || days.get(other).getDate() == Integer.parseInt(today.substring(8))) {
            other++;
        }
        // Selecting that cell makes the next reminder belong to that day.
        cal.adapter.getListView().get(other).performClick();
        click(cal, R.id.add_item);
        add = next(cal, AddCalendarNoticeActivity.class);
        ((EditText) add.findViewById(R.id.notice_title)).setText("家长会");
        ((EditText) add.findViewById(R.id.notice_content)).setText("下午三点");
        add.btnAddItem(add.findViewById(R.id.notice_content));
        await(add::isFinishing);
        giveResult(cal, add);
        // After the result the list shows today's reminder again, so the second add did not
        // replace it; clicking the other day then shows its own reminder.
        await(() -> list.getAdapter().getCount() == 1 && title(list, 0).endsWith("春游|带好水壶和帽子"));
        cal.adapter.getListView().get(other).performClick();
        assertTrue(title(list, 0).endsWith("家长会|下午三点"));

        signIn("13900000002");
        NoticeCalendarActivity parent = start(NoticeCalendarActivity.class, extras("class_id", "1"));
        ListView pl = (ListView) parent.findViewById(R.id.notice_item);
        await(() -> pl.getAdapter() != null && pl.getAdapter().getCount() == 1);
        assertTrue(title(pl, 0).endsWith("春游|带好水壶和帽子"));
        // Parents get no add button.
        assertEquals(View.GONE, parent.findViewById(R.id.add_item).getVisibility());
    }
}
