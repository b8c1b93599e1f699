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
 * 签到详情列表：每行一位老师的名字和签到次数
 */
public class AttendanceAdapter extends BaseAdapter {
    private final Context context;
    private final List<TeacherModel> teachers = new ArrayList<TeacherModel>();

    public AttendanceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return teachers.size();
    }

    @Override
    public Object getItem(int position) {
        return teachers.get(position);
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
        TeacherModel t = teachers.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(t.name);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText("签到 " + t.count + " 次");
        return convertView;
    }
}
