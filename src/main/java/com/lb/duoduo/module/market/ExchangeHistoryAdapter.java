/*
 * ListView adapter over a list of OrderBean values that renders each order as an
 * ExchangeHistoryCell, reusing a cell the list hands back.
 */
package com.lb.duoduo.module.market;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * The user's exchange orders: one ExchangeHistoryCell per order.
 */
public class ExchangeHistoryAdapter extends BaseAdapter {
    private Activity activity;
    private List<OrderBean> list;

    public ExchangeHistoryAdapter(Activity activity, List<OrderBean> list) {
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
        // Row ids are just positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is already an ExchangeHistoryCell; otherwise a new
        // cell is built on the activity.
        ExchangeHistoryCell cell = convertView instanceof ExchangeHistoryCell ? (ExchangeHistoryCell) convertView
                : new ExchangeHistoryCell(activity);
        // Rebinds on every call, so a reused cell shows this row's order rather than the one it
        // held before.
        cell.setOrderBean(list.get(position));
        return cell;
    }
}
