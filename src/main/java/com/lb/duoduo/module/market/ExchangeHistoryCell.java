/*
 * Row view for one exchanged order. Every constructor calls init, which inflates
 * cell_exchange_history into this layout and makes the whole cell clickable. setOrderBean stores
 * the order and fills image, name, points price, date, order number and shipping text. A click
 * opens GoodsDetailActivity with a GoodsBean whose id is the order's pid.
 */
package com.lb.duoduo.module.market;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ExchangeHistoryCell extends RelativeLayout implements
		OnClickListener{

	private ImageView imageView;
	
	private TextView name, price, time, orderId, shippingId;
	
	/**
	 * Context from construction, used to inflate the layout and start the detail activity.
	 */
	private Context context;
	
	private OrderBean order;
	
	public ExchangeHistoryCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ExchangeHistoryCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ExchangeHistoryCell(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		
		bindViews();
		setListeners();
	}

	private void bindViews() {
		// Passing this as the root attaches the inflated children directly to the cell.
		View view = inflate(context, R.layout.cell_exchange_history, this);
		imageView = (ImageView) view.findViewById(R.id.cell_exchange_history_imageview);
		name = (TextView) view.findViewById(R.id.cell_exchange_history_name);
		price = (TextView) view.findViewById(R.id.cell_exchange_history_price);
		time = (TextView) view.findViewById(R.id.cell_exchange_history_time);
		orderId = (TextView) view.findViewById(R.id.cell_exchange_history_order_id);
		shippingId = (TextView) view.findViewById(R.id.cell_exchange_history_shipping_id);
	}

	private void setListeners() {
		setOnClickListener(this);
	}
	
	public void setOrderBean(OrderBean order) {
		this.order = order;
		reloadData();
	}
	
	private void reloadData() {
		// A null order leaves whatever the cell showed before.
		if (order != null) {
			ImageLoader.getInstance().displayImage(order.img_url, imageView, ImageOptHelper.getImgOptions());
			name.setText(order.name);
			
			price.setText("积分：" + order.sale_price + "   兑换成功");
			// SimpleDateFormat formats in the device's default time zone.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// date_add is read as seconds and scaled to milliseconds; e.g. "1000" becomes 1000000
			// ms. Long.valueOf throws NumberFormatException on non-numeric text.
			Date date = new Date(Long.valueOf(order.date_add) * 1000);
			time.setText(format.format(date));
			orderId.setText("订单号：" + order.order_nums);
			
			// Carrier and tracking number must both be non-empty, otherwise a dashed placeholder
			// is shown.
			if (!StringUtil.isEmpty(order.shipping) && !StringUtil.isEmpty(order.shipping_order)) {
				shippingId.setText("物流：" + order.shipping + "  " + order.shipping_order);
			} else {
				shippingId.setText("物流：--   --");
			}
		}
	}

	@Override
	public void onClick(View v) {
		gotoGoodsDetail();
	}
	
	private void gotoGoodsDetail() {
		Intent intent = new Intent(context, GoodsDetailActivity.class);
		// Only the id is filled in on the bean passed to the detail screen.
		GoodsBean goods = new GoodsBean();
		goods.id = order.pid;
		intent.putExtra("goods", goods);
		context.startActivity(intent);
	}
}
