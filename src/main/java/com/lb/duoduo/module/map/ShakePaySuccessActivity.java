/*
 * Shows the page after a successful payment: it reads an order id, group id and raffle id from the
 * launching intent, asks the server for share info by order id, and then inflates one of two
 * bottom-button layouts depending on the reply. Both server requests reply through handler. The
 * share-info reply fills the tip text, the canShare flag and the shareParams bundle, and the share
 * popup checks that bundle before passing it to WxApiManager. A share reported as successful posts
 * a callback with the three ids, and the callback's reply shows a toast and then finishes the page
 * two seconds later.
 */
package com.lb.duoduo.module.map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.utils.StringUtils;
import com.lb.duoduo.common.utils.JsonUtils2;
import com.lb.duoduo.common.views.SharePopupWindow;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.PaySuccessEntity;
import com.lb.duoduo.wxapi.WxApiManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 摇到我支付成功后的页面
 */
public class ShakePaySuccessActivity extends BaseActivity implements View.OnClickListener {
	private ImageView headerBack;
	private TextView headerTitle;

	private ViewStub vsBackShare;
	private ViewStub vsBack;

	private Button btnBackShake;
	private Button btnShare;
	private TextView shareTip;

	/**
	 * Read once from the intent; only orderId is required, while groupId and raffleId are used
	 * only in the share callback and are sent as read.
	 */
	private String orderId, groupId, raffleId;

	private final int REQUEST_SHARE_INFO = 1;
	private final int REQUEST_SHARE_CALLBACK = 2;
	/**
	 * showSharePopup compares the installed WeChat app's reported support API with this value;
	 * below it, no popup opens and a toast asks the user to upgrade.
	 */
	private final int MIN_WX_FRIEND_CIRCLE_API = 553779201;

