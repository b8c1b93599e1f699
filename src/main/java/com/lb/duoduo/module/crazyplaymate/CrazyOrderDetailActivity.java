/*
 * Shows one travel product order fetched by its id. initViews reads order_id and a flag from the
 * launching intent, finishes at once when the id is empty, and otherwise posts the detail request.
 * messageHandler parses the data field into orderInfo, and bindOrderData fills the views. The
 * shared fromMapList flag decides whether the header back arrow and the hardware back key reopen
 * PlaymateListActivity before closing. Tapping the product block opens CrazyDetailActivity once
 * orderInfo has arrived.
 */
package com.lb.duoduo.module.crazyplaymate;

import android.content.Intent;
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
import com.lb.duoduo.common.utils.DateUtils;
import com.lb.duoduo.common.utils.JsonUtils2;
import com.lb.duoduo.common.utils.StringUtils;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.CrazyOrderInfoEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 产品订单详情
 */
public class CrazyOrderDetailActivity extends BaseActivity {
    private TextView headerTitleView;
    private ImageView headerBackView;

    /**
     * Null until the detail response is parsed; the product click listener checks this before use.
     */
    private CrazyOrderInfoEntity orderInfo;
    private String orderId;

    private TextView receiverNameView;
    private TextView telView;
    private TextView orderNumView;
    private RelativeLayout awardContainer;
    private ImageView productImageView;
    private TextView productDescView;
    private TextView productNumView;
    private TextView productMoneyView;
    private TextView productPackageView;
    private TextView leaveTimeView;
    private TextView actuallyPaidView;
    private TextView paidTimeView;
    private TextView paidStatusView;


    /**
     * Request code sent with the detail request and matched as msg.what in the handler.
     */
    private final int requestType = 1;


    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case requestType:
                    JSONObject json = (JSONObject) msg.obj;
                    if (json != null) {
                        String data = json.optString("data");
                        orderInfo = JsonUtils2.fromJson(data, CrazyOrderInfoEntity.class);
                        bindOrderData();
                    }
                    break;
                // Code -1 carries a message object that is shown as a toast.
                case -1:
                    StringUtils.showToast(CrazyOrderDetailActivity.this, "" + msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        initListeners();
    }

    private void initViews() {
        setContentView(R.layout.activity_crazy_order_detail);
        headerBackView = (ImageView) findViewById(R.id.iv_header_left);
        productImageView = (ImageView) findViewById(R.id.iv_product_img);
        headerTitleView = (TextView) findViewById(R.id.tv_header_center);
        receiverNameView = (TextView) findViewById(R.id.tv_receiver_name);
        telView = (TextView) findViewById(R.id.tv_tel_num);
        orderNumView = (TextView) findViewById(R.id.tv_order_num);
        productDescView = (TextView) findViewById(R.id.tv_product_desc);
        awardContainer = (RelativeLayout) findViewById(R.id.ll_award_container);
        productNumView = (TextView) findViewById(R.id.tv_product_num);
        productMoneyView = (TextView) findViewById(R.id.tv_product_money);
        productPackageView = (TextView) findViewById(R.id.tv_product_package);
        leaveTimeView = (TextView) findViewById(R.id.tv_leave_time);
        actuallyPaidView = (TextView) findViewById(R.id.tv_actually_paid);
        paidTimeView = (TextView) findViewById(R.id.tv_paid_time);
        paidStatusView = (TextView) findViewById(R.id.tv_paid_status);

        orderId = getIntent().getStringExtra("order_id");

        // fromMapList is already true from its field initializer when this runs, so an intent
        // without "flag" keeps true and back simply closes the screen.
        fromMapList=getIntent().getBooleanExtra("flag",fromMapList);

        headerTitleView.setText("订单详情");

        // finish here does not stop onCreate, which still goes on to attach the listeners.
        if (TextUtils.isEmpty(orderId)) {
            StringUtils.showToast(this, "订单id为空");
            finish();
        } else {
            requestOrderDetail();
        }
    }

