/*
 * Lists AMap PoiItem search results in the framework's two-line row, with the title in text1 and
 * an address line in text2. The list is kept by reference. getItem returns the typed PoiItem, so a
 * click handler can read the chosen place without a cast.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * 地址搜索结果: 每行是地点名称和它的省市区地址。
 */
public class PoiResultAdapter extends BaseAdapter {
    private final Context context;
    private final List<PoiItem> poiItems;

    public PoiResultAdapter(Context context, List<PoiItem> poiItems) {
        this.context = context;
        this.poiItems = poiItems;
    }

    @Override
    public int getCount() {
        return poiItems.size();
    }

    @Override
    public PoiItem getItem(int position) {
        return poiItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The framework's simple_list_item_2 supplies the text1 and text2 views that are
            // filled below.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // The address parts are joined with no separators. Java string concatenation writes any
        // null part as the text "null".
        PoiItem item = poiItems.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getProvinceName()
                + item.getCityName() + item.getAdName() + item.getSnippet());
        return convertView;
    }
}
