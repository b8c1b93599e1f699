/*
 * Shows a user's product orders, taking the name and image from the first product when there is
 * one and falling back to the order's own fields otherwise. Tapping a row opens the order detail
 * screen.
 */
package com.lb.duoduo.module.adpter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.model.bean.OrderBean;
import com.lb.duoduo.module.Entity.ProductBean;
import com.lb.duoduo.module.mine.NewOrderDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的订单（商品）：第一件商品的图和名称、合计、状态；点一行看订单详情。
 */
public class OrderAdapter extends BaseAdapter {
    /**
     * Indexed by order.status from 0 to 4; any other value, such as 5 or -1, shows "未知".
     */
    private static final String[] STATUS = {"未完成", "已支付", "已发货", "已完成", "已放弃"};
    private final FragmentActivity activity;
    private final List<OrderBean> orders;

    public OrderAdapter(FragmentActivity activity, List<OrderBean> orders) {
        this.activity = activity;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_order, null);
        }
        final OrderBean order = orders.get(position);
        // Null when the order has no product list or an empty one.
        ProductBean product = order.product != null && order.product.size() > 0 ? order.product.get(0) : null;
        ((TextView) convertView.findViewById(R.id.tv_order_name)).setText(product != null ? product.name : order.name);
        ((TextView) convertView.findViewById(R.id.tv_order_total)).setText("合计:￥" + order.total);
        ((TextView) convertView.findViewById(R.id.tv_order_status)).setText(
                order.status >= 0 && order.status < STATUS.length ? STATUS[order.status] : "未知");
        // The first image of the first product is used; without one, the order's img_url is used.
        String img = product != null && product.imgs != null && product.imgs.size() > 0 ? product.imgs.get(0).img_url : order.img_url;
        ImageLoader.getInstance().displayImage(img, (ImageView) convertView.findViewById(R.id.iv_order_img));
        // The listener is set on every bind and captures this order, so a recycled row opens the
        // order it now shows; the detail screen receives the id under "order_id".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, NewOrderDetailActivity.class);
                intent.putExtra("order_id", order.id);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }
}