	// 微信分享相关
	private PaySuccessEntity payResult;
	/**
	 * Created only when orderId is present, filled with webpageUrl, title and description from
	 * share_info, and checked key by key in onShareTargetClicked.
	 */
	private Bundle shareParams;
	private SharePopupWindow sharePopup;
	/**
	 * 分享功能是否可用
	 */
	private boolean canShare = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake_pay_success);
		initViews();
	}

	private void initViews() {
		headerBack = (ImageView) findViewById(R.id.iv_header_left);
		headerTitle = (TextView) findViewById(R.id.tv_header_center);
		shareTip = (TextView) findViewById(R.id.tv_share_tip);

		// 设置标题
		headerTitle.setText("提示");

		Intent intent = getIntent();
		orderId = intent.getStringExtra("order_id");
		groupId = intent.getStringExtra("group_id");
		raffleId = intent.getStringExtra("raffle_id");
		// With no order id, nothing is requested and the page closes, so shareParams stays null.
		if (TextUtils.isEmpty(orderId)) {
			finish();
		} else {
			headerBack.setOnClickListener(this);
			shareParams = new Bundle();
			requestShareInfo();
		}
	}

	/**
	 * 显示底部按钮：返回、分享
	 */
	private void showBackButtons() {
		LogUtil.e("-----------------canShare" + canShare);
		// Only one stub is inflated, and the same btn_back_shake id is looked up afterwards, so
		// both stub layouts must contain that button.
		if (canShare) {
			vsBackShare = (ViewStub) findViewById(R.id.vs_back_share);
			vsBackShare.inflate();
			btnBackShake = (Button) findViewById(R.id.btn_back_shake);
			btnShare = (Button) findViewById(R.id.btn_share);
			btnBackShake.setOnClickListener(this);
			btnShare.setOnClickListener(this);
		} else {
			vsBack = (ViewStub) findViewById(R.id.vs_back);
			vsBack.inflate();
			btnBackShake = (Button) findViewById(R.id.btn_back_shake);
			btnBackShake.setOnClickListener(this);
		}
	}

	/**
	 * 支付成功后，请求分享信息
	 */
	private void requestShareInfo() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("order_id", orderId);
		ApiClient.get(handler, "/indexpatch/raffle_paid_share", REQUEST_SHARE_INFO, "支付成功后获取分享信息",
				map);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_header_left:
			finish();
			break;
		case R.id.btn_back_shake:
			finish();
			break;
		case R.id.btn_share:
			showSharePopup();
			break;
		}
	}

	/**
	 * 显示分享对话框
	 */
	private void showSharePopup() {
		int wxSdkVersion = WxApiManager.getInstance().getWxApi(this).getWXAppSupportAPI();
		if (WxApiManager.getInstance().getWxApi(this).isWXAppInstalled()) {
			if (wxSdkVersion >= MIN_WX_FRIEND_CIRCLE_API) {
				if (sharePopup == null) {
					sharePopup = new SharePopupWindow(this, shareClickListener);
				}
				sharePopup.showAtLocation((View) findViewById(R.id.activity_shake_pay_success),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				StringUtils.showToast(this, "您的微信版本过低，可能没有朋友圈功能,请先升级您的微信版本");
			}
		} else {
			StringUtils.showToast(this, "您还没有安装微信，请先下载安装");
		}
	}

	private View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_frident:
				onShareTargetClicked(R.id.ll_frident);
				break;
			case R.id.ll_frident_circle:
				onShareTargetClicked(R.id.ll_frident_circle);
				break;
			}
		}
	};

	/**
	 * The url, title and description are checked in that order, and only the first empty one is
	 * reported; on any such failure the popup stays open. The friend item passes 0 to
	 * shareToWeixin and the circle item passes 1, and the server callback is sent only when that
	 * call returns true.
	 */
	private void onShareTargetClicked(int id) {
		if (shareParams != null) {
			if (StringUtils.isEmpty(shareParams.getString("webpageUrl"))) {
				StringUtils.showTip(this, "分享链接为空");
			} else if (StringUtils.isEmpty(shareParams.getString("title"))) {
				StringUtils.showTip(this, "分享标题为空");
			} else if (StringUtils.isEmpty(shareParams.getString("description"))) {
				StringUtils.showTip(this, "分享内容为空");
			} else {
				if (id == R.id.ll_frident) {
					if (WxApiManager.getInstance().shareToWeixin(shareParams, 0)) {
						// 分享成功，回调
						requestShareCallback();
					}
				} else if (id == R.id.ll_frident_circle) {
					if (WxApiManager.getInstance().shareToWeixin(shareParams, 1)) {
						// 分享成功，回调
						requestShareCallback();
					}
				}
				sharePopup.dismiss();
			}
		}
	}

	/**
	 * 分享成功后回调
	 */
	private void requestShareCallback() {
		// The ids go into the map exactly as read from the intent, so groupId and raffleId may be
		// null here.
		Map<String, String> map = new HashMap<String, String>();
		map.put("group_id", groupId);
		map.put("order_id", orderId);
		map.put("raffle_id", raffleId);
		ApiClient.post(handler, "/index/raffle_share_callback", REQUEST_SHARE_CALLBACK, "分享成功后回调",
				map);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what is either one of the request codes given to ApiClient or a negative code:
			// -2 shows msg.obj as a toast, and -1 shows only the back button.
			switch (msg.what) {
			case REQUEST_SHARE_CALLBACK:
				StringUtils.showToast(ShakePaySuccessActivity.this, "分享成功，正在返回！");
				// 两秒后返回
				finishDelayed();
				break;
			case -2:
				StringUtils.showToast(ShakePaySuccessActivity.this, String.valueOf(msg.obj));
				break;
			case -1:
				canShare = false;
				showBackButtons();
				break;
			case REQUEST_SHARE_INFO:
				// Set before parsing, but the branches below overwrite it: it ends true only when
				// is_active_share_btn is "1", and false when parsing yields null.
				canShare = true;
				JSONObject obj = (JSONObject) msg.obj;
				// opt returns null for a missing key, and the string concatenation turns that into
				// the text "null" before it is parsed.
				payResult = JsonUtils2.parseObject("" + obj.opt("data"), PaySuccessEntity.class);
				if (payResult != null) {
					if (!StringUtils.isEmpty(payResult.tip)) {
						try {
							// "A<red>B</red>C" becomes A, then B in #F8647D, then C. A tip missing
							// either marker throws on the index access and falls back to the raw
							// tip.
							String[] arr = payResult.tip.split("<red>");
							String[] arr1 = arr[1].split("</red>", -1);
							Spanned sp = Html.fromHtml(arr[0] + "<font color=\"#F8647D\">" + arr1[0]
									+ "</font>" + arr1[1]);
							shareTip.setText(sp);
						} catch (Exception e) {
							shareTip.setText(payResult.tip);
						}
					}
					if ("1".equals(payResult.is_active_share_btn)) {
						// 返回摇到我、让朋友也玩吧
						canShare = true;
					} else {
						// 返回摇到我
						canShare = false;
					}
					// Without share_info, the bundle gets none of the three keys.
					if (payResult.share_info != null) {
						shareParams.putString("webpageUrl", payResult.share_info.url);
						shareParams.putString("title", payResult.share_info.title);
						shareParams.putString("description", payResult.share_info.content);
					}
				} else {
					canShare = false;
				}
				// Runs whether or not parsing succeeded, so the bottom buttons appear only after a
				// share-info reply or a -1 arrives.
				showBackButtons();
				break;
			}
		}
	};

	/**
	 * 两秒后结束当前页面
	 */
	private void finishDelayed() {
		// The Runnable is posted to the same handler and runs on its thread 2000 ms after the
		// callback reply.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		}, 2000);
	}
}
