/*
 * Confirms and pays for an order on one screen, which runs in one of three modes picked in
 * initData from the launching intent: an activity order (isActivity with an
 * ActivityPayListEntity), an existing crazy-playmate order (CrazyOrderInfoEntity), or a new order
 * built from a PriceEntity. Tapping pay either calls the WeChat or Alipay manager with prepay data
 * already on the order, or first posts the new order to /crazy/order and pays from the response in
 * the handler. A "pay result" broadcast caught by the inner receiver feeds onPayResult, which on
 * success posts a payment query whose answer, back in the handler, opens the matching order detail
 * screen.
 */
package com.lb.duoduo.module.crazyplaymate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.alipay.AlipayManager;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.utils.CommonUtils;
import com.lb.duoduo.common.utils.ConfigUtils;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.ActivityPayListEntity;
import com.lb.duoduo.module.Entity.CrazyOrderInfoEntity;
import com.lb.duoduo.module.Entity.PriceEntity;
import com.lb.duoduo.module.Entity.ShakeCommitOrderSuccessEntity;
import com.lb.duoduo.module.Entity.WeixinResultEntity;
import com.lb.duoduo.module.map.MapActivityOrderDetailActivity;
import com.lb.duoduo.wxapi.WxApiManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 疯狂玩伴随游订单详情界面
 */
