/*
 * Binds ActivityReviewBean rows into item_review. The detailed flag, fixed at construction,
 * decides whether the summary and time lines are visible. Text is filled in both modes, so the two
 * differ only in visibility.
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
import com.lb.duoduo.module.Entity.ActivityReviewBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 活动回顾列表：封面、标题；detailed 时再显示摘要、发布时间和阅读数。
 */
public class ReviewListAdapter extends BaseAdapter {
    private final List<ActivityReviewBean> reviews;
    private final Context context;
    /**
     * Lets one adapter class serve both a compact list and a full list.
     */
    private final boolean detailed;

    public ReviewListAdapter(List<ActivityReviewBean> reviews, Context context, boolean detailed) {
        this.reviews = reviews;
        this.context = context;
        this.detailed = detailed;
    }

    @Override
    public int getCount() {
        return reviews.size();
    }

    @Override
    public Object getItem(int position) {
        return reviews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_review, null);
        }
        ActivityReviewBean r = reviews.get(position);
        ImageLoader.getInstance().displayImage(r.img_url, (ImageView) convertView.findViewById(R.id.iv_review_img),
                DisplayOptionsUtils.getOptions());
        ((TextView) convertView.findViewById(R.id.tv_review_title)).setText(r.title);
        TextView summary = (TextView) convertView.findViewById(R.id.tv_review_summary);
        TextView time = (TextView) convertView.findViewById(R.id.tv_review_time);
        // GONE rather than INVISIBLE, so hidden lines take up no space in the row.
        summary.setVisibility(detailed ? View.VISIBLE : View.GONE);
        time.setVisibility(detailed ? View.VISIBLE : View.GONE);
        summary.setText(r.summary);
        // For example pv "35" appends "  阅读 35" after the formatted time. A null pv appends
        // nothing.
        time.setText(InviteAdapter.time(r.date_add) + (r.pv == null ? "" : "  阅读 " + r.pv));
        return convertView;
    }
}
