/*
 * Binds TripEntity items to item_trip cells, writing the title and a deposit line into tv_choose.
 * Each newly inflated cell adds its tv_choose to one shared list. Only the first cell this adapter
 * ever inflates gets the highlighted text colour and red-rect background. Every returned cell
 * carries that same list as its tag, so a click handler can reach the choose views of all cells.
 */
package com.lb.duoduo.module.adpter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.module.Entity.TripEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约页的行程规格：每项显示规格名和定金，第一项默认选中。每个格子的 tag 是全部格子的
 * tv_choose 列表，点选时页面用它把其它格子恢复成未选样式。
 */
public class TripAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<TripEntity> trips;
    /**
     * Grows by one per inflation, not per position: a recycled cell is already in the list. Its
     * size therefore equals the number of distinct cell views created.
     */
    private final List<TextView> chooseViews = new ArrayList<TextView>();

    public TripAdapter(Activity activity, List<TripEntity> trips) {
        this.activity = activity;
        this.trips = trips;
    }

    @Override
    public int getCount() {
        return trips.size();
    }

    @Override
    public Object getItem(int position) {
        return trips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_trip, null);
            TextView choose = (TextView) convertView.findViewById(R.id.tv_choose);
            chooseViews.add(choose);
            // Size 1 means the view just added is the first one ever inflated, so only that cell
            // starts highlighted.
            if (chooseViews.size() == 1) {
                choose.setTextColor(activity.getResources().getColor(R.color.table_bg));
                choose.setBackgroundResource(R.drawable.input_rect_bgred);
            }
        }
        TripEntity trip = trips.get(position);
        ((TextView) convertView.findViewById(R.id.tv_choose)).setText(trip.title + "\n定金￥" + trip.deposit);
        // Every cell's tag is the same list instance, so reading the tag of any cell gives the
        // choose views of all cells.
        convertView.setTag(chooseViews);
        return convertView;
    }
}
