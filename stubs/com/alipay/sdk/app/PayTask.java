// Stand-in for the Alipay SDK PayTask: no payment service on the host, so every order answers unpaid (resultStatus 4000) unless a test has set the answer; a paid answer first sends the provider's notice to the order's notify_url, as Alipay tells the merchant's server.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {
    private static final Pattern FIELD = Pattern.compile("(\\w+)=\"([^\"]*)\"");
    private static volatile String testResultStatus;

    public PayTask(Activity activity) {
    }

    /** Test hook: the resultStatus later pay calls answer with ("9000" paid, "6001" cancelled); null restores unpaid. */
    public static void setResultStatusForTest(String resultStatus) {
        testResultStatus = resultStatus;
    }

    /** Blocks like the real call; answers "resultStatus={..};memo={..};result={..}". */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        String status = testResultStatus != null ? testResultStatus : "4000";
        if ("9000".equals(status)) {
            notifyServer(orderInfo);
        }
        String memo = "9000".equals(status) ? "支付成功" : "6001".equals(status) ? "用户中途取消" : "订单未支付";
        String result = "9000".equals(status) ? orderInfo + "&success=\"true\"" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }

    /** POSTs out_trade_no, total_fee and trade_status=TRADE_SUCCESS to the order's notify_url, if it has one. */
    private static void notifyServer(String orderInfo) {
        String url = null, body = "trade_status=TRADE_SUCCESS";
        try {
            for (Matcher m = FIELD.matcher(orderInfo); m.find(); ) {
                if ("notify_url".equals(m.group(1))) {
                    url = m.group(2);
                } else if ("out_trade_no".equals(m.group(1)) || "total_fee".equals(m.group(1))) {
                    body += "&" + m.group(1) + "=" + URLEncoder.encode(m.group(2), "UTF-8");
                }
            }
            if (url == null) {
                return;
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(3000);
            c.setReadTimeout(3000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = c.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            c.getResponseCode();
            c.disconnect();
        } catch (Exception e) {
            System.out.println("[alipay stand-in] notify " + url + ": " + e);
        }
    }
}
