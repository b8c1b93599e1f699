/*
 * Feeds MasterProductBean rows to a list through ProductListAdapter.bindProduct, always in the
 * sales-note form. setProducts swaps in a whole new list and refreshes at once, so this adapter
 * keeps no paging state.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lb.duoduo.R;
import com.lb.duoduo.module.Entity.MasterProductBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 园长汇采购首页的商品列表（ProductFragment）：setProducts 换掉整页，每行同 ProductListAdapter。
 */
public class ProductAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty, so getCount returns 0 before the first setProducts.
     */
    private List<MasterProductBean> products = new ArrayList<MasterProductBean>();

    public ProductAdapter(Context context) {
        this.context = context;
    }

    public void setProducts(List<MasterProductBean> products) {
        // The caller's list is kept by reference rather than copied, so later edits to it appear
        // after the next notify.
        this.products = products;
        notifyDataSetChanged();
    }

    public MasterProductBean getProduct(int position) {
        return products.get(position);
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_product_list_item, null);
        }
        // false makes the row show the 已售 sales note instead of a purchased amount.
        ProductListAdapter.bindProduct(convertView, products.get(position), false);
        return convertView;
    }
}
