/*
 * Shows one order for a family travel product. The order id comes in the launching intent and is
 * requested at startup, and the reply is parsed into an entity whose fields fill the page. The
 * back arrow and the back key make the same choice between opening ShakeWinningRecordActivity and
 * just closing. Tapping the product block opens the activity detail once the order has loaded.
 */
package com.lb.duoduo.module.map;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.utils.StringUtils;
import com.lb.duoduo.common.utils.DateUtils;
import com.lb.duoduo.common.utils.JsonUtils2;
import com.lb.duoduo.common.utils.ScreenUtils;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.ActivityPayListEntity;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 亲子旅游订单详情
 */
public class MapActivityOrderDetailActivity extends BaseActivity {

	private ImageView backView, productImageView;
	private TextView nameView, phoneView, orderNumView, descView, numView,
			landmarkView, nameDescView, titleView, moneyView, originalMoneyView,
			paidView, paidTimeView, statusView;
	private String orderId;
	private RelativeLayout awardContainer;
	private ActivityPayListEntity payList;
	/**
	 * Overwritten in initViews from the "flag" extra, which defaults to false, so a launch without
	 * that extra sends back navigation to the record screen.
	 */
	private boolean returnToRecord = true;// 为false时返回会跳到中奖记录页面
	final static int typeOrderDetail = 0X01;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject jsonObject = null;
			switch (msg.what) {
			// The "data" object is parsed into payList, and the views are filled only when a reply
			// object is present.
			case typeOrderDetail:
				jsonObject = (JSONObject) msg.obj;
				if (jsonObject != null) {
					String jsonData = jsonObject.optString("data");
					payList = JsonUtils2.fromJson(jsonData, ActivityPayListEntity.class);
					showOrderDetail();
				}
				break;
			// msg.obj becomes the toast text through string concatenation, so a null shows as
			// "null".
			case -1:
				String info = (msg.obj+"");
				StringUtils.showToast(MapActivityOrderDetailActivity.this, info);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		setListeners();
	}

	private void initViews() {
		// The content view is set here rather than in onCreate and must come before the
		// findViewById calls below.
		setContentView(R.layout.activity_mapactivity_order_detail);
		backView = (ImageView) findViewById(R.id.iv_header_left);
		productImageView = (ImageView) findViewById(R.id.iv_product_img);
		titleView = (TextView) findViewById(R.id.tv_header_center);
		nameView = (TextView) findViewById(R.id.tv_receiver_name);
		phoneView = (TextView) findViewById(R.id.tv_tel_num);
		orderNumView = (TextView) findViewById(R.id.tv_order_num);
		descView = (TextView) findViewById(R.id.tv_product_desc);
		awardContainer = (RelativeLayout) findViewById(R.id.ll_award_container);
		numView = (TextView) findViewById(R.id.tv_product_num);
		landmarkView = (TextView) findViewById(R.id.tv_landmark_name);
		nameDescView = (TextView) findViewById(R.id.tv_name_desc);
		originalMoneyView = (TextView) findViewById(R.id.tv_product_orimoney);
		moneyView = (TextView) findViewById(R.id.tv_product_money);
		paidView = (TextView) findViewById(R.id.tv_actually_paid);
		paidTimeView = (TextView) findViewById(R.id.tv_paid_time);
		statusView = (TextView) findViewById(R.id.tv_paid_status);

		orderId = getIntent().getStringExtra("order_id");
		returnToRecord = getIntent().getBooleanExtra("flag", false);
		LogUtils.e("---order_id" + orderId);
		titleView.setText("订单详情");
		// Without an order id nothing can be requested, so the screen closes after a toast.
		if (TextUtils.isEmpty(orderId)) {
			StringUtils.showToast(this, "订单id为空");
			finish();
		} else {
			requestOrderDetail();
		}
	}

	private void setListeners() {
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same branching as onKeyDown: when returnToRecord is false, the record screen
				// opens with mark "order" before this one finishes.
				if (!returnToRecord) {
					Intent intent = new Intent(MapActivityOrderDetailActivity.this, ShakeWinningRecordActivity.class);
					intent.putExtra("mark", "order");
					startActivity(intent);
					finish();
				} else {
					finish();

				}
			}
		});
		awardContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps before the detail reply arrives are ignored, because amap_id comes from
				// payList.
				Intent intent = new Intent(MapActivityOrderDetailActivity.this, FamilyActivitiesDetailActivity.class);
				if (payList == null) {
					return;
				}
				intent.putExtra("amap_id", payList.amap_id);
				LogUtils.e("amap_id----" + payList.amap_id);
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The method returns false for every key, so no key event is reported as consumed here,
		// including back after it is handled above.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!returnToRecord) {
				Intent intent = new Intent(MapActivityOrderDetailActivity.this, ShakeWinningRecordActivity.class);
				intent.putExtra("mark", "order");
				startActivity(intent);
				finish();
			} else {
				finish();
			}
		}
		return false;
	}

	// 亲子活动旅游产品订单详情
	private void requestOrderDetail() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", orderId); // 订单id
		ApiClient.request(handler, "/map/order_detail", typeOrderDetail, "亲子活动旅游产品订单详情", params);
	}

	/**
	 * 给收货人信息赋值
	 */
	private void showOrderDetail() {
		if (payList != null) {
			// An empty name or order id shows "-"; the phone number is shown as given.
			if (TextUtils.isEmpty(payList.name)) {
				nameView.setText("-");
			} else {
				nameView.setText(payList.name);
			}
			phoneView.setText(payList.phone);
			if (TextUtils.isEmpty(payList.order_id)) {
				orderNumView.setText("-");
			} else {
				orderNumView.setText(payList.order_id);
			}

			if (!TextUtils.isEmpty(payList.img_url)) {
				// The thumbnail is requested at 60dp converted to pixels, for both width and
				// height.
				int width = ScreenUtils.dip2px(MapActivityOrderDetailActivity.this, 60.0F);
				String icon = StringUtils.getThumbUrl(payList.img_url, width, width);
				ImageLoader.getInstance().displayImage(icon, productImageView);
			}

			moneyView.setText("￥" + payList.order_pay_money);
			descView.setText(payList.title);
			numView.setText("X" + payList.buy_num);
			landmarkView.setText(payList.landmark_name);
			originalMoneyView.setText("原价:￥" + payList.ori_money);
			// The strike-through flag marks the original price as superseded by the paid amount.
			originalMoneyView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			paidView.setText("￥" + payList.order_pay_money);
			if (!TextUtils.isEmpty(payList.date_add)) {
				// date_add holds seconds, and multiplying by 1000 gives milliseconds; for example,
				// "1500000000" becomes 1500000000000. A non-numeric value would throw
				// NumberFormatException.
				long addTime = Long.parseLong(payList.date_add) * 1000;
				String phase = DateUtils.formatDate(addTime, "yyyy-MM-dd HH:mm");
				paidTimeView.setText(phase);
			}
			// Status mapping: order_status "0" shows 立即支付 for order_pay "0", 支付成功 for "1" and 支付失败
			// for anything else. Status "-1" shows 已取消, and every other status shows 支付失败.
			if ("0".equals(payList.order_status)) {
				if ("0".equals(payList.order_pay)) {
					statusView.setText("立即支付");
				} else if ("1".equals(payList.order_pay)) {
					statusView.setText("支付成功");
				} else {
					statusView.setText("支付失败");
				}
			} else if ("-1".equals(payList.order_status)) {
				statusView.setText("已取消");
			} else {
				statusView.setText("支付失败");
			}
		}
	}

}
