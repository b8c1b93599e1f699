/*
 * Maps each ShopInformationBean.DataBean to one item_shop_information row showing its title and
 * content. The list is kept by reference, and a null list shows nothing.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.model.bean.ShopInformationBean;

import java.util.List;

/**
 * 商户信息：每行一个标题和它的内容。
 */
public class ShopInformationAdapter extends BaseAdapter {
    private final List<ShopInformationBean.DataBean> items;
    private final Context context;

    public ShopInformationAdapter(List<ShopInformationBean.DataBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows, so getItem is never reached.
        return items == null ? 0 : items.size();
    }

    @Override
    public ShopInformationBean.DataBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with the parent so its layout params apply, but it is not attached.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_information, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_info_title)).setText(getItem(position).title);
        ((TextView) convertView.findViewById(R.id.tv_info_content)).setText(getItem(position).content);
        return convertView;
    }
}
