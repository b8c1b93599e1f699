/*
 * Drives the teacher's daily schedule through TimeListActivity and AddTimeItemActivity. add()
 * fills the form, sets begin and end times through wheel popups, confirms, and hands the result
 * back to the list. The test then takes the list's ItemTouchHelper callback by reflection to try a
 * drag and a swipe-delete. Finally it asks the API for the selected weekday's items. That weekday
 * is derived from the list's private selected-tab field, so the API check covers the same day the
 * screen showed.
 */
package com.lb.duoduo.module.classsns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.lb.duoduo.R;
import com.lb.duoduo.common.views.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * Job 17: the teacher adds two schedule items (listed in the order added, the later one last), drags one
 * (TimeListAdapter.onItemMove refuses moves) and swipes one away; the stand-in keeps the other.
 */
public class ScheduleTest extends ClassTileTest {

    /**
     * Opens the time popup for a field, sets the hour and minute wheels, and submits. The popup is
     * found as the latest one shown, so each call must finish before the next popup opens.
     */
    private static void pickTime(AddTimeItemActivity a, int field, int h, int m) {
        click(a, field);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) pop.getContentView().findViewById(R.id.hour)).setDefault(h);
        ((WheelView) pop.getContentView().findViewById(R.id.min)).setDefault(m);
        pop.getContentView().findViewById(R.id.btnSubmit).performClick();
    }

    private void add(TimeListActivity list, String type, int h1, int m1, int h2, int m2, String what) throws Exception {
        click(list, R.id.add_time_list_item);
        AddTimeItemActivity a = next(list, AddTimeItemActivity.class);
        ((EditText) a.findViewById(R.id.add_time_list_type)).setText(type);
        pickTime(a, R.id.add_time_list_time_begin, h1, m1);
        pickTime(a, R.id.add_time_list_time_last, h2, m2);
        ((EditText) a.findViewById(R.id.add_time_list_context)).setText(what);
        // Calls the confirm handler directly instead of going through a click.
        a.btn_sure(a.findViewById(R.id.add_time_list_context));
        await(a::isFinishing);
        // Hands the finished form's result to the list; the caller's next await depends on the new
        // row arriving.
        giveResult(list, a);
    }

    /**
     * Returns the type and time text of row i joined by a space. Row i must have a bound view
     * holder.
     */
    private static String row(RecyclerView rv, int i) {
        View v = rv.findViewHolderForAdapterPosition(i).itemView;
        return ((TextView) v.findViewById(R.id.time_list_type)).getText() + " "
                + ((TextView) v.findViewById(R.id.time_list_time)).getText();
    }

    @Test
    public void addTwoDragAndDeleteOne() throws Exception {
        api.teacher("13900000001", PWD, "1", "大一班");
        signIn("13900000001");
        TimeListActivity list = start(TimeListActivity.class, extras("class_id", "1"));
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rcv_time_list);
        // The empty-state view must show first, so the initial load has finished before anything
        // is added.
        await(() -> list.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);

        add(list, "午餐", 11, 30, 12, 0, "吃午饭");
        await(() -> rv.getAdapter().getItemCount() == 1);
        add(list, "早餐", 8, 0, 8, 30, "吃早饭");
        await(() -> rv.getAdapter().getItemCount() == 2 && rv.findViewHolderForAdapterPosition(1) != null);
        // Rows follow the order they were added, not their start time: 午餐 at 11:30 stays above 早餐
        // at 08:00. Times are zero-padded, so hour 8 and minute 0 show as 08:00.
        assertEquals("午餐 时间：11:30-12:00", row(rv, 0));
        assertEquals("早餐 时间：08:00-08:30", row(rv, 1));

        // mCallback and mItemTouchHelper are private, so reflection fetches the callback the
        // activity attached.
        Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
        f.setAccessible(true);
        Field h = TimeListActivity.class.getDeclaredField("mItemTouchHelper");
        h.setAccessible(true);
        ItemTouchHelper.Callback drag = (ItemTouchHelper.Callback) f.get(h.get(list));
        // Trying to drag row 1 above row 0 returns false, and the rows keep their order.
        assertFalse(drag.onMove(rv, rv.findViewHolderForAdapterPosition(1), rv.findViewHolderForAdapterPosition(0)));
        assertEquals("午餐 时间：11:30-12:00", row(rv, 0));

        // Swiping row 0 (午餐) to END asks for confirmation before anything is deleted.
        drag.onSwiped(rv.findViewHolderForAdapterPosition(0), ItemTouchHelper.END);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认删除", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        confirm.findViewById(R.id.tv_yes).performClick();
        // After the delete is confirmed, the count drops to one and 早餐 moves up to position 0.
        await(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("删除成功", toast());
        await(() -> rv.findViewHolderForAdapterPosition(0) != null);
        assertEquals("早餐 时间：08:00-08:30", row(rv, 0));

        // mSelectPosition holds the view id of the selected day tab. Its index among the five tab
        // ids plus one gives the week number; for example, ll_wed is index 2, so week is "3".
        String week = String.valueOf(new java.util.ArrayList<>(java.util.Arrays.asList(
                R.id.ll_mon, R.id.ll_tues, R.id.ll_wed, R.id.ll_thur, R.id.ll_fri)).indexOf(selectedDay(list)) + 1);
        // Asked as the teacher for that week, only 早餐 remains; the swiped item is gone from
        // storage too.
        JsonArray kept = call("13900000001", "/rest/list", "class_id", "1", "week", week).getAsJsonArray("data");
        assertEquals(1, kept.size());
        assertEquals("早餐", kept.get(0).getAsJsonObject().get("type").getAsString());
    }

    /**
     * Reads the private selected-tab field, which holds a view id boxed as an Integer.
     */
    private static int selectedDay(TimeListActivity a) throws Exception {
        Field f = TimeListActivity.class.getDeclaredField("mSelectPosition");
        f.setAccessible(true);
        return (Integer) f.get(a);
    }
}
