/*
 * Lays out an optional invite summary row, the product rows and an optional end footer over one
 * product list, using view types 1, 0 and 2 in that order. Only the product rows are enabled, and
 * getItem indexes one position ahead of getView.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.module.Entity.InviteData;
import com.lb.duoduo.module.Entity.MasterProductBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 园长采购专区的商品列表。setInviteData 之后首行是活动邀请的提示（待确认、待阅读数，不可点），
 * getItem 按列表的位置给出（BuyProductsActivity 点击时的 position：下拉刷新列表的表头占第 0 行，邀请行为 InviteData）；总数已全部加载时末尾一行"没有更多数据"（不可点）。
 */
public class MasterProductAdapter extends BaseAdapter {
    private final Context context;
    private final List<MasterProductBean> products = new ArrayList<MasterProductBean>();
    private InviteData inviteData;
    /**
     * -1 means the total is unknown, which keeps the footer hidden until setTotalCount is called.
     */
    private int totalCount = -1;

    public MasterProductAdapter(Context context) {
        this.context = context;
    }

    /**
     * clear, addProducts and setTotalCount do not refresh; only setInviteData does, so the caller
     * must notify after calling the others.
     */
    public void clear() {
        products.clear();
    }

    public void addProducts(List<MasterProductBean> list) {
        products.addAll(list);
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setInviteData(InviteData inviteData) {
        this.inviteData = inviteData;
        notifyDataSetChanged();
    }

    private int head() {
        return inviteData == null ? 0 : 1;
    }

    private boolean hasFooter() {
        // The footer shows when at least one product is loaded and the loaded count has reached
        // the total; with a total of 20, 20 loaded products add it and 19 do not.
        return products.size() > 0 && totalCount > -1 && products.size() >= totalCount;
    }

    @Override
    public int getCount() {
        return head() + products.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // With inviteData set, getItem(1) gives inviteData and getItem(2) gives the first product;
        // getItem(0) also gives inviteData, which is null when none is set, and positions past the
        // products give null.
        int row = position - 1;
        if (row < head()) {
            return inviteData;
        }
        return row - head() < products.size() ? products.get(row - head()) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Views are recycled per type; types 1 and 2 both use the footer layout, and only type 0
        // uses the product layout.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // With inviteData set and 20 products, position 0 is type 1, positions 1 to 20 are type 0
        // and position 21 is type 2.
        return position < head() ? 1 : position - head() < products.size() ? 0 : 2;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (convertView == null) {
            convertView = View.inflate(context, type == 0 ? R.layout.layout_product_list_item : R.layout.layout_tips_footer, null);
        }
        if (type == 0) {
            ProductListAdapter.bindProduct(convertView, products.get(position - head()), false);
        } else if (type == 1) {
            ((TextView) convertView.findViewById(R.id.tv_more)).setText("活动邀请：待确认 " + count(inviteData.wait_to_confirm)
                    + "，待阅读 " + count(inviteData.wait_to_read));
        } else {
            ((TextView) convertView.findViewById(R.id.tv_more)).setText("没有更多数据");
        }
        return convertView;
    }

    /**
     * A missing count shows as "0".
     */
    private static String count(String n) {
        return n == null ? "0" : n;
    }
}
