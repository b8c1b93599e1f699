/*
 * Tests the feedback screens from the Me tab's settings against the API stub, signed in as a
 * teacher. The shared helper puts two FAQ entries on the stub and walks Me, then settings, then
 * feedback. The tests open an answer, send a report through the form's checks and read it back
 * from the server, and check that the service line opens the dialer.
 */
package com.lb.duoduo.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.module.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 40: the FAQ list from the stand-in, a question's answer, sending a report, calling the service line. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends MeTabTest {
    private static final String PHONE = "13900001201";

    /**
     * Every test starts here, so each one signs in and places the same FAQ before opening the
     * feedback screen.
     */
    private FeedbackActivity feedback() throws Exception {
        api.teacher(PHONE, "123456", "1", "大一班");
        api.put("/index/faq", "[{\"title\":\"怎么请假\",\"content\":\"在班级页点请假。\"},{\"title\":\"忘记密码\",\"content\":\"用短信重置。\"}]");
        meTab(PHONE);
        SettingActivity settings = fromMe(R.id.ll_min_set, SettingActivity.class);
        return from(settings, R.id.ll_min_rek, FeedbackActivity.class);
    }

    @Test
    public void faqListAndAnswer() throws Exception {
        FeedbackActivity fb = feedback();
        final ListView lv = (ListView) fb.findViewById(R.id.lv_min_fb);
        ApiStubRule.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2, 3000);
        // Searches the rows for the numbered title, so the test does not depend on the order the
        // FAQ is shown in. The number is the row index plus one.
        int at = 0;
        while (!((TextView) lv.getAdapter().getView(at, null, lv).findViewById(R.id.tv_fb_title)).getText().toString()
                .equals((at + 1) + ". 忘记密码")) {
            at++;
        }
        lv.performItemClick(null, at, at);
        // The item click starts the answer screen, which the test waits for before building it.
        AdviceItemActivity item = Screens.open(AdviceItemActivity.class, Screens.awaitStarted(AdviceItemActivity.class, 1000));
        assertEquals("忘记密码", Screens.text(item, R.id.tv_advice_title));
        assertEquals("用短信重置。", Screens.text(item, R.id.tv_advice_content));
        // The answer screen links on to the report form.
        from(item, R.id.tv_advice_go, AdviceActivity.class);
    }

    @Test
    public void sendsReportAndRefusesEmptyOne() throws Exception {
        AdviceActivity advice = from(feedback(), R.id.ll_min_fb_r, AdviceActivity.class);
        Screens.click(advice, R.id.bt_yes_ad);
        // With everything empty, the title check fires first.
        Screens.awaitToast("提交的标题不能为空", 1000);
        Screens.type(advice, R.id.et_min_title, "相册");
        Screens.type(advice, R.id.et_min_ad, "太短");
        Screens.click(advice, R.id.bt_yes_ad);
        // Two characters of content are below the five-character minimum.
        Screens.awaitToast("提交的内容不能少于5个字", 1000);
        Screens.type(advice, R.id.et_min_ad, "相册上传很慢，请优化");
        Screens.click(advice, R.id.bt_yes_ad);
        Screens.awaitToast("提交成功", 3000);
        assertTrue(advice.isFinishing());
        // Adds a route to the server so the reports the app sent can be read back.
        api.server().route("/test/reports list report -");
        JsonObject sent = ApiStubRule.post("/test/reports", null).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("相册上传很慢，请优化", sent.get("content").getAsString());
        // The report's title field is stored as its type.
        assertEquals("相册", sent.get("type").getAsString());
    }

    @Test
    public void serviceLineOpensDialer() throws Exception {
        Screens.click(feedback(), R.id.ll_min_fb_c);
        // The dial intent is started from the application, so it is read from the application's
        // shadow rather than the activity's.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getData().toString().startsWith("tel:"));
    }
}
