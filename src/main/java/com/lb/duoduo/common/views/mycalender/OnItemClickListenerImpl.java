/*
 * Click handler for attendance calendar cells. It highlights the clicked cell in the grid's
 * adapter. If the position falls inside the activity's currList, it copies that entry's date into
 * the activity's lastSelected field. The setters only store values for the page to set from
 * outside; onItemClick does not read them.
 */
package com.lb.duoduo.common.views.mycalender;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.duoduo.common.views.mycalender.adapter.CalendarAdapter;
import com.lb.duoduo.module.Entity.CalendarEntity;
import com.lb.duoduo.module.Entity.FamliyCalendarEntity;

import java.util.List;

/**
 * 考勤日历格子的点击：选中点到的格子，并把这一天记为 Activity 的 lastSelected。
 * 考勤数据、家长数据、编辑栏由页面设入，供页面后续使用。
 */
public class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
    private final CalendarAdapter adapter;
    private final MyCalendarActivity activity;
    private final TextView dayCountText;
    private List<CalendarEntity> dataList;
    private FamliyCalendarEntity familyData;
    private LinearLayout editLayout;

    public OnItemClickListenerImpl(CalendarAdapter adapter, MyCalendarActivity activity, TextView dayCountText) {
        this.adapter = adapter;
        this.activity = activity;
        this.dayCountText = dayCountText;
    }

    public void setDataList(List<CalendarEntity> dataList) {
        this.dataList = dataList;
    }

    public void setFDataList(FamliyCalendarEntity familyData) {
        this.familyData = familyData;
    }

    public void setViewL(LinearLayout editLayout) {
        this.editLayout = editLayout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Prefers the adapter of the grid that was actually clicked, so one listener can serve
        // several month pages, and falls back to the constructor's adapter.
        CalendarAdapter current = parent.getAdapter() instanceof CalendarAdapter
                ? (CalendarAdapter) parent.getAdapter() : adapter;
        current.setSelectedPosition(position);
        // Checks the position against the list's size so that a click on a cell beyond the loaded
        // entries still updates the highlight without reading past the end.
        if (activity.currList != null && position < activity.currList.size()) {
            activity.lastSelected = activity.currList.get(position).getDate();
        }
    }
}
