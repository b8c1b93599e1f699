/*
 * Shows a bottom popup with wheel pickers for either a calendar date or an hour and minute, and
 * hands the chosen moment to a listener. The constructor inflates the layout and shows only the
 * wheels for the chosen Type. It fills the month, hour and minute lists and makes any finished
 * scroll of the year or month wheel refill the day list through fillDays. showAtLocation must be
 * used to open it: it builds the year list from the current range, sets every wheel's start
 * position from the given date, then shows the window. Submit reads the wheels back through
 * getTime for the listener; either button dismisses.
 */
package com.lb.duoduo.common.views.pickerview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.views.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 底部弹出的时间选择：YEAR_MONTH_DAY 选年月日，HOURS_MINS 选时分。showAtLocation 时传入
 * 初始时间（null 为现在），点"确定"回调 onTimeSelect 并关闭。
 */
public class TimePopupWindow extends PopupWindow implements View.OnClickListener {

    public enum Type {
        YEAR_MONTH_DAY, HOURS_MINS
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Type type;
    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    private final WheelView hourWheel;
    private final WheelView minuteWheel;
    private final TextView titleText;
    /**
     * Inclusive year range. A year wheel index i stands for startYear + i, so fillDays and getTime
     * rely on the year list having been built from the same startYear; a new range takes effect at
     * the next showAtLocation, which rebuilds that list.
     */
    private int startYear = 1900;
    private int endYear = 2100;
    private OnTimeSelectListener listener;

    public TimePopupWindow(Context context, Type type) {
        super(context);
        this.type = type;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_time_window, null);
        titleText = (TextView) view.findViewById(R.id.tvTitle);
        yearWheel = (WheelView) view.findViewById(R.id.year);
        monthWheel = (WheelView) view.findViewById(R.id.month);
        dayWheel = (WheelView) view.findViewById(R.id.day);
        hourWheel = (WheelView) view.findViewById(R.id.hour);
        minuteWheel = (WheelView) view.findViewById(R.id.min);
        // Date mode shows year, month and day; time mode shows hour and minute. Hidden wheels
        // still hold data and positions.
        boolean date = type == Type.YEAR_MONTH_DAY;
        yearWheel.setVisibility(date ? View.VISIBLE : View.GONE);
        monthWheel.setVisibility(date ? View.VISIBLE : View.GONE);
        dayWheel.setVisibility(date ? View.VISIBLE : View.GONE);
        hourWheel.setVisibility(date ? View.GONE : View.VISIBLE);
        minuteWheel.setVisibility(date ? View.GONE : View.VISIBLE);
        // Index 0 of the month list is "01月", matching Calendar's zero-based MONTH, so month
        // values pass between the wheel and Calendar without adjustment.
        monthWheel.setData(numbers(1, 12, "月"));
        hourWheel.setData(numbers(0, 23, "时"));
        minuteWheel.setData(numbers(0, 59, "分"));
        // One listener is shared by the year and month wheels. Only a finished scroll recounts the
        // days, so moving to February of a non-leap year leaves 28 entries; the selecting callback
        // deliberately does nothing mid-scroll.
        WheelView.OnSelectListener refreshDays = new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                fillDays();
            }

            @Override
            public void selecting(int id, String text) {
            }
        };
        yearWheel.setOnSelectListener(refreshDays);
        monthWheel.setOnSelectListener(refreshDays);
        view.findViewById(R.id.btnSubmit).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.timepopwindow_anim_style);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    }

    /**
     * Builds labels for the inclusive range from..to, with values below 10 zero-padded and the
     * unit appended. numbers(1, 3, "日") gives "01日", "02日", "03日"; numbers(1900, 1901, "年") gives
     * "1900年", "1901年".
     */
    private static ArrayList<String> numbers(int from, int to, String unit) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = from; i <= to; i++) {
            list.add((i < 10 ? "0" + i : String.valueOf(i)) + unit);
        }
        return list;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void setPopTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Applies to all five wheels, hidden ones included.
     */
    public void setCyclic(boolean cyclic) {
        yearWheel.setCyclic(cyclic);
        monthWheel.setCyclic(cyclic);
        dayWheel.setCyclic(cyclic);
        hourWheel.setCyclic(cyclic);
        minuteWheel.setCyclic(cyclic);
    }

    /** 可选的年份范围（含两端） */
    public void setRange(int startYear, int endYear) {
        // endYear is raised to at least startYear so the year list is never empty: setRange(2000,
        // 1990) leaves only 2000.
        this.startYear = startYear;
        this.endYear = Math.max(startYear, endYear);
    }

    /** 以 date（null 为现在）为初始值弹出 */
    public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
        Calendar c = Calendar.getInstance();
        if (date != null) {
            c.setTime(date);
        }
        // Rebuilt on every show so that a range set after construction is used.
        yearWheel.setData(numbers(startYear, endYear, "年"));
        // Clamps the initial year into the range, then converts it to an index. With the default
        // 1900..2100 and a year of 1950, the index is 50; a year outside the range lands on the
        // nearest end.
        int year = Math.max(startYear, Math.min(endYear, c.get(Calendar.YEAR)));
        yearWheel.setDefault(year - startYear);
        monthWheel.setDefault(c.get(Calendar.MONTH));
        // Must run after the year and month defaults, so the day list has the length of that
        // month, and before the day default is set, which indexes into it.
        fillDays();
        // Day of month minus one gives the zero-based index. The min guards against a day the list
        // lacks: 29 February clamped into a non-leap year sees 28 entries and picks index 27.
        dayWheel.setDefault(Math.min(c.get(Calendar.DAY_OF_MONTH), dayWheel.getItemCount()) - 1);
        // Hour 0..23 and minute 0..59 equal their indexes because those lists start at 0.
        hourWheel.setDefault(c.get(Calendar.HOUR_OF_DAY));
        minuteWheel.setDefault(c.get(Calendar.MINUTE));
        super.showAtLocation(parent, gravity, x, y);
    }

    private void fillDays() {
        Calendar c = Calendar.getInstance();
        // Clearing drops the current time fields so only year, month and day 1 remain before the
        // month length is asked for.
        c.clear();
        // A negative selection, as before any item is chosen, is treated as index 0.
        // getActualMaximum then yields 28 to 31.
        c.set(startYear + Math.max(0, yearWheel.getSelected()), Math.max(0, monthWheel.getSelected()), 1);
        dayWheel.setData(numbers(1, c.getActualMaximum(Calendar.DAY_OF_MONTH), "日"));
    }

    /** 当前滚轮上的时间；年月日模式下时分为 0，时分模式下日期为今天 */
    public Date getTime() {
        // In date mode the calendar is cleared, so hour, minute and second come out as 0. In time
        // mode it keeps today's date from getInstance and only replaces hour and minute, zeroing
        // seconds and milliseconds. The day index gets + 1 because days start at 1.
        Calendar c = Calendar.getInstance();
        if (type == Type.YEAR_MONTH_DAY) {
            c.clear();
            c.set(startYear + yearWheel.getSelected(), monthWheel.getSelected(), dayWheel.getSelected() + 1);
        } else {
            c.set(Calendar.HOUR_OF_DAY, hourWheel.getSelected());
            c.set(Calendar.MINUTE, minuteWheel.getSelected());
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        return c.getTime();
    }

    @Override
    public void onClick(View v) {
        // The listener fires only for submit; cancel and any other click just close the popup.
        if (v.getId() == R.id.btnSubmit && listener != null) {
            listener.onTimeSelect(getTime());
        }
        dismiss();
    }
}
