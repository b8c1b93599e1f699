/*
 * List cell for one product. init caches image options, inflates cell_goods, sets the image height
 * from screen width times RATIO and wires clicks. setGoodsBean fills the text and hands the bean
 * to GoodsStatusView, whose status later decides whether tapping opens the detail screen. Clicks
 * on the cell go to gotoGoodsDetail; clicks on the exchange view go to gotoExchange.
 */
package com.lb.duoduo.module.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.CommonUtil;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GoodsCell extends RelativeLayout implements OnClickListener {

	/**
	 * Image height to width; e.g. a 720 px wide screen gives 720 × 0.546875 = 393.75, cast to 393
	 * px.
	 */
	private static final float RATIO = 0.546875f;

	private ImageView imageView;

	private TextView name, price, exchange, exchangeCount;

	private GoodsStatusView statusView;

	private Context context;

	private GoodsBean goodsBean;

	private DisplayImageOptions opt;

	public GoodsCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public GoodsCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GoodsCell(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		opt = ImageOptHelper.getImgOptions();
		bindViews();
		setListeners();
	}

	private void bindViews() {
		View view = inflate(context, R.layout.cell_goods, this);

		imageView = (ImageView) view.findViewById(R.id.cell_goods_imageview);
		// The layout params are changed before the view is measured, so the height applies on
		// first layout.
		imageView.getLayoutParams().height = (int) (RATIO * CommonUtil
				.getScreenWidth(context));
		statusView = (GoodsStatusView) view
				.findViewById(R.id.cell_goods_status);
		price = (TextView) view.findViewById(R.id.cell_goods_price);
		exchange = (TextView) view.findViewById(R.id.cell_goods_exchange);
		exchange.setVisibility(View.INVISIBLE);
		exchangeCount = (TextView) view
				.findViewById(R.id.cell_goods_exchange_count);

		name = (TextView) view.findViewById(R.id.cell_goods_name);
	}

	private void setListeners() {
		setOnClickListener(this);
		exchange.setOnClickListener(this);
	}

	public void setGoodsBean(GoodsBean bean) {
		goodsBean = bean;
		reloadData();
	}

	private void reloadData() {
		if (goodsBean != null) {
			ImageLoader.getInstance().displayImage(goodsBean.img_url,
					imageView, opt);

			name.setText(goodsBean.name);
			price.setText("需要" + goodsBean.sale_price + "积分");
			exchangeCount.setText("已有" + goodsBean.order_nums + "人兑换");
			statusView.setGoodsBean(goodsBean);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the cell and the exchange view register this listener, so anything other than the
		// cell is the exchange view.
		if (v == this) {
			gotoGoodsDetail();
		} else {
			gotoExchange();
		}
	}

	private void gotoGoodsDetail() {
		String err = null;
		// Reads the status set by statusView.setGoodsBean, so setGoodsBean must have been called
		// before a click.
		if (statusView.status == GoodsStatusView.GoodsStatus.READYSELL) {
			err = "活动还没开始";
		} else if (statusView.status == GoodsStatusView.GoodsStatus.SELLOUT) {
			err = "已经抢光啦";
		}

		// The stock check runs after the status checks and overrides their message when storage is
		// "0".
		if (goodsBean.storage.equalsIgnoreCase("0")) {
			err = "没有库存啦~";
		}

		if (err != null) {
			Toast.makeText(context, err, Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(context, GoodsDetailActivity.class);
			intent.putExtra("goods", goodsBean);
			((Activity) context).startActivityForResult(intent, 2);
		}
	}

	private void gotoExchange() {

	}
}
