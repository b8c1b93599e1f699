/*
 * Header view for the goods detail list: it shows the goods' name, prices, exchange count,
 * description, a main image and a HomeBannerView gallery, and offers an exchange button.
 * setGoodsBean stores the goods and refreshes every view. Once goods is set, a click on the button
 * compares the sale price with the user's balance in a dialog. Confirming opens AddressActivity
 * with request code 2 through the hosting Activity, which must be the context passed in.
 */
package com.lb.duoduo.module.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.CommonUtil;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GoodsDetailHeadCell extends RelativeLayout{
	private Context context;

	private ImageView imageView;

	private TextView name;

	private TextView salePrice;

	private TextView marketPrice;

	private TextView exchangeBtn;

	private TextView exchangeCount;

	private TextView desc;

	private GoodsBean goods;
	
	private HomeBannerView banner;

	/**
	 * Height-to-width ratio of the goods images; HomeBannerView reads it too, so the gallery
	 * matches the main image.
	 */
	public static final float RATIO = 0.75f;

	public GoodsDetailHeadCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public GoodsDetailHeadCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GoodsDetailHeadCell(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		bindViews();
	}

	private void bindViews() {
		View view = RelativeLayout.inflate(context,
				R.layout.cell_goods_detail_head, this);
		imageView = (ImageView) view
				.findViewById(R.id.cell_goods_detail_head_imageView);
		// On a 1080-pixel-wide screen the image becomes 810 pixels tall.
		imageView.getLayoutParams().height = (int) (CommonUtil
				.getScreenWidth(context) * RATIO);
		banner = (HomeBannerView) view.findViewById(R.id.cell_goods_detail_head_banner);
		name = (TextView) view.findViewById(R.id.cell_goods_detail_head_name);
		salePrice = (TextView) view
				.findViewById(R.id.cell_goods_detail_head_sale_price);
		marketPrice = (TextView) view
				.findViewById(R.id.cell_goods_detail_head_market_price);
		exchangeBtn = (TextView) view
				.findViewById(R.id.cell_goods_detail_head_exchange_btn);
		exchangeCount = (TextView) view
				.findViewById(R.id.cell_goods_detail_head_exchange_count);
		desc = (TextView) view.findViewById(R.id.cell_goods_detail_head_desc);

		// Shown as already exchanged until reloadData sets the state from is_allow_buy.
		exchangeBtn.setClickable(false);
		exchangeBtn.setText("已兑换");
		exchangeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks before setGoodsBean do nothing.
				if (goods != null) {
					showExchangeTip();
				}
			}
		});

		name.setTypeface(Typeface.DEFAULT_BOLD);
		salePrice.setTypeface(Typeface.DEFAULT_BOLD);
	}

	private void showExchangeTip() {
		boolean needMoney;
		int price = 0;
		int money = 0;
		try {
			// Both values are parsed as whole numbers, and a failure leaves the failed value and
			// any later one at 0. If the price cannot be parsed, 0 against 0 takes the confirm
			// branch.
			price = Integer.valueOf(goods.sale_price);
			SysApplication application = (SysApplication) ((Activity) context).getApplication();
			money  = Integer.valueOf(application.userBean.user_red);
		} catch (Exception e) {
		}
		String msg;
		if (money >= price) {
			needMoney = false;
			msg = "确认兑换？";
		} else {
			needMoney = true;
			// A price of 500 and a balance of 320 give a diff of 180, and the dialog is told that
			// more is needed.
			int diff = price - money;
			msg = "还差" + diff + "积分哦";
		}
		ExchangeTipDialog d = new ExchangeTipDialog(context, needMoney);
		d.setMessage(msg);
		d.setOnConfirmListener(new ExchangeTipDialog.OnConfirmClickListener() {

			@Override
			public void onConfirm() {
				gotoExchange();
			}
		});
		d.show();
	}

	private void gotoExchange() {
		Intent intent = new Intent(context, AddressActivity.class);
		// The goods travel to AddressActivity under "goods"; request code 2 is what
		// GoodsDetailActivity.onActivityResult checks.
		intent.putExtra("goods", goods);
		((Activity) context).startActivityForResult(intent, 2);
	}

	public void setGoodsBean(GoodsBean bean) {
		goods = bean;
		reloadData();
	}

	private void reloadData() {
		if (goods != null) {
			name.setText(goods.name);
			salePrice.setText(goods.sale_price);
			marketPrice.setText("市场价:" + goods.market_price + "元");
			exchangeCount.setText("已有" + goods.order_nums + "人兑换");
			desc.setText(goods.desc);

			ImageLoader.getInstance().displayImage(goods.img_url, imageView,
					ImageOptHelper.getImgOptions());
			
			// The banner hides itself when the goods has no image list.
			banner.setGoodsBannerDatas(goods);

			// An is_allow_buy of 0 leaves the button unclickable with the exchanged label; any
			// other value enables it.
			if (goods.is_allow_buy == 0) {
				exchangeBtn.setClickable(false);
				exchangeBtn.setText("已兑换");
			} else {
				exchangeBtn.setClickable(true);
				exchangeBtn.setText("兑换");
			}
		}
	}

}
