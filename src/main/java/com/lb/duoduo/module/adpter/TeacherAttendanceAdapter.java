/*
 * Shows each teacher's name and today's sign-in state in the framework's two-line row. setData
 * swaps the list without notifying, so callers refresh afterwards.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lb.duoduo.model.bean.TeacherModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师考勤：每行老师名字，今天是否签到（checked "1"）和签到次数。
 */
public class TeacherAttendanceAdapter extends BaseAdapter {
    private final Context context;
    private List<TeacherModel> data = new ArrayList<TeacherModel>();

    public TeacherAttendanceAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<TeacherModel> data) {
        // A null list becomes an empty one, so getCount returns 0.
        this.data = data == null ? new ArrayList<TeacherModel>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // For example checked "1" with count "3" shows "今日已签到  签到 3 次". Any other checked value
        // reads 今日未签到, and a null count shows 0.
        TeacherModel t = data.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(t.name);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(("1".equals(t.checked) ? "今日已签到" : "今日未签到")
                + "  签到 " + (t.count == null ? "0" : t.count) + " 次");
        return convertView;
    }
}
