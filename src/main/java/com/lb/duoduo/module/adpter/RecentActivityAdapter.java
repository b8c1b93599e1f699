/*
 * Fills each grid cell of item_recent_activity with one RecentActivityFragmentBean.DataBean's name
 * and image. The image loads through ImageLoader with ImageOptHelper's options. A null list counts
 * as zero cells.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.model.bean.RecentActivityFragmentBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商户的近期活动宫格：活动图片和名称。
 */
public class RecentActivityAdapter extends BaseAdapter {
    private final List<RecentActivityFragmentBean.DataBean> activities;
    private final Context context;

    public RecentActivityAdapter(List<RecentActivityFragmentBean.DataBean> activities, Context context) {
        this.activities = activities;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives 0, so the grid renders empty without calling getItem.
        return activities == null ? 0 : activities.size();
    }

    @Override
    public RecentActivityFragmentBean.DataBean getItem(int position) {
        // The typed return lets click handlers read the DataBean without a cast.
        return activities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with the parent so the grid's layout params apply, but it is not attached
            // here.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recent_activity, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_recent_title)).setText(getItem(position).name);
        ImageLoader.getInstance().displayImage(getItem(position).img_url,
                (ImageView) convertView.findViewById(R.id.iv_recent_show), ImageOptHelper.getImgOptions());
        return convertView;
    }
}
