/*
 * Binds TeacherModel rows and hands clicks to the hosting context when that context implements
 * View.OnClickListener. View tags tell the handler which teacher or which row was hit. setTeachers
 * replaces the list without refreshing, so the caller must call notifyDataSetChanged.
 * updateTeacher copies an edited note back and refreshes by itself.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.DisplayOptionsUtils;
import com.lb.duoduo.model.bean.TeacherModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 本园老师：头像、名字（有备注时带备注）、手机号。整行 rl_item（tag 为老师）和"备注" ll_remark（tag 为行号）
 * 的点击交给打开列表的 Activity。
 */
public class TeacherAdapter extends BaseAdapter {
    private final Context context;
    private List<TeacherModel> teachers = new ArrayList<TeacherModel>();

    public TeacherAdapter(Context context) {
        this.context = context;
    }

    public void setTeachers(List<TeacherModel> teachers) {
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.teachers = teachers == null ? new ArrayList<TeacherModel>() : teachers;
    }

    public TeacherModel getTeacher(int index) {
        return teachers.get(index);
    }

    /** The edited teacher comes back with its row in index; its note replaces the row's. */
    public void updateTeacher(TeacherModel t) {
        // An index at or past the list size is ignored and nothing is refreshed.
        if (t.index < teachers.size()) {
            // Only alias is copied. The rest of the stored teacher stays as it is.
            teachers.get(t.index).alias = t.alias;
            notifyDataSetChanged();
        }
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
            convertView = View.inflate(context, R.layout.item_teacher, null);
        }
        TeacherModel t = teachers.get(position);
        ImageLoader.getInstance().displayImage(t.icon, (ImageView) convertView.findViewById(R.id.iv_teacher_icon),
                DisplayOptionsUtils.getOptions());
        // Falls back to nick when name is null.
        String name = t.name != null ? t.name : t.nick;
        if (t.alias != null && t.alias.length() > 0) {
            // For example name "A" with alias "B" shows "A（B）" in full-width brackets. A null or
            // empty alias adds nothing.
            name += "（" + t.alias + "）";
        }
        ((TextView) convertView.findViewById(R.id.tv_teacher_name)).setText(name);
        ((TextView) convertView.findViewById(R.id.tv_teacher_mobile)).setText(t.mobile);
        View item = convertView.findViewById(R.id.rl_item);
        View remark = convertView.findViewById(R.id.ll_remark);
        // The row view carries the TeacherModel and the note view carries its position, so one
        // handler can tell the two apart by tag type.
        item.setTag(t);
        remark.setTag(position);
        // When the context is not a listener, neither view gets a click handler from this adapter.
        if (context instanceof View.OnClickListener) {
            item.setOnClickListener((View.OnClickListener) context);
            remark.setOnClickListener((View.OnClickListener) context);
        }
        return convertView;
    }
}