public class TravelOrderDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * View references are filled by initViews, which onCreate calls before initData because
	 * initData writes into these views.
	 */
	private ImageView			leftHeaderButton;
	private TextView			headerCenterView;
	private TextView			activityDateView;
	private TextView			travelTitleView;
	private TextView			standardView;
	private TextView			travelDateView;
	private TextView			amountView;
	private TextView			priceView;
	private TextView			allPriceView;
	private TextView			payButton;
	private TextView			dateView;
	private ImageView			showImageView;
	private EditText			nameEdit;
	private EditText			phoneEdit;
	private EditText			noticeEdit;
	private RelativeLayout		wechatPayLayout;
	private RelativeLayout		alipayLayout;
	private RelativeLayout		descLayout;
	private TextView			noteLineView;
	private ImageView			wechatCheckIcon;
	private ImageView			alipayCheckIcon;
	private TextView			selectView;
	private View				positionView;

	/**
	 * Source of every display and request field for a new order; read only when neither isActivity
	 * nor an existing crazy order is present, so that intent must carry it.
	 */
	private PriceEntity			priceEntity;

	// 数据
	private String				payMoney;				//总价格
	private String				deposit;				//定金
	private String				buyNum;					//购买数量
	private String				tripDate;				//出发日期
	private String				standard;				//行程标准
	private String				title;					//标题
	private String				imageUrl;				//旅行图片地址
	private String				name;
	private String				phone;
	private String				orderDesc;
	private String				payment;				//支付方式 wxpay:微信 alipay:支付宝
	/**
	 * Trip and activity ids are filled only in the two crazy-order modes; for a new order both
	 * must be non-empty and both go into the request sign.
	 */
	private String				tripId;
	private String				activityId;

	private Gson				gson						= new Gson();

	// 微信支付相关
	private WeixinResultEntity	weixinResult;

	// 用来存储订单详情数据
	private CrazyOrderInfoEntity crazyOrderInfo;
	/**
	 * Order passed under the extra key "oriderEntity" and read only when isActivity is true; it
	 * carries its own prepay fields, so this mode never calls /crazy/order.
	 */
	private ActivityPayListEntity	activityPayList;
	/**
	 * Passed to Alipay and as the "flag" extra of the detail screen; set false for a new order and
	 * true for an existing crazy order or an activity order.
	 */
	private boolean				fromActivity				= false;
	/**
	 * Comes from the existing order in initData, or from the create-order response in handler case
	 * 1; onPayResult sends it to /crazy/query_pay.
	 */
	private String				orderId;

	/**
	 * Last code read from a "pay result" broadcast; -3 when the broadcast carries no "code" extra.
	 */
	private int					payResultCode;
	private MyCrazyReceiver		payResultReceiver;

	/**
	 * Request type given to Alipay for crazy orders created here; activity orders pass 3 instead.
	 */
	private final int			requestType					= 2;

	private ShakeCommitOrderSuccessEntity		commitOrderResult;

	/**
	 * Receives ApiClient replies on the main thread; the what values 1, 2 and 3 match the codes
	 * passed to ApiClient.post in onClick and onPayResult.
	 */
	private Handler				handler						= new Handler() {
																@Override
																public void handleMessage(android.os.Message msg) {
																	super.handleMessage(msg);
																	switch (msg.what) {
																	// Codes -1 and -2 only show the message object as a
																	// long toast.
																	case -1:
																		Toast.makeText(TravelOrderDetailActivity.this, "" + msg.obj, Toast.LENGTH_LONG).show();
																		break;
																	case -2:
																		Toast.makeText(TravelOrderDetailActivity.this, "" + msg.obj, Toast.LENGTH_LONG).show();
																		break;
																	case 1:
																		// Create-order reply: parses the JSON into
																		// ShakeCommitOrderSuccessEntity, keeps the server's
																		// order id, then pays with the method chosen on
																		// screen using the returned prepay id, nonce,
																		// timestamp and sign.
																		JSONObject objObj = (JSONObject) msg.obj;
																		commitOrderResult = gson.fromJson("" + objObj, ShakeCommitOrderSuccessEntity.class);
																		if (commitOrderResult != null) {
																			// orderId must be saved here, before paying, because
																			// the later payment query in onPayResult reads it.
																			orderId = commitOrderResult.data.result.$id;
																			if (commitOrderResult != null) {
																				// Any payment value other than "wxpay" or "alipay"
																				// starts no payment.
																				if ("wxpay".equals(payment))
																					WxApiManager.getInstance().sendPayRequest(getApplicationContext(), commitOrderResult.data.prepay_id,
																							commitOrderResult.data.nonce_str, commitOrderResult.data.time_stamp + "",
																							commitOrderResult.data.sign);
																				else if ("alipay".equals(payment))
																					AlipayManager.getInstance().pay(TravelOrderDetailActivity.this, title, orderDesc + "[CRAZY]", payMoney, orderId, fromActivity, requestType);
																			}
																		}
																		break;
																	case 2:
																		// Crazy-order payment query: only a reply whose data
																		// result is true opens CrazyOrderDetailActivity and
																		// closes this screen; a false result leaves the
																		// screen open.
																		Intent intent;
																		// 支付结果查询
																		JSONObject objResult2 = (JSONObject) msg.obj;
																		if (objResult2 != null) {
																			weixinResult = gson.fromJson("" + objResult2, WeixinResultEntity.class);
																			if (weixinResult != null && weixinResult.getData().isResult()) {
																				intent = new Intent(TravelOrderDetailActivity.this, CrazyOrderDetailActivity.class);
																				intent.putExtra("order_id", orderId);
																				intent.putExtra("flag", fromActivity);
																				startActivity(intent);
																				finish();
																			}
																		}
																		break;
																	case 3:
																		// 亲子活动支付结果查询
																		JSONObject objResult = (JSONObject) msg.obj;
																		if (objResult != null) {
																			weixinResult = gson.fromJson("" + objResult, WeixinResultEntity.class);
																			if (weixinResult != null && weixinResult.getData().isResult()) {
																				// Activity payment query: on success shows a toast
																				// and opens the map activity order detail with the
																				// activity order id and a true flag.
																				fromActivity = true;
																				Toast.makeText(TravelOrderDetailActivity.this, "支付成功", Toast.LENGTH_LONG).show();
																				intent = new Intent(TravelOrderDetailActivity.this, MapActivityOrderDetailActivity.class);
																				intent.putExtra("order_id", activityPayList.order_id);
																				intent.putExtra("flag", fromActivity);
																				startActivity(intent);
																				finish();
																			}
																		}
																		break;
																	// Code -3 shows the message through
																	// CommonUtils.showMessage instead of a toast.
																	case -3:
																		CommonUtils.showMessage(""+msg.obj);
																		break;
																	}
																}
															};

															@Override
															protected void onCreate(Bundle savedInstanceState) {
																// Order matters: views are bound first, initData
																// fills them, and listeners are attached last.
																super.onCreate(savedInstanceState);
																setContentView(R.layout.travel_order_detail);
																initViews();
																initData();
																setListeners();
															}

															private void setListeners() {
																leftHeaderButton.setOnClickListener(this);
																wechatPayLayout.setOnClickListener(this);
																alipayLayout.setOnClickListener(this);
																payButton.setOnClickListener(this);
															}

															/**
															 * Chooses the mode from the intent extras and copies
															 * the order fields into this class's strings; the
															 * block at the end then fills the shared views from
															 * whatever the chosen branch set.
															 */
															private void initData() {
																Intent intent = getIntent();
																crazyOrderInfo = intent.getParcelableExtra("crazyOrderEntity");
																priceEntity = (PriceEntity) intent.getSerializableExtra("priceEntity");
																activityPayList = intent.getParcelableExtra("oriderEntity");
																// Activity mode needs activityPayList; if it is
																// missing, none of its fields are copied and only
																// the shared display block below runs.
																isActivity = intent.getBooleanExtra("isActivity", false);
																if(isActivity){
																	if(activityPayList!=null){
																		fromActivity = true;
																		title = activityPayList.title;
																		payMoney = activityPayList.order_pay_money;
																		buyNum = activityPayList.buy_num;
																		// date_add is in seconds and is scaled to
																		// milliseconds before formatting, e.g. "60" becomes
																		// 60000.
																		tripDate = CommonUtils.formatDate(Long.parseLong(activityPayList.date_add)*1000l);
																		imageUrl = activityPayList.img_url;
																		name = activityPayList.name;
																		nameEdit.setText(name);
																		nameEdit.setEnabled(false);
																		phone = activityPayList.phone;
																		phoneEdit.setText(phone);
																		phoneEdit.setEnabled(false);
																		orderDesc = activityPayList.order_desc;
																		// With no remark, the remark row and its divider
																		// line are hidden rather than shown empty.
																		if(TextUtils.isEmpty(orderDesc)){
																			descLayout.setVisibility(View.GONE);
																			noteLineView.setVisibility(View.GONE);
																		}
																		noticeEdit.setText(orderDesc);
																		noticeEdit.setEnabled(false);
																		activityDateView.setVisibility(View.VISIBLE);
																		// INVISIBLE, not GONE, hides the standard and amount
																		// texts while keeping their space; the product count
																		// moves to activityDateView.
																		standardView.setVisibility(View.INVISIBLE);
																		amountView.setVisibility(View.INVISIBLE);
																		activityDateView.setText("产品数量:" + buyNum);
																		payButton.setText("立即支付");
																		// The order fixes the payment method: the unused
																		// method's row is hidden, both rows are disabled and
																		// the chosen icon is checked.
																		payment = activityPayList.payment;
																		selectView.setText("");
																		positionView.setVisibility(View.GONE);
																		if("wxpay".equals(payment)){
																			wechatPayLayout.setEnabled(false);
																			alipayLayout.setEnabled(false);
																			alipayLayout.setVisibility(View.GONE);
																			wechatCheckIcon.setImageResource(R.drawable.icon_choose_sel);
																			alipayCheckIcon.setImageResource(R.drawable.icon_choose_nor);
																		}else if("alipay".equals(payment)){
																			wechatPayLayout.setEnabled(false);
																			alipayLayout.setEnabled(false);
																			wechatPayLayout.setVisibility(View.GONE);
																			wechatCheckIcon.setImageResource(R.drawable.icon_choose_nor);
																			alipayCheckIcon.setImageResource(R.drawable.icon_choose_sel);
																		}
																	}
																	
																}else{
																	
																// New order: numeric price fields become strings by
																// concatenation, and name, phone and remark stay
																// editable for the user to fill in.
																if (crazyOrderInfo == null) {
																	fromActivity = false;
																	title = priceEntity.title;
																	tripId = priceEntity.crazyTripId;
																	activityId = priceEntity.crazyActivityId;
																	// dataAllPrice becomes the amount sent to Alipay and
																	// shown as the deposit total.
																	payMoney = priceEntity.dataAllPrice + "";
																	deposit = priceEntity.dPrice + "";
																	buyNum = priceEntity.buyNum + "";
																	tripDate = priceEntity.tripDate;
																	standard = priceEntity.standard;
																	imageUrl = priceEntity.img;

																} else {
																	// Existing crazy order: the contact fields are
																	// locked to the stored values, and the payment
																	// method is taken from the order.
																	fromActivity = true;
																	title = crazyOrderInfo.title;
																	tripId = crazyOrderInfo.trip.id;
																	activityId = crazyOrderInfo.trip.activity_id;
																	payMoney = crazyOrderInfo.order_pay_money + "";
																	deposit = crazyOrderInfo.trip.deposit + "";
																	buyNum = crazyOrderInfo.buy_num + "";
																	tripDate = crazyOrderInfo.trip_date;
																	standard = crazyOrderInfo.trip.title;
																	imageUrl = crazyOrderInfo.img_url;
																	name = crazyOrderInfo.name;
																	nameEdit.setText(name);
																	nameEdit.setEnabled(false);
																	phone = crazyOrderInfo.phone;
																	phoneEdit.setText(phone);
																	phoneEdit.setEnabled(false);
																	orderDesc = crazyOrderInfo.order_desc;
																	// An empty remark is replaced by a fixed
																	// placeholder, which is then also part of the Alipay
																	// description on pay.
																	if(TextUtils.isEmpty(orderDesc)){
																		orderDesc = "无备注";
																	}
																	payment = crazyOrderInfo.payment;
																	if("wxpay".equals(payment)){
																		wechatPayLayout.setEnabled(false);
																		alipayLayout.setEnabled(false);
																		positionView.setVisibility(View.GONE);
																		alipayLayout.setVisibility(View.GONE);
																		wechatCheckIcon.setImageResource(R.drawable.icon_choose_sel);
																		alipayCheckIcon.setImageResource(R.drawable.icon_choose_nor);
																	}else if("alipay".equals(payment)){
																		wechatPayLayout.setEnabled(false);
																		wechatPayLayout.setVisibility(View.GONE);
																		positionView.setVisibility(View.GONE);
																		alipayLayout.setEnabled(false);
																		wechatCheckIcon.setImageResource(R.drawable.icon_choose_nor);
																		alipayCheckIcon.setImageResource(R.drawable.icon_choose_sel);
																	}
																	selectView.setText("");
																	noticeEdit.setText(orderDesc);
																	noticeEdit.setEnabled(false);

																	// The existing order's id is kept so a later
																	// successful payment can be queried without creating
																	// a new order.
																	orderId = crazyOrderInfo.order_id;
																	payButton.setText("立即支付");
																}
																}
																// A thumbnail query suffix is appended to the image
																// URL before loading.
																ImageLoader.getInstance().displayImage(imageUrl + "?imageMogr2/thumbnail/260x260", showImageView);
																travelTitleView.setText(title);
																standardView.setText(standard);
																dateView.setText("出发日期:" + tripDate);
																travelDateView.setText(title);
																amountView.setText("产品数量:" + buyNum);
																// The unit-price label shows the deposit, and the
																// total label shows payMoney.
																priceView.setText("产品单价:" + deposit);
																allPriceView.setText("定金合计：￥" + payMoney);
															}

															/**
															 * Binds the views, sets the default payment to
															 * "wxpay" and registers the pay result receiver;
															 * initData may later replace the payment value.
															 */
															private void initViews() {
																leftHeaderButton = (ImageView) findViewById(R.id.iv_header_left);
																headerCenterView = (TextView) findViewById(R.id.tv_header_center);
																activityDateView = (TextView) findViewById(R.id.tv_activity_date);
																travelTitleView = (TextView) findViewById(R.id.tv_travel_title);
																standardView = (TextView) findViewById(R.id.tv_travel_standard);
																travelDateView = (TextView) findViewById(R.id.tv_travel_date);
																amountView = (TextView) findViewById(R.id.tv_travel_amount);
																priceView = (TextView) findViewById(R.id.tv_travel_price);
																allPriceView = (TextView) findViewById(R.id.tv_travel_allprice);
																payButton = (TextView) findViewById(R.id.tv_topay);
																dateView = (TextView) findViewById(R.id.tv_6);
																showImageView = (ImageView) findViewById(R.id.iv_travel_show);
																nameEdit = (EditText) findViewById(R.id.edt_travel_name);
																phoneEdit = (EditText) findViewById(R.id.edt_travel_telephone);
																noticeEdit = (EditText) findViewById(R.id.edt_travel_notice);
																wechatPayLayout = (RelativeLayout) findViewById(R.id.rl_pay_wechat);
																alipayLayout = (RelativeLayout) findViewById(R.id.rl_pay_alipay);
																wechatCheckIcon = (ImageView) findViewById(R.id.iv_pay_wechat);
																alipayCheckIcon = (ImageView) findViewById(R.id.iv_pay_alipay);
																descLayout = (RelativeLayout)findViewById(R.id.rl_desc);
																noteLineView = (TextView)findViewById(R.id.tv_xian);
																selectView = (TextView)findViewById(R.id.tv_select);
																positionView = findViewById(R.id.vw_position);
																payment = "wxpay";
																if (payResultReceiver == null) {
																	payResultReceiver = new MyCrazyReceiver();
																}
																// Registration here is undone in onDestroy; the
																// receiver listens only for the action string "pay
																// result".
																IntentFilter intentFilter = new IntentFilter();
																intentFilter.addAction("pay result");
																registerReceiver(payResultReceiver, intentFilter);

																headerCenterView.setText("订单确认");

															}
															/**
															 * True when the intent's "isActivity" extra is set;
															 * it selects the activity branch in initData,
															 * onClick and onPayResult.
															 */
															private boolean isActivity = false;
															@Override
															protected void onDestroy() {
																// Unregisters the receiver registered in initViews.
																if (payResultReceiver != null)
																	unregisterReceiver(payResultReceiver);
																super.onDestroy();
															}

															@Override
															public void onClick(View view) {
																// Handles back, the two payment method rows and the
																// pay button.
																switch (view.getId()) {
																case R.id.iv_header_left:
																	finish();
																	break;
																case R.id.rl_pay_wechat:
																	// Only a new order, with no existing crazy order,
																	// may switch methods; the icons and the payment
																	// field change together so the request matches the
																	// screen.
																	if(crazyOrderInfo == null){
																		wechatCheckIcon.setImageResource(R.drawable.icon_choose_sel);
																		alipayCheckIcon.setImageResource(R.drawable.icon_choose_nor);
																		payment = "wxpay";
																	}else{
																		wechatPayLayout.setEnabled(false);
																		alipayLayout.setEnabled(false);
																	}
																	
																	break;
																case R.id.rl_pay_alipay:
																	if(crazyOrderInfo == null){
																		wechatCheckIcon.setImageResource(R.drawable.icon_choose_nor);
																		alipayCheckIcon.setImageResource(R.drawable.icon_choose_sel);
																		payment = "alipay";
																	}else{
																		wechatPayLayout.setEnabled(false);
																		alipayLayout.setEnabled(false);
																	}
																	
																	break;
																case R.id.tv_topay:
																    // A "com.broadcast.crazyplaymate.topay" broadcast
																    // goes out on every pay tap, before any check or
																    // request.
																    Intent intent = new Intent("com.broadcast.crazyplaymate.topay");
																    Log.d("receive", "广播发送");
																    sendBroadcast(intent, null);
																	// Activity mode pays directly with the prepay fields
																	// stored on the order; the Alipay description is
																	// tagged "[MAPACT]".
																	if(isActivity){
																		if(activityPayList!=null){
																			if ("wxpay".equals(payment)) {
																				WxApiManager.getInstance().sendPayRequest(getApplicationContext(), activityPayList.prepayid, activityPayList.noncestr, activityPayList.timestamp, activityPayList.sign);
																			}
																			else if ("alipay".equals(payment)) {
																				AlipayManager.getInstance().pay(TravelOrderDetailActivity.this, activityPayList.title, activityPayList.order_desc + "[MAPACT]", payMoney, activityPayList.order_id, true,
																										3);
																			}
																		}
																	}else{
																		// New order: the current field texts are read, the
																		// phone is checked, and only then is the order
																		// posted.
																		if (crazyOrderInfo == null) {
																			name = "" + nameEdit.getText();
																			phone = "" + phoneEdit.getText();
																			boolean isOkphone = isValidPhone(phone);
																			orderDesc = "" + noticeEdit.getText();
																			String secret = ConfigUtils.getValue("benben_secret");
																			// The remark may be empty, but the ids, name,
																			// payment, count and date must all be non-empty.
																			if (CommonUtils.isEmpty(tripId) || CommonUtils.isEmpty(activityId) || CommonUtils.isEmpty(name) || CommonUtils.isEmpty(payment) || CommonUtils.isEmpty(buyNum) || CommonUtils.isEmpty(tripDate)) {
																				Toast.makeText(TravelOrderDetailActivity.this, "资料不完整", Toast.LENGTH_LONG).show();
																			} else {
																				if(isOkphone){
																					// The sign is made from the fields joined in this
																					// exact order plus a configured secret; the remark
																					// is not included, and reordering changes the sign.
																					String sign = CommonUtils.makeSign(tripId + activityId + name + phone + payment + buyNum + tripDate + secret);
																					if (sign != null) {
																						Map<String, String> params = new HashMap<String, String>();
																						params.put("crazy_trip_id", tripId);
																						params.put("crazy_activity_id", activityId);
																						params.put("name", name);
																						params.put("mobile", phone);
																						params.put("payment", payment);
																						params.put("buy_num", buyNum);
																						params.put("trip_date", tripDate);
																						params.put("desc", orderDesc);
																						params.put("sign", sign);
																						// The reply reaches the handler as what 1, which
																						// starts the payment.
																						ApiClient.post(handler, "/crazy/order", 1, "疯狂玩伴下单", params);
																					}
																				}else{
																					Toast.makeText(TravelOrderDetailActivity.this, "请输入正确的手机格式", Toast.LENGTH_LONG).show();
																				}
																			}
																		} else {
																			// An existing order pays with the prepay data stored
																			// on it; Alipay receives the order total as the
																			// amount and request type 2.
																			payment = crazyOrderInfo.payment;
																			if ("wxpay".equals(payment))
																				WxApiManager.getInstance().sendPayRequest(getApplicationContext(), crazyOrderInfo.prepayid, crazyOrderInfo.noncestr, crazyOrderInfo.timestamp,
																						crazyOrderInfo.sign);
																			else if ("alipay".equals(payment))
																				AlipayManager.getInstance().pay(TravelOrderDetailActivity.this, crazyOrderInfo.name, crazyOrderInfo.order_desc + "[CRAZY]", payMoney, crazyOrderInfo.order_id, true,
																										2);
																		}
																	}
																	
																	break;
																}
															}

															/**
																* 验证手机格式
																*/
															public static boolean isValidPhone(String phones) {
																boolean isCorrect = true;
																if (TextUtils.isEmpty(phones)) {
																	isCorrect = false;
																} else {
																	// Accepts exactly eleven digits: a leading 1, then
																	// one of 3, 7, 5 or 8, then nine digits;
																	// "13812345678" passes and "12812345678" fails.
																	String regex = "[1][3758]\\d{9}";
																	isCorrect = phones.matches(regex);
																}
																return isCorrect;
															}

															// 支付回调处理
															public class MyCrazyReceiver extends BroadcastReceiver {

																@Override
																public void onReceive(Context context, Intent intent) {
																	if ("pay result".equals(intent.getAction())) {
																		// A missing code reads as -3, which onPayResult
																		// ignores because it acts only on 0, -1 and -2.
																		payResultCode = intent.getIntExtra("code", -3);
																		onPayResult(payResultCode);
																	}
																}
															}

															/**
															 * Code 0 starts a server payment query, crazy or
															 * activity by isActivity, whose answer arrives in
															 * handler case 2 or 3; code -1 only shows a failure
															 * toast; code -2 is a cancel.
															 */
															public void onPayResult(int payResultCode) {
																if (payResultCode == 0) {
																	Map<String, String> paramsResult = new HashMap<String, String>();
																	if(!isActivity){
																		paramsResult.put("order_id", orderId);
																		ApiClient.post(handler, "/crazy/query_pay", 2, "疯狂玩伴-支付查询", paramsResult);
																	}else{
																		paramsResult.put("order_id", activityPayList.order_id);
																		ApiClient.post(handler, "/map/query_pay", 3, "亲子活动_支付查询", paramsResult);
																	}
																}
																if (payResultCode == -1) {
																	Toast.makeText(TravelOrderDetailActivity.this, "支付失败", Toast.LENGTH_LONG).show();
																} else if (payResultCode == -2) {
																	// On cancel, a new or activity order shows a
																	// reminder; activity mode closes at once, and a new
																	// crazy order opens the playmate list after one
																	// second. An existing order just closes.
																	if (crazyOrderInfo == null) {
																		Toast.makeText(TravelOrderDetailActivity.this, "支付取消,请继续完成支付", Toast.LENGTH_SHORT).show();
																		if(isActivity){
																			finish();
																		}else{
																			// The one-second delay lets the short toast show
																			// before PlaymateListActivity opens with
																			// "ismapclick" set to true.
																			new Handler().postDelayed(new Runnable() {
																				
																				@Override
																				public void run() {
																					Intent ismapIntent = new Intent(TravelOrderDetailActivity.this,PlaymateListActivity.class);
																					ismapIntent.putExtra("ismapclick", true);
																					startActivity(ismapIntent);
																					finish();
																				}
																			}, 1000);
																		}
																	} else {
																		finish();
																	}

																}
															}

}
