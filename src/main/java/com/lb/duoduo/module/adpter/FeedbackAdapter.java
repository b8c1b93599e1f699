/*
 * Lists FAQ titles, numbered from one, from a list the caller owns.
 */
package com.lb.duoduo.module.adpter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.module.Entity.FeedbackEntity;

import java.util.List;

/**
 * 常见问题列表：每行显示一个问题的标题，点击后由 FeedbackActivity 打开详情。
 */
public class FeedbackAdapter extends BaseAdapter {
    private Activity context;
    private List<FeedbackEntity> data;

    public FeedbackAdapter(Activity context, List<FeedbackEntity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return data != null ? data.size() : 0;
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
            // Recycled views are reused as they are; only the title text is replaced.
            convertView = View.inflate(context, R.layout.min_r_item, null);
        }
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_fb_title);
        // Numbering is 1-based: position 0 shows "1. " followed by the title.
        tv_title.setText((position + 1) + ". " + data.get(position).title);
        return convertView;
    }
}
