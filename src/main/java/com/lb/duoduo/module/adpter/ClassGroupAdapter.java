/*
 * Shows class members in a grid, each cell with a nickname whose color follows the master flag and
 * an avatar requested at a fifth of the screen width. Tapping a cell opens OtherParentActivity
 * with that member's user_id. The list is the caller's own, and a null list gives zero cells.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.module.Entity.ClassGroupEntity;
import com.lb.duoduo.module.mine.OtherParentActivity;

import java.util.List;

/**
 * 班级成员列表
 */
public class ClassGroupAdapter extends BaseAdapter {

    private Context mContext;
    private List<ClassGroupEntity> classGroupEntitys;

    public ClassGroupAdapter(Context mContext, List<ClassGroupEntity> classGroupEntitys) {
        this.mContext = mContext;
        this.classGroupEntitys = classGroupEntitys;

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The screen width is read once at construction; later changes to the display width do not
        // reach this adapter.
        width = wm.getDefaultDisplay().getWidth();
    }

    private int width;

    @Override
    public int getCount() {
        return classGroupEntitys != null ? classGroupEntitys.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on each call and convertView is ignored.
        View itemView = View.inflate(mContext, R.layout.class_gv_item, null);
        ImageView iv_class_face_gv = (ImageView) itemView.findViewById(R.id.iv_class_face_gv);
        TextView tv_class_name_gv = (TextView) itemView.findViewById(R.id.tv_class_name_gv);
        // Only a teacher_is_master of exactly "1" gets the table_bg color; any other value, null
        // included, gets txt_black.
        if ("1".equals(classGroupEntitys.get(position).teacher_is_master)) {
            tv_class_name_gv.setTextColor(mContext.getResources().getColor(R.color.table_bg));
        } else {
            tv_class_name_gv.setTextColor(mContext.getResources().getColor(R.color.txt_black));
        }
        tv_class_name_gv.setText(classGroupEntitys.get(position).user_nick);
        // Width and height in the suffix are both width / 5 in integer division, so a 1080-pixel
        // screen requests 216 by 216.
        SysApplication.imageLoader.displayImage(classGroupEntitys.get(position).user_icon + "?imageView2/1/w/" + width / 5 + "/h/" + width / 5, iv_class_face_gv, ImageOptHelper.getUserFaceOptions());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(mContext, OtherParentActivity.class);
                // The entity is read at click time by the bound position, so the list must still
                // hold that index when the cell is tapped.
                mIntent.putExtra("user_id", classGroupEntitys.get(position).user_id);
                mContext.startActivity(mIntent);
            }
        });
        return itemView;
    }
}
