/*
 * Lists prize records in item_winning_record rows, each with a status text from status() and a pay
 * button. Tapping a row opens OrderDetailActivity with the record's order id and flag true. The
 * pay button appears only for unpaid records that already have a payment and an address. It opens
 * ShakeCommitOrderActivity with the whole record under "oriderEntity".
 */
package com.lb.duoduo.module.adpter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.module.Entity.ShakeWinningRecordEntity;
import com.lb.duoduo.module.map.OrderDetailActivity;
import com.lb.duoduo.module.map.ShakeCommitOrderActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的奖品（中奖记录）：奖品图、名称、期数和状态；点一行看订单详情，
 * 已填物流还没付的实物奖品可"去支付"（带着这条记录回到填写物流页）。
 */
public class WinningRecordAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<ShakeWinningRecordEntity> records;

    public WinningRecordAdapter(Activity activity, List<ShakeWinningRecordEntity> records) {
        this.activity = activity;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_winning_record, null);
        }
        final ShakeWinningRecordEntity record = records.get(position);
        ((TextView) convertView.findViewById(R.id.tv_record_prize)).setText(record.raffle_prize);
        ((TextView) convertView.findViewById(R.id.tv_record_group)).setText(record.group_name);
        ((TextView) convertView.findViewById(R.id.tv_record_status)).setText(status(record));
        ImageLoader.getInstance().displayImage(record.raffle_img, (ImageView) convertView.findViewById(R.id.iv_record_img));
        TextView pay = (TextView) convertView.findViewById(R.id.tv_record_pay);
        // Pay shows only when order_status and order_pay are both "0" and payment and address are
        // both non-empty. A record with no address yet keeps the button hidden.
        boolean unpaid = "0".equals(record.order_status) && "0".equals(record.order_pay)
                && !TextUtils.isEmpty(record.payment) && !TextUtils.isEmpty(record.address);
        pay.setVisibility(unpaid ? View.VISIBLE : View.GONE);
        // Both listeners are replaced on every bind because row views are recycled. Otherwise a
        // reused row would act on the record it showed before.
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ShakeCommitOrderActivity.class);
                intent.putExtra("oriderEntity", record);
                activity.startActivity(intent);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, OrderDetailActivity.class);
                // A missing _id sends a null order_id extra instead of throwing.
                intent.putExtra("order_id", record._id == null ? null : record._id.$id);
                intent.putExtra("flag", true);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    /** 与订单详情的配送状态一致 */
    private static String status(ShakeWinningRecordEntity r) {
        if ("-1".equals(r.order_status)) {
            return "已放弃";
        }
        // && binds tighter than ||, so this reads as completed when the raffle's gift_type is not
        // "0", or when order_status is "1" whatever the raffle. The checks run in order, so an
        // abandoned order (order_status "-1") never reaches this line.
        if (r.raffle != null && !"0".equals(r.raffle.gift_type) || "1".equals(r.order_status)) {
            return "已完成";
        }
        if (!"1".equals(r.order_pay)) {
            return "未支付";
        }
        // Reached only for paid orders. order_goods_status "1" gives shipped; anything else, null
        // included, gives paid. Example: status "0", pay "1", goods "0" yields 已支付.
        return "1".equals(r.order_goods_status) ? "已发货" : "已支付";
    }
}
