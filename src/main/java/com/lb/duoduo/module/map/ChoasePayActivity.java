/*
 * Takes payment for an activity order: it shows the amount from the ActivityPayEntity in the
 * Intent and, when the user picks Alipay or WeChat, posts a signed order to "/map/act_order". The
 * handler reads the order id from the reply and starts the payment through AlipayManager or
 * WxApiManager, depending on payType. The payment outcome comes back as a "pay result" broadcast;
 * onPayResult either queries "/map/query_pay", which on success opens the order detail, or closes
 * the screen. orderId, payType and flag are shared between the click, the handler and the
 * receiver, so the order reply must arrive before any payment result can be matched.
 */
package com.lb.duoduo.module.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.alipay.AlipayManager;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.utils.ConfigUtils;
import com.lb.duoduo.common.utils.StringUtils;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.ActivityPayEntity;
import com.lb.duoduo.module.Entity.ShakeCommitOrderSuccessEntity;
import com.lb.duoduo.module.Entity.WeixinResultEntity;
import com.lb.duoduo.wxapi.WxApiManager;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 在线支付
 *
 */

public class ChoasePayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Passed to AlipayManager and also forwarded to the order detail screen; nothing here changes
     * it from false.
     */
    private boolean flag = false;
    private int payMode = 3;
    private String payType;// alipay 支付宝 wxpay微信

    /**
     * 标题中间的文字
     */
    private TextView titleText;
    /**
     * 返回键
     */
    private ImageView backButton;
    private RelativeLayout alipayLayout;
    private RelativeLayout wechatLayout;
    private TextView payText;

    /**
     * 上个界面传递过来的数据
     */
    private ActivityPayEntity payEntity;

    private String desc; // 描述
    /**
     * Its value equals the case 1 label in the handler, so the reply to the order post is handled
     * there.
     */
    private final int requestCommit = 0x01;// 提交
    private final int requestQuery = 0x02;// 查询
    private Gson gson = new Gson();
    private ShakeCommitOrderSuccessEntity commitResult;
    private WeixinResultEntity weixinResult;
    private String orderId; // 生成的订单号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choase_pay);
        initViews();
        bindClickListeners();
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
    }

    private void initViews() {
        // All later steps read this entity; initViews dereferences it right away, so the extra
        // must be present.
        payEntity = (ActivityPayEntity) getIntent().getSerializableExtra("activityPayEntity");
        alipayLayout = (RelativeLayout) findViewById(R.id.rl_pay_alipay);
        wechatLayout = (RelativeLayout) findViewById(R.id.rl_pay_wechat);
        payText = (TextView) findViewById(R.id.tv_pay);
        titleText = (TextView) findViewById(R.id.tv_header_center);
        titleText.setText("在线支付");
        backButton = (ImageView) findViewById(R.id.iv_header_left);
        payText.setText("您需支付: ￥" + payEntity.pay_sum);
        desc = payEntity.desc;
        // The receiver is registered here and unregistered in onDestroy.
        if (payResultReceiver == null) {
            payResultReceiver = new MyReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("pay result");
        registerReceiver(payResultReceiver, filter);

    }

    @Override
    protected void onDestroy() {
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_pay_wechat:
                // payType is assigned right after the post is queued; the handler reads it once
                // the reply arrives.
                submitOrder("wxpay");
                payType = "wxpay";
                break;
            case R.id.rl_pay_alipay:
                submitOrder("alipay");
                payType = "alipay";
                break;
            case R.id.iv_header_left:
                finish();
                break;
        }
    }

    /**
     * 提交订单
     */
    private void submitOrder(final String payment) {
        if (payEntity != null) {
            String screct = ConfigUtils.getConfig("2+1_secret");
            String goodsid = payEntity.id;
            // The signature covers id, name, phone, payment, buy count and the configured secret
            // in that order, so changing the order or any field changes the sign.
            String sign = StringUtils.sign(goodsid + payEntity.name
                    + payEntity.phone + payment + payEntity.nub
                    + screct);
            Map<String, String> params = new HashMap<String, String>();
            params.put("type_id", payEntity.id);
            params.put("name", payEntity.name);
            params.put("phone", payEntity.phone);
            params.put("payment", payment);
            params.put("buy_num", payEntity.nub);
            params.put("sign", sign);
            // The result comes back through handler with what set to requestCommit on success.
            ApiClient.post(handler, "/map/act_order", requestCommit,
                    "亲子活动下单", params);
        } else {
            // Without payment data nothing is posted and only a message is shown.
            StringUtils.showMessage("不能支付,请联系客服哦!");
        }
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    JSONObject object = (JSONObject) msg.obj;
                    if (object != null) {
                        // The JSON is turned back into text and parsed by Gson into the order
                        // reply entity.
                        commitResult = gson.fromJson(object + "",
                                ShakeCommitOrderSuccessEntity.class);
                        if (commitResult != null) {
                            // Kept for onPayResult, which uses it for the payment query and for
                            // the detail screen.
                            orderId = commitResult.data.result.$id;
                            LogUtils.e("--orderId--" + orderId);
                            // payType holds "alipay" or "wxpay" from the last tap; any other value
                            // starts no payment.
                            if (payType.equals("alipay")) {
                                AlipayManager.getInstance().pay(
                                        ChoasePayActivity.this,
                                        payEntity.name,
                                        desc + "[MAPACT]",
                                        payEntity.pay_sum + "", orderId,
                                        flag, payMode);
                            } else if (payType.equals("wxpay")) {

                                // WeChat payment uses the prepay id, nonce, timestamp and sign
                                // returned by the order post.
                                String prepayid = commitResult.data.prepay_id;
                                String noncestr = commitResult.data.nonce_str;
                                String timestamp = commitResult.data.time_stamp
                                        + "";
                                String sign = commitResult.data.sign;
                                WxApiManager.getInstance().pay(
                                        getApplicationContext(), prepayid,
                                        noncestr, timestamp, sign);
                            }
                        }

                    }
                    break;
                case requestQuery:
                    // 查询接口
                    JSONObject queryObject = (JSONObject) msg.obj;
                    if (queryObject != null) {
                        weixinResult = gson.fromJson(queryObject + "",
                                WeixinResultEntity.class);
                        if (weixinResult != null) {
                            // The detail screen opens only when the query reports a successful
                            // result; otherwise the activity stays open.
                            if (weixinResult.getData().isResult()) {
                                Intent intent = new Intent(
                                        ChoasePayActivity.this,
                                        MapActivityOrderDetailActivity.class);
                                intent.putExtra("order_id", orderId);
                                intent.putExtra("flag", flag);
                                startActivity(intent);
                                finish();

                            }
                        }
                    }
                    break;
                // Cases -1 and -2 show whatever text is in msg.obj.
                case -1:
                    StringUtils.showMessage(msg.obj + "");
                    break;
                case -2:
                    StringUtils.showMessage(msg.obj + "");
                    break;
            }
        }
    };

    /**
     * 进行支付的结果返回码
     */
    private int payCode;

    /**
     * 支付返回结果
     */
    public void onPayResult(int type) {
        // Code 0 triggers a server query for the order rather than trusting the client result
        // alone.
        if (type == 0) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("order_id", orderId);
            ApiClient.post(handler, "/map/query_pay", requestQuery,
                    "亲子活动_支付查询", params);
        }
        // Code -1 shows a failure toast and closes; code -2 shows a cancel toast, opens
        // ShakeWinningRecordActivity with mark "order" and closes; any other code, such as the -3
        // default, does nothing.
        if (type == -1) {
            Toast.makeText(ChoasePayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            finish();
        } else if (type == -2) {
            Toast.makeText(ChoasePayActivity.this, "支付取消", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(ChoasePayActivity.this,
                    ShakeWinningRecordActivity.class);
            intent.putExtra("mark", "order");
            startActivity(intent);
            finish();
        }
    }

    private MyReceiver payResultReceiver;

    /**
     * Inner class, so it can call onPayResult on this activity.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("pay result".equals(intent.getAction())) {
                // A broadcast without a "code" extra yields -3, which onPayResult ignores.
                payCode = intent.getIntExtra("code", -3);
                LogUtils.e("---code" + payCode);
                onPayResult(payCode);
            }

        }
    }

}
