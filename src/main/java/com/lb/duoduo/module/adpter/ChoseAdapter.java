/*
 * Lists the classes of one user, one row per entry in its classes list, each showing the class
 * name and icon. Both the row count and the row content read userBean.classes directly, so changes
 * to that list show after a notify.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.model.bean.UserBean;

/**
 * 选择班级列表adapter
 */
public class ChoseAdapter extends BaseAdapter {

    private Context context;
    private UserBean userBean;

    public ChoseAdapter(UserBean userBean,Context context) {
        this.userBean= userBean;
        this.context=context;
    }

    @Override
    public int getCount() {
        // userBean and its classes list must be non-null here; an empty list gives no rows.
        return userBean.classes.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each call inflates a new row and ignores convertView, so nothing from a recycled row
        // carries over.
        View view = View.inflate(context,R.layout.chose_class_item,null);

        ImageView iv_class_icon = (ImageView) view.findViewById(R.id.iv_class_icon);
        TextView tv_item_class_name = (TextView) view.findViewById(R.id.tv_item_class_name);
        tv_item_class_name.setText(userBean.classes.get(position).class_name);
        SysApplication.imageLoader.displayImage(userBean.classes.get(position).class_icon+"?imageView2/1/w/76",iv_class_icon,ImageOptHelper.getUserFaceOptions());
        return view;
    }

}
