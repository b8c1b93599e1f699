/*
 * Shows one prize order from the shake-to-win flow: onCreate reads the order id from the intent,
 * requestOrderDetail posts it to the server, and the handler parses the reply into winningRecord
 * and fills the views through showOrderDetail. winningRecord and shareParams are set only inside
 * the handler, so the award link, the display code and the share path all depend on a valid reply
 * having arrived first. The back key opens the winning record list unless the "flag" extra was
 * true.
 */
package com.lb.duoduo.module.map;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.utils.JsonUtils2;
import com.lb.duoduo.common.utils.ScreenUtils;
import com.lb.duoduo.common.utils.StringUtils;
import com.lb.duoduo.common.views.SharePopupWindow;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.ShakeWinningRecordEntity;
import com.lb.duoduo.module.WebViewActivity;
import com.lb.duoduo.wxapi.WxApiManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity {
	private RelativeLayout awardContainer;
	private TextView titleView;
	private ImageView headerRightView;
	private ImageView headerLeftView;
	private TextView receiverNameView;
	private TextView telNumView;
	private TextView addressView;
	private TextView issueView;
	private ImageView awardImageView;
	private TextView awardDescView;
	private TextView awardPrizeView;
	private TextView awardOriPrizeView;
	private TextView totalPrizeView;
	private TextView receiveTimeView;
	private TextView deliveryStatusView;
	private TextView shipmentNumberView;
	private TextView activationCodeView;
	/**
	 * Parsed reply data; stays null until a reply carrying a non-null raffle arrives, and click
	 * code checks it before use.
	 */
	private ShakeWinningRecordEntity winningRecord;
	private String orderId;
	/**
	 * Read from the "flag" extra; false, which is also the value when the extra is absent, makes
	 * the back key open ShakeWinningRecordActivity before finishing.
	 */
	private boolean fromShakeRecord;

	/**
	 * Built in the handler from the parsed record; shareToPlatform does nothing while it is still
	 * null.
	 */
	private Bundle shareParams;

	private SharePopupWindow sharePopup;
	
	private final int defaultType = 1;
	
	private final int magicKey = 553779201;
	
	/**
	 * Receives the request outcome: what -1 carries an error text shown as a toast, and what 1
	 * carries the JSON reply.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				// Concatenating with an empty string turns any obj into text, so a null obj shows
				// as "null" instead of throwing.
				StringUtils.showToast(OrderDetailActivity.this, msg.obj + "");
				break;
			case 1:
				JSONObject result = (JSONObject) msg.obj;
				if (result != null) {
					// The record is read from the "data" key; optString returns a string even when
					// the key is absent, so a missing field reaches the parser instead of throwing
					// here.
					String dataStr = result.optString("data");
					winningRecord = JsonUtils2.fromJson(dataStr, ShakeWinningRecordEntity.class);
					// A record without raffle is dropped here because showOrderDetail dereferences
					// raffle without checking it.
					if (winningRecord == null || winningRecord.raffle == null) {
						break;
					}
					// The share link is the raffle's link_url, while the title and description are
					// fixed strings, so shareToPlatform's emptiness checks can only fail on the
					// link.
					shareParams = new Bundle();
					shareParams.putString("webpageUrl", winningRecord.raffle.link_url);
					shareParams.putString("title", "张三丰");
					shareParams.putString("description", "张三丰");
					showOrderDetail();
				}
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * Routes each share button to shareToPlatform with its own id; clicks from any other view are
	 * ignored.
	 */
	private View.OnClickListener shareClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.ll_frident:
				shareToPlatform(R.id.ll_frident);
				break;
			case R.id.ll_frident_circle:
				shareToPlatform(R.id.ll_frident_circle);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		initViews();
		bindListeners();
	}

	/**
	 * setContentView must run before the lookups below. An empty or missing order id shows a toast
	 * and finishes at once, so no request is sent.
	 */
	private void initViews() {
		setContentView(R.layout.activity_order_detail);
		headerLeftView = (ImageView) findViewById(R.id.iv_header_left);
		headerRightView = (ImageView) findViewById(R.id.iv_header_right);
		awardImageView = (ImageView) findViewById(R.id.iv_award_img);
		titleView = (TextView) findViewById(R.id.tv_header_center);
		receiverNameView = (TextView) findViewById(R.id.tv_receiver_name);
		telNumView = (TextView) findViewById(R.id.tv_tel_num);
		addressView = (TextView) findViewById(R.id.tv_address);
		issueView = (TextView) findViewById(R.id.tv_issue);
		awardContainer = (RelativeLayout) findViewById(R.id.rl_award_container);
		awardDescView = (TextView) findViewById(R.id.tv_award_desc);
		awardPrizeView = (TextView) findViewById(R.id.tv_award_prize);
		awardOriPrizeView = (TextView) findViewById(R.id.tv_award_ori_prize);
		totalPrizeView = (TextView) findViewById(R.id.tv_totle_prize);
		receiveTimeView = (TextView) findViewById(R.id.tv_receive_time);
		deliveryStatusView = (TextView) findViewById(R.id.tv_delivery_status);
		shipmentNumberView = (TextView) findViewById(R.id.tv_shipment_number);
		activationCodeView = (TextView) findViewById(R.id.tv_activation_code);

		orderId = getIntent().getStringExtra("order_id");
		fromShakeRecord = getIntent().getBooleanExtra("flag", false);
		titleView.setText("奖品详情");
		if (TextUtils.isEmpty(orderId)) {
			StringUtils.showToast(this, "订单id为空");
			finish();
		} else {
			requestOrderDetail();
		}
	}

	private void bindListeners() {
		headerLeftView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Opens the raffle's link page titled with the prize name; taps before a valid reply has
		// arrived do nothing.
		awardContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (winningRecord != null && winningRecord.raffle != null) {
					Intent i = new Intent(OrderDetailActivity.this, WebViewActivity.class);
					i.putExtra("url", winningRecord.raffle.link_url);
					i.putExtra("title", winningRecord.raffle_prize);
					startActivity(i);
				}
			}
		});
	}
	
	private void requestOrderDetail() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", orderId);
		// The value 1 passed here is the same what the handler treats as a successful reply.
		ApiClient.fetch(handler, "/indexpatch/raffle_order_detail", defaultType, "摇一摇订单详情", params);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled: without the flag the user lands on the winning record
		// list, otherwise this screen just closes.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (!fromShakeRecord) {
				Intent i = new Intent(this, ShakeWinningRecordActivity.class);
				startActivity(i);
				finish();
			} else {
				finish();
			}
		}
		return false;
	}
	
	/**
	 * Text fields fall back where the record has gaps: name and address show "-" when empty, and
	 * the zipcode goes on a second line only when both address and zipcode are present.
	 */
	private void showOrderDetail() {
		if (winningRecord != null) {
			if (TextUtils.isEmpty(winningRecord.name)) {
				receiverNameView.setText("-");
			} else {
				receiverNameView.setText(winningRecord.name);
			}
			telNumView.setText(winningRecord.phone);
			if (TextUtils.isEmpty(winningRecord.address)) {
				addressView.setText("-");
			} else if (TextUtils.isEmpty(winningRecord.zipcode)) {
				addressView.setText(winningRecord.address);
			} else {
				addressView.setText(winningRecord.address + "\n" + winningRecord.zipcode);
			}
			issueView.setText(winningRecord.group_name);
			awardDescView.setText(winningRecord.raffle_prize);
			awardPrizeView.setText("￥  " + winningRecord.raffle.raffle_money);
			awardOriPrizeView.setText("原价￥" + winningRecord.raffle.original_money);
			// setFlags replaces the existing paint flags with strike-through plus anti-aliasing,
			// so the original price appears crossed out.
			awardOriPrizeView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			String tmpStr = "含快递费￥" + winningRecord.raffle.express_money  + "   合计：￥" + winningRecord.order_pay_money;
			// The last ￥ marks the total. With express 5 and total 30 the text is "含快递费￥5
			// 合计：￥30", length 15, with the last ￥ at 12; the size span covers 13 to 15 ("30") and
			// the color span 12 to 15 ("￥30").
			int tmpIndex = tmpStr.lastIndexOf("￥");
			int tmpLength = tmpStr.length();
			Spannable builder = new SpannableString(tmpStr);
			builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.dp2px(getApplicationContext(), 18)), tmpIndex + 1, tmpLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new ForegroundColorSpan(Color.parseColor("#F9476D")), tmpIndex, tmpLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			totalPrizeView.setText(builder);
			if (!TextUtils.isEmpty(winningRecord.date_add)) {
				// date_add is parsed as a long, so a non-numeric value throws
				// NumberFormatException here; an empty one takes the unknown branch instead.
				String receiveTimeText = StringUtils.formatTime(Long.parseLong(winningRecord.date_add), "yyyy.MM.dd HH:mm");
				receiveTimeView.setText("领取时间：" + receiveTimeText);
			} else {
				receiveTimeView.setText("领取时间：" + "未知");
			}
			if (!TextUtils.isEmpty(winningRecord.raffle_img)) {
				// The thumbnail is requested square, at 80dp converted to pixels for both width
				// and height.
				int size = ScreenUtils.dp2px(this, 80);
				String imgUrl = StringUtils.getThumbnailUrl(winningRecord.raffle_img, size, size);
				ImageLoader.getInstance().displayImage(imgUrl, awardImageView);
			}
			if (TextUtils.isEmpty(winningRecord.order_express)) {
				shipmentNumberView.setText("物流单号：" + "-");
			} else {
				shipmentNumberView.setText("物流单号：" + winningRecord.order_express);
			}
			// For gift_type "0" the label follows order_status, then order_pay, then
			// order_goods_status; for example status 0, pay 1, goods 1 gives shipped, and any
			// unlisted combination leaves the label empty. Other gift types are either abandoned
			// (-1) or finished.
			String orderStatusStr = "";
			if ("0".equals(winningRecord.raffle.gift_type)) {
				if ("0".equals(winningRecord.order_status)) {
					if ("0".equals(winningRecord.order_pay)) {
						orderStatusStr = "未支付";
					} else if ("1".equals(winningRecord.order_pay)) {
						if ("0".equals(winningRecord.order_goods_status)) {
							orderStatusStr = "已支付";
						} else if ("1".equals(winningRecord.order_goods_status)) {
							orderStatusStr = "已发货";
						}
					}
				} else if ("1".equals(winningRecord.order_status)) {
					orderStatusStr = "已完成";
				} else if ("-1".equals(winningRecord.order_status)) {
					orderStatusStr = "已放弃";
				}
			} else {
				if ("-1".equals(winningRecord.order_status)) {
					orderStatusStr = "已放弃";
				} else {
					orderStatusStr = "已完成";
				}
			} 
			// Html.fromHtml renders the font tag, so only the status word is colored.
			String deliveryStatusStr = "配送状态：<font color='#28A0FD'>" + orderStatusStr + "</font>";
			deliveryStatusView.setText(Html.fromHtml(deliveryStatusStr));
			// Without a code the whole row is hidden rather than shown blank.
			if (!TextUtils.isEmpty(winningRecord.raffle.code)) {
				activationCodeView.setText("激活码：" + winningRecord.raffle.code);
			} else {
				activationCodeView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Checks link, title and description in that order and shows a tip for the first empty one;
	 * shareWebpage gets 0 for the friend button and 1 for the circle button.
	 */
	private void shareToPlatform(int resId) {
		if (shareParams != null) {
			if (StringUtils.isEmpty(shareParams.getString("webpageUrl"))) {
				StringUtils.showTip(this, "分享链接为空");
			} else if (StringUtils.isEmpty(shareParams.getString("title"))) {
				StringUtils.showTip(this, "分享标题为空");
			} else if (StringUtils.isEmpty(shareParams.getString("description"))) {
				StringUtils.showTip(this, "分享内容为空");
			} else {
				switch (resId) {
				case R.id.ll_frident:
					WxApiManager.getInstance().shareWebpage(shareParams, 0);
					break;
				case R.id.ll_frident_circle:
					WxApiManager.getInstance().shareWebpage(shareParams, 1);
					break;
				default:
					break;
				}
				sharePopup.dismiss();
			}
		}
	}
}
