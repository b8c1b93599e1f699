/*
 * Month picker built entirely in code: a title row with previous and next arrows, a Sunday-first
 * weekday header, and a day grid that render rebuilds for the month in shown. Only days found in
 * the DayPrice list get a second text line, the accent colour and a click handler. A click stores
 * year, zero-based month and day, then notifies the listener. DayPrice months are 1-based, so
 * setListDayAndPrice and render convert with ±1.
 */
package com.lb.duoduo.module.map.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 选出发日期的月历：标题行可翻月，只有 setListDayAndPrice 给出的日期可点（日期下面显示它的文字）。
 * 点中后记下年、月（从 0 起）、日并回调 DateSelectListener。
 */
public class CalendarView extends LinearLayout {

    public interface DateSelectListener {
        void onDateSelected();
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private final TextView monthText;
    private final LinearLayout grid;
    /**
     * Always kept on day 1 of the displayed month, so DAY_OF_WEEK in render gives the month's
     * first weekday.
     */
    private final Calendar shown = Calendar.getInstance();
    private List<DayPrice> days = new ArrayList<DayPrice>();
    private DateSelectListener listener;
    private int selectYear, selectMonth, selectDay;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout title = new LinearLayout(context);
        TextView prev = cell("<");
        monthText = cell("");
        TextView next = cell(">");
        title.addView(prev, new LayoutParams(0, dp(44), 1));
        title.addView(monthText, new LayoutParams(0, dp(44), 5));
        title.addView(next, new LayoutParams(0, dp(44), 1));
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add rolls the year too; January goes back to December of the previous
                // year.
                shown.add(Calendar.MONTH, -1);
                render();
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shown.add(Calendar.MONTH, 1);
                render();
            }
        });
        addView(title);
        LinearLayout week = new LinearLayout(context);
        for (String w : WEEK) {
            week.addView(cell(w), new LayoutParams(0, dp(30), 1));
        }
        addView(week);
        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid);
        shown.set(Calendar.DAY_OF_MONTH, 1);
        render();
    }

    /** 可选日期；月历翻到第一个日期所在的月 */
    public void setListDayAndPrice(List<DayPrice> list) {
        // A null list becomes empty. A non-null list is kept by reference.
        days = list == null ? new ArrayList<DayPrice>() : list;
        if (!days.isEmpty()) {
            // DayPrice months are 1-based and Calendar months 0-based. For example, month 3 is
            // stored as 2 (March).
            shown.set(days.get(0).year, days.get(0).month - 1, 1);
        }
        render();
    }

    public void setDateViewClick(DateSelectListener listener) {
        this.listener = listener;
    }

    public int getSelectYear() {
        return selectYear;
    }

    /** 从 0 起的月份 */
    public int getSelectMonth() {
        return selectMonth;
    }

    public int getSelectDay() {
        return selectDay;
    }

    private void render() {
        final int year = shown.get(Calendar.YEAR), month = shown.get(Calendar.MONTH);
        monthText.setText(year + "年" + (month + 1) + "月");
        grid.removeAllViews();
        // Sunday is 1, so a month starting on Sunday has 0 leading blanks and one starting on
        // Wednesday (4) has 3.
        int blanks = shown.get(Calendar.DAY_OF_WEEK) - 1;
        int count = shown.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout row = null;
        for (int i = 0; i < blanks + count; i++) {
            // Starts a new row every seven cells, leading blanks included.
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                grid.addView(row);
            }
            // This is zero or negative for blank cells, but it is only used once i reaches blanks.
            final int day = i - blanks + 1;
            // month + 1 converts back to the 1-based months DayPrice uses.
            DayPrice price = i < blanks ? null : find(year, month + 1, day);
            TextView c = cell(i < blanks ? "" : price == null ? String.valueOf(day) : day + "\n" + price.price);
            c.setTextColor(price == null ? Color.parseColor("#CCCCCC") : Color.parseColor("#FE9518"));
            if (price != null) {
                c.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // year, month and day are final copies captured per cell, so each handler
                        // stores its own date.
                        selectYear = year;
                        selectMonth = month;
                        selectDay = day;
                        if (listener != null) {
                            listener.onDateSelected();
                        }
                    }
                });
            }
            row.addView(c, new LayoutParams(0, dp(48), 1));
        }
        // Pads the last row to seven cells. For example, 3 blanks + 31 days = 34, and 34 % 7 = 6,
        // so one empty cell is added. A multiple of seven gives 0 and adds nothing.
        for (int i = (blanks + count) % 7; i > 0 && i < 7; i++) {
            row.addView(cell(""), new LayoutParams(0, dp(48), 1));
        }
    }

    private DayPrice find(int year, int month, int day) {
        // Linear search; with duplicate dates, the first entry wins.
        for (DayPrice d : days) {
            if (d.year == year && d.month == month && d.day == day) {
                return d;
            }
        }
        return null;
    }

    private TextView cell(String text) {
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setGravity(Gravity.CENTER);
        t.setTextColor(Color.parseColor("#333333"));
        return t;
    }

    private int dp(int v) {
        // Converts dp to px with +0.5 rounding. For example, 30 dp at density 1.33 gives 39.9 +
        // 0.5, which truncates to 40.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
