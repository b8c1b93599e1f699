/*
 * Fills a roll-call grid of students. Each cell shows the student's photo and name, plus a label
 * and name colour chosen from leave_type. A cell view is inflated only when no convertView is
 * offered, and each newly inflated view is also appended to viewHodleLs. getViewHodles exposes
 * that list, so callers can reach the cells already created. When closeTv is true, the label is
 * always hidden. Photos are requested at one fifth of the screen width.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.module.Entity.AttendanceTypeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 点名适配器
 */
public class Selectadapter extends BaseAdapter {
    private Context attendanceActivity;
    private List<AttendanceTypeEntity> students;
    /**
     * Screen width in pixels, read once from the default display. Only width / 5 is used, as the
     * photo size.
     */
    private int width;
    /**
     * When true, the leave-type label is set to GONE on every bind, whatever leave_type says.
     */
    private boolean closeTv;

    public Selectadapter(Context attendanceActivity, List<AttendanceTypeEntity> students, boolean closeTv) {
        this.attendanceActivity = attendanceActivity;
        this.students = students;
        this.closeTv = closeTv;
        viewHodleLs = new ArrayList<>();
        WindowManager wm = (WindowManager) attendanceActivity.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
    }

    /**
     * Every cell view this adapter has inflated, in creation order. Reused views are not added
     * again, and nothing here removes entries, so its size counts created views rather than
     * students.
     */
    private List<View> viewHodleLs;

    /**
     * Replaces the list reference without notifying. The caller must refresh the grid. A null list
     * is allowed because getCount then returns 0.
     */
    public void setData(List<AttendanceTypeEntity> date) {
        this.students = date;
    }
    @Override
    public int getCount() {
        return students == null ? 0 : students.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public List<View> getViewHodles() {
        return viewHodleLs;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodle vh;
        if (convertView == null) {
            convertView = View.inflate(attendanceActivity, R.layout.attendance_gv_item, null);
            vh = new ViewHodle();
            vh.iv_attendance_face = (ImageView) convertView.findViewById(R.id.iv_attendance_face);
            vh.tv_attendance_name = (TextView) convertView.findViewById(R.id.tv_attendance_name);
            vh.tv_attendance_type = (TextView) convertView.findViewById(R.id.tv_attendance_type);
            vh.iv_attendance_selecte = (ImageView) convertView.findViewById(R.id.iv_attendance_selecte);
            // Captures the layout's original name colours before any leave type recolours the
            // view. The null and "0" cases use it to restore a reused view.
            vh.nameColors = vh.tv_attendance_name.getTextColors();
            viewHodleLs.add(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHodle) convertView.getTag();
        }
        // For null and leave_type 0 to 4 the branches below set the label VISIBLE or INVISIBLE
        // again, so closeTv is applied once more after them.
        if (closeTv) {
            vh.tv_attendance_type.setVisibility(View.GONE);
        }
        vh.tv_attendance_name.setText(students.get(position).student_name);
        // Codes: "1" personal leave, "2" sick leave, "3" absent, while "4" and "0" show no label.
        // Null codes show no label and the layout's name colour, like "0". Unlisted codes only
        // clear the text, and visibility and colours stay as the reused view last had them.
        String type = "";
        if (students.get(position).leave_type == null) {
            type = "";
            vh.tv_attendance_type.setVisibility(View.INVISIBLE);
            vh.tv_attendance_name.setTextColor(vh.nameColors);
        } else if ("1".equals(students.get(position).leave_type)) {
            type = "事假";
            vh.tv_attendance_type.setVisibility(View.VISIBLE);
            vh.tv_attendance_type.setTextColor(attendanceActivity.getResources().getColor(R.color.sthing));
            vh.tv_attendance_type.setBackgroundDrawable(attendanceActivity.getResources().getDrawable(R.drawable.rect_yellow_arrow_bg));
            vh.tv_attendance_name.setTextColor(attendanceActivity.getResources().getColor(R.color.sthing));
        } else if ("2".equals(students.get(position).leave_type)) {
            type = "病假";
            vh.tv_attendance_type.setVisibility(View.VISIBLE);
            vh.tv_attendance_type.setTextColor(attendanceActivity.getResources().getColor(R.color.sbing));
            vh.tv_attendance_type.setBackgroundDrawable(attendanceActivity.getResources().getDrawable(R.drawable.rect_bule_arrow_bg));
            vh.tv_attendance_name.setTextColor(attendanceActivity.getResources().getColor(R.color.sbing));
        } else if ("3".equals(students.get(position).leave_type)) {
            type = "未出勤";
            vh.tv_attendance_type.setVisibility(View.VISIBLE);
            vh.tv_attendance_type.setTextColor(attendanceActivity.getResources().getColor(R.color.noacolor));
            vh.tv_attendance_type.setBackgroundDrawable(attendanceActivity.getResources().getDrawable(R.drawable.rect_green_arrow_bg));
            vh.tv_attendance_name.setTextColor(attendanceActivity.getResources().getColor(R.color.noacolor));
        } else if ("4".equals(students.get(position).leave_type)) {
            type = "";
            vh.tv_attendance_type.setVisibility(View.INVISIBLE);
            vh.tv_attendance_name.setTextColor(attendanceActivity.getResources().getColor(R.color.table_bg));
        } else if ("0".equals(students.get(position).leave_type)) {
            type = "";
            vh.tv_attendance_type.setVisibility(View.INVISIBLE);
            vh.tv_attendance_name.setTextColor(vh.nameColors);
        }
        vh.tv_attendance_type.setText(type);
        if (closeTv) {
            vh.tv_attendance_type.setVisibility(View.GONE);
        }
        // Reset on every bind so that a selection mark or faded photo left on a reused view does
        // not carry over to another student.
        vh.iv_attendance_selecte.setVisibility(View.GONE);
        vh.iv_attendance_face.setAlpha(255);

        // Integer division sets the size. For example, a 1080-pixel screen gives 216, so the URL
        // ends "?imageView2/1/w/216/h/216".
        SysApplication.imageLoader.displayImage(students.get(position).student_icon + "?imageView2/1/w/" + width / 5 + "/h/" + width / 5, vh.iv_attendance_face, ImageOptHelper.getUserFaceOptions());
        return convertView;
    }

    /**
     * Holds the cell's views and the name colours captured at inflation, and is stored as the
     * view's tag for reuse.
     */
    class ViewHodle {
        public ImageView iv_attendance_face, iv_attendance_selecte;
        public TextView tv_attendance_name, tv_attendance_type;
        public ColorStateList nameColors;
    }



}
