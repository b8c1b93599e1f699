/*
 * Checks the codes that AlipayManager and WxApiManager report through a "pay result" broadcast: a
 * forced 9000 status gives 0, a forced 6001 gives -2, and both the unforced path and a WeChat
 * payment give -1. A plain Activity registers a receiver that collects every code, and awaitCode
 * waits for the first one. PayTask.setResultStatusForTest forces the result status and is reset
 * after each test.
 */
package com.lb.duoduo.alipay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alipay.sdk.app.PayTask;
import com.lb.duoduo.wxapi.WxApiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Payments answer through the "pay result" broadcast; with no payment service they stay unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlipayManagerTest {
    private Activity activity;
    private final List<Integer> codes = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -3 is used when the intent has no "code" extra; no test expects that value, so a
                // missing extra fails the assertion.
                codes.add(intent.getIntExtra("code", -3));
            }
        }, new IntentFilter("pay result"));
    }

    @After
    public void tearDown() {
        PayTask.setResultStatusForTest(null);
    }

    private int awaitCode() throws InterruptedException {
        // The loop runs up to 3000 rounds of 10 ms, about 30 seconds. It idles the main looper
        // each round so that a broadcast posted to it reaches the receiver.
        for (int i = 0; i < 3000 && codes.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // If nothing arrived in time, get(0) throws IndexOutOfBoundsException and the test fails.
        return codes.get(0);
    }

    @Test
    public void alipayAnswersUnpaid() throws Exception {
        AlipayManager.getInstance().pay(activity, "亲子活动", "desc[MAPACT]", "0.01", "o1", false, 3);
        assertEquals(-1, awaitCode());
    }

    @Test
    public void onlyTheTestHookMakesItPaidOrCancelled() throws Exception {
        PayTask.setResultStatusForTest("9000");
        AlipayManager.getInstance().pay(activity, "t", "d", "1", "o2", true, 2);
        assertEquals(0, awaitCode());
        // codes keeps every broadcast, so it is cleared here so that the second payment's code is
        // read from index 0.
        codes.clear();
        PayTask.setResultStatusForTest("6001");
        AlipayManager.getInstance().pay(activity, "t", "d", "1", "o3", true, 2);
        assertEquals(-2, awaitCode());
    }

    @Test
    public void wechatPayWithoutWeChatFails() throws Exception {
        WxApiManager.getInstance().pay(activity, "prepay", "nonce", "123", "sign");
        assertEquals(-1, awaitCode());
    }
}
