/*
 * ListView adapter over a list of GoodsBean values, binding each to a GoodsCell and reusing a cell
 * when the list recycles one.
 */
package com.lb.duoduo.module.market;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Goods list of the points market: one GoodsCell per goods.
 */
public class MarketAdapter extends BaseAdapter {
    private Activity activity;
    private List<GoodsBean> goods;

    public MarketAdapter(Activity activity, List<GoodsBean> goods) {
        this.activity = activity;
        this.goods = goods;
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions and carry no identity of the goods.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a GoodsCell is recycled; any other convertView is replaced by a new cell.
        GoodsCell cell = convertView instanceof GoodsCell ? (GoodsCell) convertView : new GoodsCell(activity);
        // Rebinds each time, so a recycled cell always shows the goods at this position.
        cell.setGoodsBean(goods.get(position));
        return cell;
    }
}
