/*
 * Fills the home grid of six service entries, each an icon and a title read by position from two
 * parallel arrays.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;

/**
 * 首页的亲子服务宫格：图标和名字。点击时首页按位置取 titles（names 同一组名字）决定去哪。
 */
public class CrazyIconAdapter extends BaseAdapter {
    public final String[] titles = {"亲子培训", "亲子玩乐", "亲子旅游", "亲子服务", "本地幼儿园", "亲子活动"};
    /**
     * Same array object as titles, not a copy, so both give the same name at every index.
     */
    public final String[] names = titles;
    /**
     * Must match titles in length and order, because getView reads both arrays at the same
     * position.
     */
    private final int[] icons = {R.drawable.home_icon_training, R.drawable.home_icon_play, R.drawable.home_icon_travel,
            R.drawable.home_icon_service, R.drawable.home_icon_nursery, R.drawable.home_icon_activity};
    private final Context context;

    public CrazyIconAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New views are inflated without a parent; recycled ones only get their icon and text
        // replaced.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_crazy_icon, null);
        }
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(icons[position]);
        ((TextView) convertView.findViewById(R.id.tv_icon_title)).setText(titles[position]);
        return convertView;
    }
}
