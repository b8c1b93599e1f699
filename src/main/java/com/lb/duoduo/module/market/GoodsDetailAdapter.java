/*
 * ListView adapter over a list of GoodsDetailHistoryBean records, drawing each through a
 * GoodsDetailHistoryCell that is reused when the list passes one back.
 */
package com.lb.duoduo.module.market;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Exchange history of one goods: one GoodsDetailHistoryCell per record.
 */
public class GoodsDetailAdapter extends BaseAdapter {
    private Activity activity;
    private List<GoodsDetailHistoryBean> list;

    public GoodsDetailAdapter(Activity activity, List<GoodsDetailHistoryBean> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id is only valid for the current list contents.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any recycled view that is not a GoodsDetailHistoryCell is ignored, and a fresh cell is
        // created instead.
        GoodsDetailHistoryCell cell = convertView instanceof GoodsDetailHistoryCell ? (GoodsDetailHistoryCell) convertView
                : new GoodsDetailHistoryCell(activity);
        // The record is set on every call, which overwrites whatever a recycled cell showed
        // before.
        cell.setHistoryBean(list.get(position));
        return cell;
    }
}
