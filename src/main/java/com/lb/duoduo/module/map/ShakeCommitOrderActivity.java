/*
 * Collects shipping details and a payment method for a won shake prize, or reopens an existing
 * winning record for payment. It then places the order and starts a "wxpay" or "alipay" payment.
 * onCreate fills the form either from a serialized winning record (read-only fields, fixed payment
 * method) or from intent extras (editable fields, amount computed from express fee plus raffle
 * money). The pay button leads to submitOrder, and each request's result reaches the Handler by
 * its what code; a created order hands the returned ids to the pay managers. Payment outcomes come
 * back as a "pay result" broadcast to MyReceiver, which calls onPayResult to query the order or
 * show a result. The needPay extra ("2", "0" or "92") chooses the form layout, the request sent
 * and how back and results behave.
 */
package com.lb.duoduo.module.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.alipay.AlipayManager;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.MessageDialog;
import com.lb.duoduo.common.utils.ConfigUtils;
import com.lb.duoduo.common.utils.ConfirmDialog;
import com.lb.duoduo.common.utils.JsonUtils;
import com.lb.duoduo.common.utils.StringUtils;
import com.lb.duoduo.model.bean.response.PaymentResponse;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.ShakeCommitOrderSuccessEntity;
import com.lb.duoduo.module.Entity.ShakeWinningRecordEntity;
import com.lb.duoduo.module.Entity.WeixinResultEntity;
import com.lb.duoduo.module.WebViewActivity;
import com.lb.duoduo.module.mine.AreaPickerActivity;
import com.lb.duoduo.module.mine.PaymentResultActivity;
import com.lb.duoduo.wxapi.WxApiManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 抽中奖品后填写快递信息
 * 
 */
public class ShakeCommitOrderActivity extends BaseActivity implements OnClickListener {
	/**
	 * 支付区域
	 */
	private RelativeLayout wechatPayLayout,alipayPayLayout;
	/**
	 * 微信支付图片
	 */
	private ImageView wechatCheckImage,alipayCheckImage;
	/**
	 * 选择地址按钮
	 */
	private TextView addressText;
	/**
	 * Rules link, shown as HTML-formatted text that opens the rules page when tapped; hidden when
	 * needPay is "92".
	 */
	private TextView termsText;
	/**
	 * 立即支付按钮
	 */
	private TextView toPayButton;
	/**
	 * 标题
	 */
	private TextView headerTitle;
	/**
	 * 填写姓名，电话，具体地址，邮政编码
	 */
	private EditText nameEdit,mobileEdit,address2Edit,zipcodeEdit;
	/**
	 * 快递费用,奖品名称
	 */
	private TextView expressMoneyText,prizeText;
	/**
	 * 奖品图片
	 */
	private ImageView prizeImage;
	/**
	 * Holds the shipping input fields; hidden when needPay is "2", where the order is sent with
	 * null address, zipcode, name and mobile.
	 */
	private LinearLayout inputContainer;
	/**
	 * Payment method chooser; hidden when the computed payAmount is not above zero, so the prize
	 * is claimed without paying.
	 */
	private LinearLayout payLayout;
	/**
	 * 返回按钮
	 */
	private ImageView backButton;
	/**
	 * Original price, drawn with a strike-through so it contrasts with the raffle price.
	 */
	private TextView originalMoneyText;
	private TextView totalMoneyText,payPriceText;
	
	/**
	 * One dialog reused for every notice; each use resets its texts and listener before it is
	 * shown.
	 */
	private MessageDialog messageDialog;
	/**
	 * One confirm dialog shared by submitOrder and onBackPressed; each use installs its own
	 * listener, replacing the one set before.
	 */
	private ConfirmDialog confirmDialog;
	/**
	 * Mode from the intent, read only when there is no winning record: "2" skips address entry,
	 * "0" asks for shipping details, "92" places a product order instead of a raffle order. It
	 * stays null in the winning-record path, so every comparison calls equals on the literal.
	 */
	private String needPay;
	private String groupName;
	private TextView groupLabel;
	private TextView groupNameText;
	private View positionView,positionView1;
	private TextView selectText;
	private WeixinResultEntity weixinResult;
	private Gson gson;
	/**
	 * Last JSON payload handed to the handler for the raffle order and payment query cases.
	 */
	private JSONObject response;
	
	/**
	 * What code for the raffle order response; it must differ from -1 to -3 and from 2 and 3,
	 * which the handler also uses.
	 */
	private final int orderSuccessWhat = 1;
	private ShakeCommitOrderSuccessEntity commitOrderSuccess;

