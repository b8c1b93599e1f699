// Stand-in for the Alipay SDK PayTask: no payment service on the host, so every order answers unpaid (resultStatus 4000) unless a test has set the answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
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
        String memo = "9000".equals(status) ? "支付成功" : "6001".equals(status) ? "用户中途取消" : "订单未支付";
        String result = "9000".equals(status) ? orderInfo + "&success=\"true\"" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