    private void initListeners() {
        headerBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With fromMapList false, the list screen is started with ismapclick set to true
                // before this one closes.
                if (!fromMapList) {
                    Intent intent = new Intent(CrazyOrderDetailActivity.this, PlaymateListActivity.class);
                    intent.putExtra("ismapclick", true);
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
                if (orderInfo == null) {
                    return;
                }
                Intent intent = new Intent(CrazyOrderDetailActivity.this, CrazyDetailActivity.class);
                String str = orderInfo.crazy_id;
                intent.putExtra("act_id", orderInfo.crazy_id);
                startActivity(intent);
            }
        });

    }

    /**
     * Set from the intent's flag in initViews; true means back only finishes, false means back
     * reopens PlaymateListActivity first.
     */
    private boolean fromMapList = true;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same routing as the header back arrow, so both exits behave alike.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!fromMapList) {
                Intent intent = new Intent(this, PlaymateListActivity.class);
                intent.putExtra("ismapclick", true);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }
        // False is returned for every key, the back key included, so none of them is marked as
        // consumed.
        return false;

    }

    /**
     * 获取订单详情
     */
    private void requestOrderDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("order_id", orderId);
        // The third argument is requestType, the code that messageHandler switches on.
        ApiClient.postWithDialog(messageHandler, "/crazy/order_detail", requestType, "旅游产品订单详情", map);
    }

    private void bindOrderData() {
        if (orderInfo != null) {
            // An empty name or order id shows a dash instead of blank text.
            if (TextUtils.isEmpty(orderInfo.name)) {
                receiverNameView.setText("-");
            } else {
                receiverNameView.setText(orderInfo.name);
            }
            telView.setText(orderInfo.phone);
            if (TextUtils.isEmpty(orderInfo.order_id)) {
                orderNumView.setText("-");
            } else {
                orderNumView.setText(orderInfo.order_id);
            }

            if (!TextUtils.isEmpty(orderInfo.img_url)) {
                ImageLoader.getInstance().displayImage(orderInfo.img_url, productImageView);
            }

            productDescView.setText(orderInfo.title);
            productNumView.setText("X" + orderInfo.buy_num);
            // The total is trip price times bought count, e.g. price "99.5" and buy_num "2" give
            // 199.0, shown as "￥199.0"; if either field is empty the total is 0.0. BigDecimal does
            // the multiplication; buy_num must parse as an int and price as a double, or an
            // exception is thrown.
            double amount;
            if (!TextUtils.isEmpty(orderInfo.trip.price) && !TextUtils.isEmpty(orderInfo.buy_num)) {
                amount = BigDecimal.valueOf(Double.parseDouble(orderInfo.trip.price)).multiply(BigDecimal.valueOf(Integer
                        .parseInt(orderInfo.buy_num))).doubleValue();
            } else {
                amount = 0.00;
            }
            productMoneyView.setText("￥" + amount);
            productPackageView.setText(orderInfo.trip.title);
            leaveTimeView.setText(orderInfo.trip_date);
            // The paid amount is labelled as a deposit.
            actuallyPaidView.setText("￥" + orderInfo.order_pay_money + "(定金)");
            if (!TextUtils.isEmpty(orderInfo.date_add)) {
                // date_add is in seconds and is multiplied by 1000 to get milliseconds for the
                // formatter; when it is empty, the paid time view keeps its layout text.
                String time = DateUtils.formatDate(Long.parseLong(orderInfo.date_add) * 1000, "yyyy-MM-dd HH:mm");
                paidTimeView.setText(time);
            }
            // order_status "0" defers to order_pay: "0" shows the pay-now text, "1" shows success
            // and other values show failure. Status "-1" shows cancelled, and any other status
            // shows failure.
            if ("0".equals(orderInfo.order_status)) {
                // 0:未支付 1：成功
                if ("0".equals(orderInfo.order_pay)) {
                    paidStatusView.setText("立即支付");
                } else if ("1".equals(orderInfo.order_pay)) {
                    paidStatusView.setText("支付成功");
                } else {
                    paidStatusView.setText("支付失败");
                }
            } else if ("-1".equals(orderInfo.order_status)) {
                paidStatusView.setText("已取消");
            } else {
                paidStatusView.setText("支付失败");
            }
        }
    }
}