	/**
	 * Order id sent by the pay query in onPayResult; it comes from the winning record or from the
	 * raffle order response.
	 */
	private String orderId;

	/**
	 * Province, city and area keys returned by AreaPickerActivity; only the "92" product order
	 * sends them, and they stay null until an area is picked.
	 */
	String privinceKey;
	String cityKey;
	String areaKey;
	
	/**
	 * Non-null only when the activity was opened with an existing winning record; its presence
	 * sets isWinningRecord.
	 */
	private ShakeWinningRecordEntity winningRecord;

	/**
	 * initData replaces these with the intent extras, which are null when absent.
	 */
	private String raffleLogId = "";
	private String raffleId = "";
	private String realObject = "";
	private String groupId;
	/**
	 * True when paying for an existing winning record; the payment method is then fixed, and the
	 * pay button pays directly without creating a new order.
	 */
	private boolean isWinningRecord;
	private String originalMoney;
	private String raffleMoney;
	/**
	 * Amount handed to Alipay. For a new prize it is expressMoney plus raffleMoney as a double
	 * string, e.g. "8" and "2.5" give "10.5".
	 */
	private String payAmount;
	
	/**
	 * Created once and registered in initViews; unregistered in onDestroy.
	 */
	private MyReceiver receiver;
	/**
	 * What code for the "92" product order response.
	 */
	private final int paymentResultWhat = 3;

	private String cityId;
	private String address = "";
	private String zipcode = "";
	private String name = "";
	private String mobile = "";
	private String payment = "";
	/**
	 * Request code for the area picker; onActivityResult compares it through this.requestCode
	 * because its parameter has the same name.
	 */
	private int requestCode = 100;
	
