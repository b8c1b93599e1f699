/*
 * Binds one ActivityPayListEntity per row into item_activity_order and works out a status label
 * from the pair order_status and order_pay. The same pair decides which of two detail screens a
 * tap opens. The list is kept by reference, so its owner changes it and then calls
 * notifyDataSetChanged.
 */
package com.lb.duoduo.module.adpter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.module.Entity.ActivityPayListEntity;
import com.lb.duoduo.module.crazyplaymate.TravelOrderDetailActivity;
import com.lb.duoduo.module.map.MapActivityOrderDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 亲子活动订单：图片、标题、数量、金额和支付状态；未支付的点开去支付，其余看订单详情。
 */
public class OrderListAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and also to start the detail activities.
     */
    private final Activity activity;
    private final List<ActivityPayListEntity> orders;

    public OrderListAdapter(Activity activity, List<ActivityPayListEntity> orders) {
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
            convertView = View.inflate(activity, R.layout.item_activity_order, null);
        }
        final ActivityPayListEntity order = orders.get(position);
        // An order counts as unpaid only when both codes are "0". This one flag picks both the
        // label and the tap target, so the two always agree. Status "0" with pay "1" reads 支付成功
        // and status "-1" reads 已取消. Any other pair, for example "0" with "2", falls through to
        // 支付失败.
        final boolean unpaid = "0".equals(order.order_status) && "0".equals(order.order_pay);
        ((TextView) convertView.findViewById(R.id.tv_order_title)).setText(order.title);
        ((TextView) convertView.findViewById(R.id.tv_order_num)).setText("X" + order.buy_num);
        ((TextView) convertView.findViewById(R.id.tv_order_money)).setText("￥" + order.order_pay_money);
        ((TextView) convertView.findViewById(R.id.tv_order_status)).setText(unpaid ? "立即支付"
                : "0".equals(order.order_status) && "1".equals(order.order_pay) ? "支付成功"
                : "-1".equals(order.order_status) ? "已取消" : "支付失败");
        ImageLoader.getInstance().displayImage(order.img_url, (ImageView) convertView.findViewById(R.id.iv_order_img));
        // The listener is set again on every bind because convertView may be a recycled row that
        // still holds the previous order's listener. It captures this position's order and unpaid
        // flag.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (unpaid) {
                    // An unpaid order passes the whole entity under "oriderEntity" along with
                    // isActivity true. Other orders pass only order_id with flag true.
                    intent = new Intent(activity, TravelOrderDetailActivity.class);
                    intent.putExtra("isActivity", true);
                    intent.putExtra("oriderEntity", order);
                } else {
                    intent = new Intent(activity, MapActivityOrderDetailActivity.class);
                    intent.putExtra("order_id", order.order_id);
                    intent.putExtra("flag", true);
                }
                activity.startActivity(intent);
            }
        });
        return convertView;
    }
}
