/*
 * Banner that shows a goods item's sale state. setGoodsBean derives a status from the start time
 * and product_status, then reloadData does one of three things: it hides the whole view, shows the
 * upcoming-sale title with the start date and divider, or shows only the sold-out title.
 */
package com.lb.duoduo.module.market;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lb.duoduo.R;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class GoodsStatusView extends RelativeLayout {

	private Context context;

	private TextView sellingTitle;

	private View divider;

	private TextView sellOutTitle;

	private TextView startTime;

	private GoodsBean goods;

	public GoodsStatus status;

	public GoodsStatusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public GoodsStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GoodsStatusView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		bindViews();
	}

	enum GoodsStatus {
		SELLING,// 出售中
		SELLOUT,// 已售完
		READYSELL,// 即将上架
	};

	private void bindViews() {
		View view = RelativeLayout.inflate(context, R.layout.view_goods_status,
				this);
		sellingTitle = (TextView) view
				.findViewById(R.id.view_goods_status_selling_title);
		divider = view.findViewById(R.id.view_goods_status_selling_divider);
		startTime = (TextView) view
				.findViewById(R.id.view_goods_status_selling_starttime);
		sellOutTitle = (TextView) view.findViewById(R.id.view_goods_status_sellout);
	}
	
	public void setGoodsBean(GoodsBean bean){
		goods = bean;

		// start_time is seconds held as text and is turned into milliseconds here.
		long time = Long.valueOf(goods.start_time) * 1000;
		setStartTime(time);
		// A future start wins over sold out, so a goods with status "3" that has not yet started
		// still shows as upcoming.
		if ( time > System.currentTimeMillis()) {
			status = GoodsStatus.READYSELL;
		} else if(goods.product_status.equalsIgnoreCase("3")){
			status = GoodsStatus.SELLOUT;
		} else {
			status = GoodsStatus.SELLING;
		}
		reloadData();
	}
	
	@SuppressLint("SimpleDateFormat")
	public void setStartTime(long msec){
		// The pattern is built on each call and formats in the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		Date date = new Date(msec);
		startTime.setText(format.format(date));
	}
	
	private void reloadData(){
		if (status == GoodsStatus.SELLING) {
			// Selling goods need no banner, so the whole view is removed from the layout.
			setVisibility(GONE);
		} else if(status == GoodsStatus.SELLOUT){
			setVisibility(VISIBLE);
			sellingTitle.setVisibility(GONE);
			startTime.setVisibility(GONE);
			divider.setVisibility(GONE);
			sellOutTitle.setVisibility(VISIBLE);
		} else {// READY TO SELL
			setVisibility(VISIBLE);
			sellingTitle.setVisibility(VISIBLE);
			startTime.setVisibility(VISIBLE);
			divider.setVisibility(VISIBLE);
			sellOutTitle.setVisibility(GONE);
		}
	}
}
