/*
 * Starts an Alipay payment off the main thread and reports its outcome as a broadcast. pay builds
 * the order string from the caller's fields plus the fixed partner, seller and notify address. It
 * then runs the blocking PayTask on a new thread, maps the returned text to a code with toCode,
 * and posts the broadcast back onto the main looper. One shared instance is created lazily by
 * getInstance, and it holds only the main-thread handler.
 */
package com.lb.duoduo.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.lb.duoduo.config.AppConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付。结果以 "pay result" 广播送出: code 0 成功(或确认中, 页面再向服务器查询), -1 失败, -2 取消。
 */
public class AlipayManager {
    public static final String ACTION_PAY_RESULT = "pay result";
    /** 支付宝合作者身份 ID 和收款账号 */
    public static final String PARTNER = "YOUR_ALIPAY_PARTNER";
    public static final String SELLER = "YOUR_ALIPAY_SELLER";
    /** 支付宝把支付结果通知到服务器的地址，订单是否已付以服务器为准 */
    public static final String NOTIFY_URL = AppConfig.CODE_BASE + "/pay/alipay_notify";

    /**
     * Captures the text between the braces after resultStatus=, e.g.
     * "resultStatus={6001};memo={...}" yields group 1 = "6001".
     */
    private static final Pattern STATUS = Pattern.compile("resultStatus=\\{([^}]*)\\}");
    private static AlipayManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that two threads calling at the same moment cannot each create an instance.
     */
    public static synchronized AlipayManager getInstance() {
        if (instance == null) {
            instance = new AlipayManager();
        }
        return instance;
    }

    /**
     * flag 和 type 是调用页面区分订单种类用的，支付请求本身只需订单字段。
     */
    public void pay(final Activity activity, String subject, String body, String price, String orderId,
                    boolean flag, int type) {
        // The order string is built on the calling thread before the worker starts, so the worker
        // only reads a finished, final string.
        final String orderInfo = getOrderInfo(subject, body, price, orderId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 调用支付接口，获取支付结果 (阻塞，不能在主线程)
                String result = new PayTask(activity).pay(orderInfo, true);
                final int code = toCode(result);
                // Posting to the main-looper handler makes the broadcast be sent from the main
                // thread rather than from the worker thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.sendBroadcast(new Intent(ACTION_PAY_RESULT).putExtra("code", code));
                    }
                });
            }
        }).start();
    }

    /** 9000 成功、8000 确认中 -> 0; 6001 用户取消 -> -2; 其它 -> -1 */
    static int toCode(String result) {
        // A null result is matched as empty text, so no status is found and the code falls through
        // to -1.
        Matcher m = STATUS.matcher(result == null ? "" : result);
        String status = m.find() ? m.group(1) : "";
        if ("9000".equals(status) || "8000".equals(status)) {
            return 0;
        }
        // Any other status, or none at all, gives -1; e.g. "resultStatus={4000}" → -1.
        return "6001".equals(status) ? -2 : -1;
    }

    /**
     * Each field is written as key="value" and the fields are joined by &. orderId goes into
     * out_trade_no and price into total_fee.
     */
    private String getOrderInfo(String subject, String body, String price, String orderId) {
        return "partner=\"" + PARTNER + "\"&seller_id=\"" + SELLER + "\"&out_trade_no=\"" + orderId
                + "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\"" + price
                + "\"&notify_url=\"" + NOTIFY_URL + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\""
                + "&it_b_pay=\"30m\"";
    }
}
