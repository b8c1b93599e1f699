/*
 * Checks that ClassFilterManager drives the IM's notification quiet hours. A filter starting at
 * midnight and spanning 1439 minutes is read back through the IM client, and after cancelling, an
 * empty start with a zero span is read back. quietHours turns the client's asynchronous callback
 * into one string, either "start/span" or an error-code name, so each assertion compares a single
 * value.
 */
package com.lb.duoduo.module.classes;

import static org.junit.Assert.assertEquals;

import com.lb.duoduo.ApiStubRule;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/** ClassFilterManager: a parent's class filter silences the IM all day, and cancelling lifts it. */
public class ClassFilterManagerTest extends ChatTestBase {
    private static String quietHours() throws Exception {
        final List<String> out = new ArrayList<String>();
        RongIM.getInstance().getRongIMClient().getNotificationQuietHours(new RongIMClient.GetNotificationQuietHoursCallback() {
            @Override
            public void onSuccess(String startTime, int spanMinutes) {
                out.add(startTime + "/" + spanMinutes);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                out.add(errorCode.name());
            }
        });
        // Waits up to 2000 ms until either callback has added an entry, and only the first entry
        // is returned.
        ApiStubRule.await(() -> !out.isEmpty(), 2000);
        return out.get(0);
    }

    @Test
    public void filterPeriodAndCancel() throws Exception {
        account("13900002701", "2", "豆豆妈妈", "2701", "小一班");
        login("13900002701");
        // 24 * 60 - 1 = 1439 minutes, so a window starting at 00:00:00 runs to 23:59 and covers
        // the whole day.
        ClassFilterManager.getInstance().setFilterPeriod("00:00:00", 24 * 60 - 1);
        assertEquals("00:00:00/1439", quietHours());
        ClassFilterManager.getInstance().cancelFilter();
        // After cancelling, the client reports an empty start time and a zero span, which
        // concatenate to "/0".
        assertEquals("/0", quietHours());
    }
}
