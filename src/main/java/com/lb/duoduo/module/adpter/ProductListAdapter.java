/*
 * Keeps two independent product lists and two totals, one of each per tab, and always serves the
 * tab that currentTab selects. addItems, clearItems and setTotalCount act only on the current tab,
 * so call setCurrentTab first when loading data for the other tab. None of these mutators calls
 * notifyDataSetChanged; the caller does that after a batch. A second view type is used for the
 * trailing footer row.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.DisplayOptionsUtils;
import com.lb.duoduo.module.Entity.MasterProductBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 园长俱乐部的商品列表：每行商品图、名称、现价、原价；"全部商品"(tab 0) 显示已售数，
 * "已采购"(tab 1) 显示采购数量。两个 tab 的行与总数各自保存，setCurrentTab 决定计数和显示哪一份。
 * 总数 (setTotalCount) 已全部加载时末尾多一行"没有更多数据"（不可点）。
 */
public class ProductListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * A fixed list of two lists whose index is the tab number. setCurrentTab therefore accepts
     * only 0 or 1, and any other value throws.
     */
    private final List<List<MasterProductBean>> tabItems = Arrays.<List<MasterProductBean>>asList(
            new ArrayList<MasterProductBean>(), new ArrayList<MasterProductBean>());
    /**
     * Always the same object as tabItems.get(currentTab), so adding to items fills the current
     * tab.
     */
    private List<MasterProductBean> items = tabItems.get(0);
    /**
     * -1 means the total is not known yet, which keeps the footer hidden.
     */
    private final int[] totalCount = {-1, -1};
    private int currentTab = 0;

    public ProductListAdapter(Context context) {
        this.context = context;
    }

    public void addItems(List<MasterProductBean> list) {
        items.addAll(list);
    }

    public void clearItems() {
        items.clear();
    }

    public void setTotalCount(int totalCount) {
        this.totalCount[currentTab] = totalCount;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        items = tabItems.get(currentTab);
    }

    private boolean hasFooter() {
        // With a total of 20 and 20 items loaded, getCount returns 21 and the footer sits at
        // position 20. With 19 loaded, with the total still -1, or with no items, there is no
        // footer.
        return items.size() > 0 && totalCount[currentTab] > -1 && items.size() >= totalCount[currentTab];
    }

    @Override
    public int getCount() {
        return items.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // The footer position yields null.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the footer, so ListView only recycles footer views into footer positions
        // and product rows always get product layouts.
        return position < items.size() ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Makes the footer row unclickable.
        return position < items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position >= items.size()) {
            if (convertView == null) {
                // Setting the text only on inflation is enough, because a footer view is only ever
                // reused as a footer.
                convertView = View.inflate(context, R.layout.layout_tips_footer, null);
                ((TextView) convertView.findViewById(R.id.tv_more)).setText("没有更多数据");
            }
            return convertView;
        }
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_product_list_item, null);
        }
        // Tab 1 rows show the purchased amount instead of sales.
        bindProduct(convertView, items.get(position), currentTab == 1);
        return convertView;
    }

    /** Fills a layout_product_list_item row; bought rows show the ordered amount instead of the sales. */
    static void bindProduct(View row, MasterProductBean bean, boolean bought) {
        ImageLoader.getInstance().displayImage(bean.img_url, (ImageView) row.findViewById(R.id.image_icon),
                DisplayOptionsUtils.getProductImageOptions());
        ((TextView) row.findViewById(R.id.text_title)).setText(bean.name);
        ((TextView) row.findViewById(R.id.tv_price)).setText(bean.sale_price == null ? "" : "¥" + bean.sale_price);
        ((TextView) row.findViewById(R.id.tv_old_price)).setText(bean.market_price == null ? "" : "¥" + bean.market_price);
        // Stays empty when the relevant field is missing, which also clears a note left on a
        // recycled row.
        String note = "";
        if (bought && bean.amount != null) {
            note = "采购数量 " + bean.amount;
        } else if (!bought && bean.order_nums != null && bean.order_nums.length() > 0) {
            note = "已售" + bean.order_nums;
        }
        ((TextView) row.findViewById(R.id.txt_like)).setText(note);
    }
}