	private String prizeName  = "";
	private String expressMoney  = "";
	private String prizeImageUrl  = "";
	private String prizeDescript  = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up views. initData runs after initViews,
		// so the raffle ids are not yet read while the form is built. Listeners are attached last,
		// once every view exists.
		setContentView(R.layout.activity_fill_order_form);
		initViews();// 初始化视图组件
		initData();// 初始化数据
		initListeners();// 初始化监听事件
	}

	private void initViews() {
		toPayButton = (TextView) findViewById(R.id.tv_topay);
		headerTitle = (TextView) findViewById(R.id.tv_header_center);
		inputContainer = (LinearLayout) findViewById(R.id.ll_input_contenter);
		nameEdit = (EditText) findViewById(R.id.et_order_name);
		mobileEdit = (EditText) findViewById(R.id.et_order_phone);
		addressText = (TextView) findViewById(R.id.et_order_address_1);
		address2Edit = (EditText) findViewById(R.id.et_order_address_2);
		zipcodeEdit = (EditText) findViewById(R.id.et_order_zipcode);
		prizeText = (TextView) findViewById(R.id.tv_order_jiangpin);
		expressMoneyText = (TextView) findViewById(R.id.tv_kuaidi_money);
		prizeImage = (ImageView) findViewById(R.id.iv_jiangpin);
		wechatCheckImage = (ImageView) findViewById(R.id.iv_pay_wechat);
		alipayCheckImage = (ImageView) findViewById(R.id.iv_pay_alipay);
		wechatPayLayout = (RelativeLayout) findViewById(R.id.rl_pay_wechat);
		alipayPayLayout = (RelativeLayout) findViewById(R.id.rl_pay_alipay);
		backButton = (ImageView) findViewById(R.id.iv_header_left);
		payPriceText = (TextView) findViewById(R.id.tv_order_pay);
		originalMoneyText = (TextView) findViewById(R.id.tv_order_orimoney);
		groupNameText = (TextView) findViewById(R.id.tv_order_id);
		groupLabel = (TextView) findViewById(R.id.text_group);
		totalMoneyText = (TextView) findViewById(R.id.tv_order_totalmoney);
		payPriceText = (TextView) findViewById(R.id.tv_order_pay);
		selectText = (TextView) findViewById(R.id.tv_select);
		positionView = findViewById(R.id.vw_position);
		positionView1 = findViewById(R.id.v_position_1);
		
		termsText = (TextView) findViewById(R.id.tv_tiaokuan);
		// HTML markup colours only the rule name inside the label.
		String terms = "我已阅读并接受<font color='#F8647D'>《小熊宝贝摇一摇规则》</font>";
		termsText.setText(Html.fromHtml(terms));
		
		messageDialog = new MessageDialog(this, false);
		
		payLayout = (LinearLayout) findViewById(R.id.ll_pay);
		confirmDialog = new ConfirmDialog(ShakeCommitOrderActivity.this);
		
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		Intent intent = getIntent();
		
		// The extra key is used as written; a record being present means the order already exists.
		winningRecord = (ShakeWinningRecordEntity) intent.getSerializableExtra("oriderEntity");
		headerTitle.setText("填写物流");
		
		// Winning-record path: stored details are shown read-only, and the stored payment method
		// is kept.
		if(winningRecord != null) {					// 已有物流信息（中奖记录）
			isWinningRecord = true;
			
			nameEdit.setText(winningRecord.name);								//收货人姓名
			nameEdit.setEnabled(false);
			name = winningRecord.name;
			mobileEdit.setText(winningRecord.phone);							//收货人手机
			mobileEdit.setEnabled(false);
			mobile = winningRecord.phone;
			// 收货地址：城市,地址
			String[] splitAddress = winningRecord.address.split(",");
			addressText.setText(splitAddress[0]);
			addressText.setEnabled(false);
			address2Edit.setText(splitAddress[1]);
			address2Edit.setEnabled(false);
			zipcodeEdit.setText(winningRecord.zipcode);			//邮编
			zipcodeEdit.setEnabled(false);
			ImageLoader.getInstance().displayImage(winningRecord.raffle.img, prizeImage);
			prizeText.setText(winningRecord.raffle.prize + "");
			expressMoneyText.setText("含快递费¥ " + winningRecord.raffle.express_money + " 合计:");
			originalMoneyText.setText("¥" + winningRecord.raffle.original_money);
			originalMoneyText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
			payPriceText.setText(winningRecord.raffle.raffle_money);
			totalMoneyText.setText(winningRecord.order_pay_money);
			// The payment method stays as the record holds it; only "wxpay" and "alipay" change
			// which option is shown.
			payment = winningRecord.payment;
			
			if(TextUtils.isEmpty(winningRecord.group_name)) {
				groupNameText.setVisibility(View.GONE);
				groupLabel.setVisibility(View.GONE);
			} else {
				groupNameText.setVisibility(View.VISIBLE);
				groupLabel.setVisibility(View.VISIBLE);
				groupNameText.setText(winningRecord.group_name);
			}
			if("wxpay".equals(payment)) {
				alipayPayLayout.setVisibility(View.GONE);
				wechatCheckImage.setImageResource(R.drawable.icon_choose_sel);
				alipayCheckImage.setImageResource(R.drawable.icon_choose_nor);
				alipayCheckImage.setEnabled(false);
			} else if("alipay".equals(payment)) {
				wechatPayLayout.setVisibility(View.GONE);
				wechatCheckImage.setImageResource(R.drawable.icon_choose_nor);
				alipayCheckImage.setImageResource(R.drawable.icon_choose_sel);
				wechatCheckImage.setEnabled(false);
			}
			
			// Hides the area selector hints, since the address cannot be edited here.
			positionView.setVisibility(View.GONE);
			positionView1.setVisibility(View.GONE);
			selectText.setVisibility(View.GONE);
			
			prizeDescript = winningRecord.raffle.desc;
			prizeName = winningRecord.raffle.prize;
			// Existing order id, needed by the payment query after a successful payment.
			orderId = winningRecord._id.$id;
			payAmount = winningRecord.order_pay_money;
			toPayButton.setText("立即支付");
		} else {
			// New-prize path: the fields stay editable, and values come from intent extras.
			isWinningRecord = false;
			needPay = intent.getStringExtra("needPay");
			if("2".equals(needPay)) {
				inputContainer.setVisibility(View.GONE);
			}
			if("92".equals(needPay)) {
				termsText.setVisibility(View.GONE);
			}
			prizeName = intent.getStringExtra("prizeName");
			expressMoney = intent.getStringExtra("expressMoney");
			prizeImageUrl = intent.getStringExtra("prizeImg");
			prizeDescript = intent.getStringExtra("prizeDescript");
			
			groupName = intent.getStringExtra("groupName");
			groupId = intent.getStringExtra("groupId");
			originalMoney = intent.getStringExtra("originalMoney");
			raffleMoney = intent.getStringExtra("raffleMoney");
			// Both extras must be present numeric strings, since Double.parseDouble is applied to
			// each.
			payAmount = (Double.parseDouble(expressMoney) 
					+ Double.parseDouble(raffleMoney)) + "";
			
			ImageLoader.getInstance().displayImage(prizeImageUrl, prizeImage);
			prizeText.setText(prizeName);
			expressMoneyText.setText("含快递费¥ " + expressMoney +" 合计:");
			originalMoneyText.setText("原价¥" + originalMoney);
			originalMoneyText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
			if(TextUtils.isEmpty(groupName)) {
				groupNameText.setVisibility(View.GONE);
				groupLabel.setVisibility(View.GONE);
			} else {
				groupNameText.setVisibility(View.VISIBLE);
				groupLabel.setVisibility(View.VISIBLE);
				groupNameText.setText(groupName);
			}
			
			payPriceText.setText("¥" + raffleMoney + "");
			// The shown total is the same sum computed again, so it displays in double form, e.g.
			// "10.0".
			totalMoneyText.setText((Double.parseDouble(expressMoney) 
					+ Double.parseDouble(raffleMoney)) + "");
			
			// A positive amount needs payment and defaults to "wxpay". A zero sum, e.g. "0" plus
			// "0" giving "0.0", switches to claiming: the button reads 立即领取, the chooser is hidden
			// and payment is empty. The order response handler turns that empty payment into a
			// jump to the winning record list.
			if(!TextUtils.isEmpty(payAmount) && Double.parseDouble(payAmount) > 0) {
				toPayButton.setText("立即支付");
				payment = "wxpay";
			} else {
				toPayButton.setText("立即领取");
				payLayout.setVisibility(View.GONE);
				payment = "";
			}
			
			// Area picking is offered only for a new prize; the user's current province and city
			// seed the picker.
			addressText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = null;
					intent = new Intent(ShakeCommitOrderActivity.this,
							AreaPickerActivity.class);
					intent.putExtra("province_key", userInfo.user_position.privince_id);
					intent.putExtra("city_key", userInfo.user_position.city_id);
					startActivityForResult(intent, requestCode);
				}
			});
		}
		
		// Registered in both paths, so payment results from either pay manager reach onPayResult.
		if(receiver == null) {
			receiver = new MyReceiver();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("pay result");		//添加广播
		registerReceiver(receiver, intentFilter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only the area picker result. The label shows province/city/area, and the three
		// keys are kept for the product order.
		if (resultCode == RESULT_OK) {
			if (requestCode == this.requestCode) {
				String pName = data.getStringExtra("pb.name").toString();
				String aName = data.getStringExtra("ab.name").toString();
				String cName = data.getStringExtra("cb.name").toString();
				addressText.setText(pName + "/" + cName + "/" + aName);
				privinceKey = data.getStringExtra("pb.key").toString();
				cityKey = data.getStringExtra("cb.key").toString();
				areaKey = data.getStringExtra("ab.key").toString();
			}
		}
	}

	/**
	 * gson must exist before any handler message is parsed. The raffle ids read here are sent with
	 * the raffle order and the payment query.
	 */
	private void initData() {
		gson = new Gson();
		
		raffleLogId = getIntent().getStringExtra("raffleLogId");
		raffleId = getIntent().getStringExtra("raffleId");
		realObject = getIntent().getStringExtra("realObject");
	}

	/**
	 * The back button listener is set in initViews; these four views route to onClick below.
	 */
	private void initListeners() {
		toPayButton.setOnClickListener(this);
		wechatPayLayout.setOnClickListener(this);
		alipayPayLayout.setOnClickListener(this);
		termsText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// For a winning record the method is fixed, so a tap only keeps the other option hidden.
		case R.id.rl_pay_wechat:
			if (!isWinningRecord) {
				wechatCheckImage.setImageResource(R.drawable.icon_choose_sel);
				alipayCheckImage.setImageResource(R.drawable.icon_choose_nor);
				payment = "wxpay";
			} else {
				alipayPayLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.rl_pay_alipay:
			if (!isWinningRecord) {
				wechatCheckImage.setImageResource(R.drawable.icon_choose_nor);
				alipayCheckImage.setImageResource(R.drawable.icon_choose_sel);
				payment = "alipay";
			} else {
				wechatPayLayout.setVisibility(View.GONE);
			}
			break;
		// A new prize goes through submitOrder to create an order. A winning record already holds
		// prepay data, so payment starts at once with the stored values.
		case R.id.tv_topay:
			if(!isWinningRecord) {
				submitOrder();
			} else {
				if("wxpay".equals(payment)) {
					String prepayId = "" + winningRecord.prepayid;
					String timeStamp = "" + winningRecord.timestamp;
					String nonceStr = "" + winningRecord.noncestr;
					String sign = "" + winningRecord.sign;
					WxApiManager.getInstance().pay(getApplicationContext(), prepayId, nonceStr, timeStamp, sign);
				} else if("alipay".equals(payment)) {
					AlipayManager.getInstance().pay(ShakeCommitOrderActivity.this, prizeName, prizeDescript, payAmount, orderId, isWinningRecord, payType);
				}
			}
			break;
		case R.id.tv_tiaokuan:
			// 摇一摇规则
			Intent intent = new Intent(ShakeCommitOrderActivity.this, WebViewActivity.class);
			intent.putExtra("url", "http://www.parenting-app.example/yaoyiyao.html");
			intent.putExtra("title", "摇一摇规则");
			startActivity(intent);
			break;
		}
	}

	/**
	 * Checks the input according to needPay and, after the user confirms, sends the order request;
	 * responses arrive on handler. Any other needPay value does nothing. canSubmit becomes false
	 * after a -1 handler error and blocks all three branches.
	 */
	private void submitOrder() {
		cityId = userInfo.user_position.city_id + "";
		// No shipping data is collected in this mode, so the request carries nulls for the four
		// address fields.
		if("2".equals(needPay)) {
			if(canSubmit) {
				confirmDialog.show();
				confirmDialog.setMessage("您确定要支付?");
				confirmDialog.setNoText("取消");
				confirmDialog.setYesText("确定");
				confirmDialog.setOnDialogClickListener(new ConfirmDialog.ConfirmDialogListener() {
					@Override
					public void onClick(View view) {
						switch (view.getId()) {
						case R.id.tv_no:
							confirmDialog.cancel();
							break;
						case R.id.tv_yes:
							confirmDialog.cancel();
							Map<String, String> requestMap = new HashMap<String, String>();
							requestMap.put("city_id", cityId);
							requestMap.put("raffle_log_id", raffleLogId);
							requestMap.put("raffle_id", raffleId);
							requestMap.put("address", null);
							requestMap.put("zipcode", null);
							requestMap.put("name", null);
							requestMap.put("mobile", null);
							requestMap.put("payment", payment);
							requestMap.put("groupId", groupId);
							ApiClient.request(handler, "/indexpatch/raffle_order", orderSuccessWhat, "抽奖活动-抽中下单", requestMap);
							break;
						default:
							break;
						}
					}
				});
			}
		} else if("0".equals(needPay)) {
			// The address is built only when both parts are filled, joined as "area,detail";
			// otherwise it is null, so the empty check below rejects it.
			if(StringUtils.isEmpty("" + address2Edit.getText()) == false &&
					StringUtils.isEmpty("" + addressText.getText()) == false) {
				address = addressText.getText() + "," + address2Edit.getText();
			} else {
				address = null;
			}
			zipcode = "" + zipcodeEdit.getText();
			name = "" + nameEdit.getText();
			boolean phoneNum = isValidPhone("" + mobileEdit.getText());
			
			// Any missing field shows the fill-in dialog; the mobile number is checked separately
			// below.
			if(StringUtils.isEmpty(address) || StringUtils.isEmpty(zipcode) || StringUtils.isEmpty(name) || StringUtils.isEmpty(cityId)) {
				messageDialog.show();
				messageDialog.setTitleText("请填写您的收货信息");
				messageDialog.setHighlightText("");
				messageDialog.setContentText("");
				messageDialog.setButtonText("继续填写");
				messageDialog.setOnButtonClickListener(new MessageDialog.OnButtonClickListener() {
				
					@Override
					public void onButtonClick(int viewId) {
						if(viewId == R.id.btn_quit_ok) {
							messageDialog.dismiss();
						}
					}
				});
			} else {
				// An invalid phone and a blocked submit both stop here with the same toast; mobile
				// is stored only after it passes.
				if(!phoneNum || !canSubmit) {
					Toast.makeText(ShakeCommitOrderActivity.this, "请输入正确的手机格式", Toast.LENGTH_LONG).show();
				} else {
					mobile = "" + mobileEdit.getText();
					confirmDialog.show();
					confirmDialog.setMessage("确定物流信息无误?");
					confirmDialog.setNoText("不行,我要改");
					confirmDialog.setYesText("确定");
					confirmDialog.setOnDialogClickListener(new ConfirmDialog.ConfirmDialogListener() {
							@Override
							public void onClick(View view) {
								switch (view.getId()) {
								case R.id.tv_no:
									confirmDialog.cancel();
									break;
								case R.id.tv_yes:
									confirmDialog.cancel();
									Map<String, String> requestMap = new HashMap<String, String>();
									requestMap.put("city_id", cityId);
									requestMap.put("raffle_log_id", raffleLogId);
									requestMap.put("raffle_id", raffleId);
									requestMap.put("address", address);
									requestMap.put("zipcode", zipcode);
									requestMap.put("name", name);
									requestMap.put("mobile", mobile);
									requestMap.put("payment", payment);
									requestMap.put("groupId", groupId);
									// The result comes back to handler as orderSuccessWhat.
									ApiClient.request(handler, "/indexpatch/raffle_order", orderSuccessWhat, "抽奖活动-抽中下单", requestMap);
									break;
								default:
									break;
								}
							}
						});
				}
			}
		} else if("92".equals(needPay)) {
			// Product order mode: same checks as "0", but the request carries the picked area keys
			// and a fixed amount of "1". It goes to the order_create endpoint and is answered as
			// paymentResultWhat.
			if(StringUtils.isEmpty("" + address2Edit.getText()) == false &&
					StringUtils.isEmpty("" + addressText.getText()) == false) {
				address = addressText.getText() + "," + address2Edit.getText();
			} else {
				address = null;
			}
			zipcode = "" + zipcodeEdit.getText();
			name = "" + nameEdit.getText();
			boolean phoneNum = isValidPhone("" + mobileEdit.getText());
			
			if(StringUtils.isEmpty(address) || StringUtils.isEmpty(zipcode) || StringUtils.isEmpty(name) || StringUtils.isEmpty(cityId)) {
				messageDialog.show();
				messageDialog.setTitleText("请填写您的收货信息");
				messageDialog.setHighlightText("");
				messageDialog.setContentText("");
				messageDialog.setButtonText("继续填写");
				messageDialog.setOnButtonClickListener(new MessageDialog.OnButtonClickListener() {
				
					@Override
					public void onButtonClick(int viewId) {
						if(viewId == R.id.btn_quit_ok) {
							messageDialog.dismiss();
						}
					}
				});
			} else {
				if(!phoneNum || !canSubmit) {
					Toast.makeText(ShakeCommitOrderActivity.this, "请输入正确的手机格式", Toast.LENGTH_LONG).show();
				} else {
					mobile = "" + mobileEdit.getText();
					confirmDialog.show();
					confirmDialog.setMessage("确定物流信息无误?");
					confirmDialog.setNoText("不行,我要改");
					confirmDialog.setYesText("确定");
					confirmDialog.setOnDialogClickListener(new ConfirmDialog.ConfirmDialogListener() {
							@Override
							public void onClick(View view) {
								switch (view.getId()) {
								case R.id.tv_no:
									confirmDialog.cancel();
									break;
								case R.id.tv_yes:
									confirmDialog.cancel();
									Map<String, String> requestMap = new HashMap<String, String>();
									// product_id is read from the intent when the request is sent.
									requestMap.put("product_id", getIntent().getStringExtra("product_id"));
									requestMap.put("province", privinceKey);
									requestMap.put("city", cityKey);
									requestMap.put("area", areaKey);
									requestMap.put("address", address);
									requestMap.put("zipcode", zipcode);
									requestMap.put("name", name);
									requestMap.put("mobile", mobile);
									requestMap.put("payment", payment);
									requestMap.put("amount", "1");
									ApiClient.request(handler, "/actpatch/order_create", paymentResultWhat, "商品购买-订单创建", requestMap);
									break;
								default:
									break;
								}
							}
						});
				}
			}
		}
	}

	/**
	 * Receives ApiClient results, keyed by the what code passed with each request; -1, -2 and -3
	 * carry a message in obj.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A -1 error disables further submits, and the dialog's button closes the activity.
			case -1:
				canSubmit = false;
				messageDialog.show();
				messageDialog.setTitleText("");
				messageDialog.setContentText("" + msg.obj);
				messageDialog.setHighlightText("");
				messageDialog.setButtonText("我知道了");
				messageDialog.setOnButtonClickListener(new MessageDialog.OnButtonClickListener() {

					@Override
					public void onButtonClick(int viewId) {
						if (viewId == R.id.btn_quit_ok) {
							finish();
						}
					}
				});
				break;
			// -2 and -3 only show the message.
			case -2:
				Toast.makeText(ShakeCommitOrderActivity.this, msg.obj + "", Toast.LENGTH_SHORT).show();
				break;			
			case -3:
				Toast.makeText(ShakeCommitOrderActivity.this, msg.obj + "", Toast.LENGTH_SHORT).show();
				break;			
			// Raffle order created: its id is stored for the later pay query, then payment starts
			// by the chosen method. An empty payment means a free claim and leads to the winning
			// record list.
			case orderSuccessWhat:
				response = (JSONObject) msg.obj;
				commitOrderSuccess = gson.fromJson(response + "", ShakeCommitOrderSuccessEntity.class);
				if(commitOrderSuccess != null && commitOrderSuccess.data != null) {
					orderId = commitOrderSuccess.data.result.$id;
					if("wxpay".equals(payment)) {
						WxApiManager.getInstance().pay(getApplicationContext(), 
								commitOrderSuccess.data.prepay_id, 
								commitOrderSuccess.data.nonce_str, 
								commitOrderSuccess.data.time_stamp + "",
								commitOrderSuccess.data.sign);
					} else if("alipay".equals(payment))  {
						AlipayManager.getInstance().pay(ShakeCommitOrderActivity.this, prizeName, prizeDescript, payAmount, orderId, isWinningRecord, payType);
					} else if("".equals(payment)) {
						Intent intent = new Intent(ShakeCommitOrderActivity.this, ShakeWinningRecordActivity.class);
						startActivity(intent);
						finish();
					}
				} else {
					Toast.makeText(ShakeCommitOrderActivity.this, "支付不成功", Toast.LENGTH_SHORT).show();
				}
				break;
			// Answers the pay query from onPayResult. The success dialog appears only when the
			// server reports paid and the broadcast code was 0.
			case 2:
				// 抽奖活动-支付查询
				response = (JSONObject) msg.obj;
				if(response == null) {
					return;
				}
				weixinResult = gson.fromJson(response + "", WeixinResultEntity.class);
				if(weixinResult == null) {
					return;
				}
				isPaySuccess = weixinResult.getData().isResult();
				if(isPaySuccess && payResultCode == 0) {
					messageDialog.show();
					messageDialog.setTitleText("支付成功,预计您将在3-10个");
					messageDialog.setContentText("工作日内收到奖品");
					messageDialog.setHighlightText("");
					messageDialog.setButtonText("我知道了");
					messageDialog.setOnButtonClickListener(new MessageDialog.OnButtonClickListener() {
						@Override
						public void onButtonClick(int viewId) {
							if(viewId == R.id.btn_quit_ok) {
								// The success screen receives the order, group and raffle ids.
								Intent intent = new Intent(ShakeCommitOrderActivity.this, ShakePaySuccessActivity.class);
								intent.putExtra("order_id", orderId);
								intent.putExtra("group_id", groupId);
								intent.putExtra("raffle_id", raffleId);
								startActivity(intent);
								finish();
							}
						}
					});
				}
				break;
			// Product order created; the local response hides the field of the same name. Alipay
			// gets the prize name as both title and description, raffleMoney as the amount, the
			// returned result as the order id, and type 4 instead of payType.
			case paymentResultWhat:
				PaymentResponse response = JsonUtils.fromJson(msg.obj.toString(), PaymentResponse.class);
				if(response != null && response.data != null) {
					if("wxpay".equals(payment)) {
				    	WxApiManager.getInstance().pay(ShakeCommitOrderActivity.this, response.data.prepay_id,
								response.data.nonce_str, response.data.time_stamp, response.data.sign);
				    } else if("alipay".equals(payment)) {
				    	AlipayManager.getInstance().pay(ShakeCommitOrderActivity.this, getIntent().getStringExtra("prizeName"),
				    			getIntent().getStringExtra("prizeName"), getIntent().getStringExtra("raffleMoney"), 
				    			response.data.result, false, 4);
				    } 
				} else {
					Toast.makeText(ShakeCommitOrderActivity.this, "生成订单失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	/**
	 * Last code received by MyReceiver; the pay query case reads it.
	 */
	private int payResultCode;
	/**
	 * Starts true; only the -1 handler case clears it, and nothing sets it back.
	 */
	private boolean canSubmit = true;
	private boolean isPaySuccess;
	/**
	 * Accepts 11 digits: "1", then 3, 7, 5 or 8, then nine more digits. "13812345678" passes,
	 * while "12812345678" and "1381234567" fail; empty or null returns false.
	 */
	public static boolean isValidPhone(String mobile) {
		if (TextUtils.isEmpty(mobile))
			return false;
		return mobile.matches("[1][3758]\\d{9}");
	}

	/**
	 * Payment type passed to Alipay for raffle orders.
	 */
	private int payType = 1;
	
	/**
	 * 支付结果
	 * 
	 * @param code
	 */
	public void onPayResult(int code) {
		// Code 0 is success. For needPay "92" it opens PaymentResultActivity; otherwise it asks
		// the server to confirm orderId, answered as what 2.
		if (code == 0) {
			if("92".equals(needPay)) {
				startActivity(new Intent(ShakeCommitOrderActivity.this, PaymentResultActivity.class));
				finish();
			} else {
				// 查询订单
				Map<String, String> map = new HashMap<String, String>();
				map.put("order_id", orderId);
				ApiClient.request(handler, "/indexpatch/raffle_query_pay", 2,
						"抽奖活动-支付查询", map);
			}
		} else {
			// Any non-zero code on a product order shows the failure dialog, and the activity
			// closes on confirm.
			if("92".equals(needPay)) {
				messageDialog.show();
				messageDialog.setTitleText("支付失败");
				messageDialog.setContentText("您可以在[我的订单]中找到您的订单信息");
				messageDialog.setButtonText("我知道了");
				messageDialog.refreshLayout();
				messageDialog.setOnButtonClickListener(new MessageDialog.OnButtonClickListener() {
					@Override
					public void onButtonClick(int viewId) {
						if(viewId == R.id.btn_quit_ok) {
							messageDialog.dismiss();
							finish();
						}
					}
				});
			} else {
				// New prize: -1 shows a failure dialog with the configured service number, and -2
				// points to the prize page; both close on confirm. Other codes, such as -3, show
				// nothing.
				if(winningRecord == null) {
					if (code == -1) {
						messageDialog.show();
						messageDialog.setTitleText("支付失败,如有疑问可拨打");
						messageDialog.setContentText("客服电话" + ConfigUtils.getString("benben_tel_num"));
						messageDialog.setButtonText("我知道了");
						messageDialog.setOnButtonClickListener(new MessageDialog.OnButtonClickListener() {
							@Override
							public void onButtonClick(int viewId) {
								if(viewId == R.id.btn_quit_ok) {
									messageDialog.dismiss();
									finish();
								}
							}
						});
					} else if (code == -2) {
						messageDialog.show();
						messageDialog.setTitleText("您可在");
						messageDialog.setHighlightText("我的奖品");
						messageDialog.setContentText("页面找到您的奖品");
						messageDialog.setButtonText("我知道了");
						messageDialog.setOnButtonClickListener(new MessageDialog.OnButtonClickListener() {
							@Override
							public void onButtonClick(int viewId) {
								if(viewId == R.id.btn_quit_ok) {
									messageDialog.dismiss();
									finish();
								}
							}
						});
					}
				} else {
					// For a winning record only a toast appears, and the activity stays open so
					// payment can be tried again.
					if (code == -1) {
						Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
					} else if (code == -2) {
						Toast.makeText(this, "支付取消", Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration in initViews.
		if(receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Only a new raffle prize asks before leaving. Here the yes button reads 不放弃 and keeps the
		// page, while the no button reads 放弃 and closes it.
		if(isWinningRecord || "92".equals(needPay)) {
			super.onBackPressed();
		} else {
			confirmDialog.show();
			confirmDialog.setMessage("是否放弃奖品?");
			confirmDialog.setYesText("不放弃");
			confirmDialog.setNoText("放弃");
			confirmDialog.setOnDialogClickListener(new ConfirmDialog.ConfirmDialogListener() {
				@Override
				public void onClick(View view) {
					switch (view.getId()) {
					case R.id.tv_no:
						confirmDialog.cancel();
						finish();
						break;
					case R.id.tv_yes:
						confirmDialog.cancel();
						break;
					default:
						break;
					}
				}
			});
		}
	}
	
	/**
	 * Listens for the "pay result" action registered in initViews and forwards the code.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("pay result".equals(intent.getAction())) {
				// A missing code defaults to -3, which onPayResult treats as not successful.
				payResultCode = intent.getIntExtra("code", -3);
				onPayResult(payResultCode);
			}
		}
	}
}
