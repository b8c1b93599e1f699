/*
 * Follows one leave request end to end. A parent of class 1 first submits an empty form, then
 * picks start and end dates through DatePickerActivity, enters a reason, chooses the leave kind
 * and submits. The stored record is read back through the API as the teacher. Then the parent's
 * own leave list and the teacher's received list are both checked for that same record.
 */
package com.lb.duoduo.module.classsns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.R;
import com.lb.duoduo.module.mine.DatePickerActivity;

import org.junit.Test;

/** Job 13/14: a parent asks for leave, the teacher reads it in the received notes. */
public class LeaveTest extends ClassTileTest {

    /**
     * The list wraps its adapter with header views, so rows are built from the wrapped adapter.
     * Index i therefore counts data rows only, not headers.
     */
    private static String row(ListAdapter a, int i, int id) {
        View v = ((HeaderViewListAdapter) a).getWrappedAdapter().getView(i, null, null);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void parentAsksForLeaveAndTheTeacherSeesIt() throws Exception {
        api.teacher("13900000001", PWD, "1", "大一班");
        api.parent("13900000002", PWD, "1", "大一班");
        signIn("13900000002");

        LeaveActivity leave = start(LeaveActivity.class, extras("class_id", "1"));
        click(leave, R.id.bt_leave_submit);
        // The empty form is refused first, and the screen stays open for the steps below.
        assertEquals("内容不能为空", toast());

        click(leave, R.id.bt_leave_start);
        DatePickerActivity picker = next(leave, DatePickerActivity.class);
        assertEquals("请选择请假开始的时间", text(picker, R.id.tv_title));
        // Confirming without moving the wheels keeps the picker's default day. Both pickers do
        // this, so the start and end dates come out equal.
        click(picker, R.id.tv_conform);
        // The picker's result is delivered by hand; only then does the chosen day reach the leave
        // screen.
        giveResult(leave, picker);
        click(leave, R.id.bt_leave_over);
        picker = next(leave, DatePickerActivity.class);
        click(picker, R.id.tv_conform);
        giveResult(leave, picker);
        String day = text(leave, R.id.bt_leave_start);
        // Only the yyyy-MM-dd shape is checked, not a specific day.
        assertTrue(day, day.matches("\\d{4}-\\d\\d-\\d\\d"));
        assertEquals(day, text(leave, R.id.bt_leave_over));

        ((EditText) leave.findViewById(R.id.et_leave_con)).setText("发烧去医院");
        // radio1 picks the kind stored as type "2" and shown as 病假 in the list.
        click(leave, R.id.radio1);
        click(leave, R.id.bt_leave_submit);
        // Awaiting the finish puts the API read below after the submit.
        await(leave::isFinishing);

        // The read is made as the teacher account, which shows the record is visible to the class
        // teacher and not only to its author.
        JsonArray stored = call("13900000001", "/leave/list", "class_id", "1", "page", "1").getAsJsonArray("data");
        assertEquals(1, stored.size());
        JsonObject rec = stored.get(0).getAsJsonObject();
        assertEquals("发烧去医院", rec.get("desc").getAsString());
        assertEquals("2", rec.get("type").getAsString());
        // The student name is never typed into the form; it comes with the parent's account.
        assertEquals("小宝", rec.get("student_name").getAsString());

        // After submitting, the leave screen opens the parent's own leave list.
        LeaveListActivity mine = next(leave, LeaveListActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) mine.findViewById(R.id.prlv_leave_list);
        await(() -> list.getRefreshableView().getAdapter() != null);
        assertEquals("请假记录", text(mine, R.id.tv_header_center_tx));
        assertEquals("病假", row(list.getRefreshableView().getAdapter(), 0, R.id.tv_type));

        // Once the teacher is signed in, the same LeaveListActivity shows the received view. It
        // has a different title, and its rows show the child, the parent and the reason.
        signIn("13900000001");
        LeaveListActivity received = start(LeaveListActivity.class, extras("class_id", "1"));
        PullToRefreshListView tl = (PullToRefreshListView) received.findViewById(R.id.prlv_leave_list);
        await(() -> tl.getRefreshableView().getAdapter() != null);
        assertEquals("请假条", text(received, R.id.tv_header_center_tx));
        ListAdapter a = tl.getRefreshableView().getAdapter();
        assertEquals("小宝", row(a, 0, R.id.tv_name));
        // The parent label is the parent's phone number followed by 妈妈.
        assertEquals("13900000002妈妈", row(a, 0, R.id.tv_parent));
        assertEquals("发烧去医院", row(a, 0, R.id.tv_becase));
    }
}
