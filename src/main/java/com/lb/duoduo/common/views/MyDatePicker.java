package com.lb.duoduo.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 年、月、日三个滚轮的日期选择。年份范围由 setStartYear / setEndYear 给出（为 0 时用今年前后），
 * notifyDataChange 后生效；默认选中今天（不在范围内时选第一年）。月、日显示为两位数，
 * 日的个数随年月变化。
 */
public class MyDatePicker extends LinearLayout {
    public WheelView mWheelYear;
    public WheelView mWheelMonth;
    public WheelView mWheelDay;
    private int startYear;
    private int endYear;

    public MyDatePicker(Context context) {
        this(context, null);
    }

    public MyDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mWheelYear = new WheelView(context);
        mWheelMonth = new WheelView(context);
        mWheelDay = new WheelView(context);
        addView(mWheelYear, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mWheelMonth, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mWheelDay, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        WheelView.OnSelectListener refreshDays = new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                fillDays();
            }

            @Override
            public void selecting(int id, String text) {
            }
        };
        mWheelYear.setOnSelectListener(refreshDays);
        mWheelMonth.setOnSelectListener(refreshDays);
        notifyDataChange();
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }

    /** 按年份范围重建三个滚轮，选中今天 */
    public void notifyDataChange() {
        Calendar today = Calendar.getInstance();
        int thisYear = today.get(Calendar.YEAR);
        int from = startYear > 0 ? startYear : thisYear - 10;
        int to = endYear >= from ? endYear : Math.max(from, thisYear + 10);
        ArrayList<String> years = new ArrayList<String>();
        for (int y = from; y <= to; y++) {
            years.add(String.valueOf(y));
        }
        ArrayList<String> months = new ArrayList<String>();
        for (int m = 1; m <= 12; m++) {
            months.add(twoDigits(m));
        }
        mWheelYear.setData(years);
        mWheelMonth.setData(months);
        int yearIndex = thisYear >= from && thisYear <= to ? thisYear - from : 0;
        mWheelYear.setDefault(yearIndex);
        mWheelMonth.setDefault(today.get(Calendar.MONTH));
        fillDays();
        mWheelDay.setDefault(Math.min(today.get(Calendar.DAY_OF_MONTH), mWheelDay.getItemCount()) - 1);
    }

    private void fillDays() {
        int year = Integer.parseInt(mWheelYear.getSelectedText().length() == 0 ? "2000" : mWheelYear.getSelectedText());
        int month = mWheelMonth.getSelected() + 1;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, Math.max(0, month - 1), 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        ArrayList<String> list = new ArrayList<String>();
        for (int d = 1; d <= days; d++) {
            list.add(twoDigits(d));
        }
        mWheelDay.setData(list);
    }

    private static String twoDigits(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }
}
