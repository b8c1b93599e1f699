/*
 * Shows the chosen address and goods, lets the user choose how to pay shipping, and posts the
 * order to /order/buy. Both arrive as intent extras and are read in initData, which also picks the
 * default payment. The two check boxes are kept mutually exclusive by their listeners. A success
 * reply sets RESULT_OK and closes the screen, and AddressActivity passes that result on. A -100
 * reply shows its message and re-enables the confirm button.
 */
package com.lb.duoduo.module.market;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.CommonUtil;
import com.lb.duoduo.config.AppConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ConfirmOrderActivity extends MarketBaseActivity implements View.OnClickListener {

	private static final int HTTP_EXCHANGE = 100;
	private RelativeLayout addressContainer;
	private TextView receiverName;
	private TextView phone;
	private TextView address;
	private TextView zipCode;
	
	private RelativeLayout goodsContainer;
	private ImageView goodsImageView;
	private TextView goodsName;
	private TextView price;
	
	private CheckBox payWithMoney;
	private CheckBox payWithCoin;
	private TextView shippingDetail;
	private EditText note;
	private AddressBean addressBean;
	private GoodsBean goods;
	
	/**
	 * For what -100, msg.obj is cast to String and shown. The confirm button, disabled by
	 * requestExchange, is made clickable again.
	 */
	private Handler exchangeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HTTP_EXCHANGE:
				Toast.makeText(ConfirmOrderActivity.this, "兑换成功", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
				break;
			case -100:
				xhc_rightBtn.setClickable(true);
				Toast.makeText(ConfirmOrderActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_confirm_order);
		bindViews();
		setListeners();
		initData();
	}

	private void bindViews() {
		addressContainer = (RelativeLayout) findViewById(R.id.activity_confirm_order_address_container);
		receiverName = (TextView) findViewById(R.id.activity_confirm_order_address_name);
		phone = (TextView) findViewById(R.id.activity_confirm_order_address_phone);
		address = (TextView) findViewById(R.id.activity_confirm_order_address_detail);
		zipCode = (TextView) findViewById(R.id.activity_confirm_order_address_zipcode);

		goodsContainer = (RelativeLayout) findViewById(R.id.activity_confirm_order_goods_container);
		goodsImageView = (ImageView) findViewById(R.id.activity_confirm_order_goods_imageview);
		goodsName = (TextView) findViewById(R.id.activity_confirm_order_goods_name);
		price = (TextView) findViewById(R.id.activity_confirm_order_goods_price);

		bindTitles();
		xhc_title.setText("确认订单");
		xhc_rightBtn.setText("确定");
		
		payWithMoney = (CheckBox) findViewById(R.id.activity_confirm_order_pay_with_rmb);
		payWithCoin = (CheckBox) findViewById(R.id.activity_confirm_order_pay_with_coin);
		shippingDetail = (TextView) findViewById(R.id.activity_confirm_order_shipping_detail);
		note = (EditText) findViewById(R.id.activity_confirm_order_note);
	}

	private void setListeners() {
		xhc_leftBtn.setOnClickListener(this);
		xhc_rightBtn.setOnClickListener(this);
		addressContainer.setOnClickListener(this);
		// Checking coin unchecks money and shows the shipping_red cost. Unchecking coin while
		// money is also unchecked re-checks it. For example, with money checked, tapping coin
		// unchecks money; the money listener then sees coin checked and does nothing, so exactly
		// one box stays checked.
		payWithCoin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					payWithMoney.setChecked(false);
					shippingDetail.setText("运费支付：" + goods.shipping_red + "积分");
				} else {
					if (!payWithMoney.isChecked()) {
						payWithCoin.setChecked(true);
					}
				}
			}

		});
		// Mirror of the coin listener, showing shipping_price instead.
		payWithMoney.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					payWithCoin.setChecked(false);
					shippingDetail.setText("运费支付：" + goods.shipping_price + "元");
				} else {
					if (!payWithCoin.isChecked()) {
						payWithMoney.setChecked(true);
					}
				}
			}
		});
	}
	
	private void initData(){
		goods = (GoodsBean) getIntent().getSerializableExtra("goods");
		addressBean = (AddressBean) getIntent().getSerializableExtra("address");
		// The address extra is read without a null check, so it must be present.
		receiverName.setText("姓名："+addressBean.receiver);
		phone.setText("手机："+addressBean.mobile);
		address.setText("地址："+addressBean.province +" "+addressBean.city+" "+addressBean.area+" "+addressBean.detail);
		
		DisplayImageOptions opt = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.load_fail_default)
				.showImageForEmptyUri(R.drawable.load_fail_default)
				.displayer(new RoundedBitmapDisplayer(CommonUtil.dipToPX(this, 5.0F))).showImageOnFail(R.drawable.load_fail_default).build();
		ImageLoader.getInstance().displayImage(goods.img_url, goodsImageView, opt);
		goodsName.setText(goods.name);
		price.setText(goods.sale_price);
		
		// These string fields must parse as integers, or Integer.valueOf throws. When market_price
		// is over 100, shipping can only be paid by money. Otherwise coin stays enabled only if
		// user_red covers shipping_red plus sale_price; for example, 10 + 200 = 210 against a
		// user_red of 180 disables it. Money is checked by default either way.
		if(Integer.valueOf(goods.market_price)>100){
			payWithMoney.setChecked(true);
			payWithCoin.setChecked(false);
			payWithCoin.setEnabled(false);
		}else{
			int shapping_price = Integer.valueOf(goods.shipping_red);
			int total = shapping_price+Integer.valueOf(goods.sale_price);
			int myMoney = Integer.valueOf(userBean.user_red);
			if(total>myMoney){
				payWithCoin.setChecked(false);
				payWithMoney.setChecked(true);
				payWithCoin.setEnabled(false);
			}else{
				payWithCoin.setChecked(false);
				payWithMoney.setChecked(true);
			}
		}
		// Sets the text once more from the final check state, matching what the listeners wrote.
		String s = payWithCoin.isChecked()?(goods.shipping_red+"积分"):(goods.shipping_price+"元");
		shippingDetail.setText("运费支付："+s);
		zipCode.setText("邮编："+addressBean.zipcode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xhc_title_left_btn:
			finish();
			break;
		case R.id.xhc_title_right_btn:
			requestExchange();
			break;
		default:
			break;
		}
	}
	
	private void requestExchange(){
		// Disabling the button stops a second order being sent while this one is pending.
		xhc_rightBtn.setClickable(false);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pid", goods.id));
		params.add(new BasicNameValuePair("uaid", addressBean.id));
		// s is the MD5 of the goods id followed by AppConfig.SECRET; shipping_payment is 1 for
		// money and 0 for coin.
		params.add(new BasicNameValuePair("s", CommonUtil.getMD5(goods.id+AppConfig.SECRET)));
		params.add(new BasicNameValuePair("shipping_payment", payWithMoney.isChecked()?"1":"0"));
		params.add(new BasicNameValuePair("note", note.getText().toString()));
		RemoteInvoke.request(exchangeHandler, "/order/buy", HTTP_EXCHANGE, params);
	}
}
