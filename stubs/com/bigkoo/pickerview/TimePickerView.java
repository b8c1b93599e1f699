// Stand-in for Android-PickerView TimePickerView: keeps the settings the app makes (date, cyclic wheels,
// cancelable, title, selection listener); the app never calls show(), so nothing is displayed.
package com.bigkoo.pickerview;

import android.content.Context;

import java.util.Date;

public class TimePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private Date time = new Date();
    private boolean cyclic;
    private boolean cancelable;
    private String title;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
    }

    public void setTime(Date date) {
        time = date == null ? new Date() : date;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }
}
