/*
 * Drives two-step registration through the `Screens` helpers: phone, password and SMS code on the
 * first screen, then name, birthday and area on the second, ending on the main screen. It checks
 * the result both in the local database and on the server, by posting a login request directly and
 * reading the returned student and user fields. It also logs in again after `Screens.restart`, and
 * two smaller tests cover the details screen opened with no extras and the password eye toggles.
 */
package com.lb.duoduo.module.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.module.MainFragmentActivity;
import com.lb.duoduo.module.Screens;
import com.lb.duoduo.module.mine.AreaPickerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Job 3: register with phone, password and SMS code, then name, birthday and area; the main screen, and a later login. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * The same phone number serves as the registration input, the key for the stub's SMS code, and
     * the value expected back from `DBHelper` and the login reply.
     */
    private static final String PHONE = "13900000003";

    @Rule
    public ApiStubRule api = new ApiStubRule();

    @Before
    public void setUp() throws Exception {
        // `Screens.reset` runs before each test because all three tests drive screens through
        // `Screens`.
        Screens.reset();
    }

    @Test
    public void registersAndLandsInMainScreen() throws Exception {
        RegisterNActivity first = Robolectric.setupActivity(RegisterNActivity.class);
        Screens.type(first, R.id.et_register_tell, PHONE);
        Screens.type(first, R.id.et_register_mi_1, "abc123");
        Screens.type(first, R.id.et_register_mi_2, "abc123");
        Screens.click(first, R.id.bt_register_min_yzm);
        // Polls until the stub has recorded a code for this phone; `settle` then lets the app
        // handle its own reply before typing continues.
        ApiStubRule.await(() -> api.smsCode(PHONE) != null, 5000);
        ApiStubRule.settle(); // the app's reply too

        // "000000" is submitted first to get the wrong-code toast; the code the stub actually
        // issued is typed afterwards.
        Screens.type(first, R.id.et_register_yzm, "000000");
        Screens.click(first, R.id.register_submit);
        Screens.awaitToast("验证码错误", 5000);

        Screens.type(first, R.id.et_register_yzm, api.smsCode(PHONE));
        Screens.click(first, R.id.register_submit);
        RegisterMessageActivity details = Screens.open(RegisterMessageActivity.class,
                Screens.awaitStarted(RegisterMessageActivity.class, 5000));

        Screens.type(details, R.id.et_register_message_name, "小明");
        Screens.click(details, R.id.tv_register_message_birthday);
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Submitting the picker without changing it accepts today's date, which the next lines
        // compare in yyyy-MM-dd form.
        picker.getContentView().findViewById(R.id.btnSubmit).performClick();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, Screens.text(details, R.id.tv_register_message_birthday));

        Screens.click(details, R.id.tv_register_message_locate);
        Intent ask = Screens.awaitStarted(AreaPickerActivity.class, 1000);
        AreaPickerActivity area = Screens.open(AreaPickerActivity.class, ask);
        Screens.click(area, R.id.tv_conform);
        // Robolectric does not return activity results by itself, so the picker's result intent is
        // handed back to the details screen against the original request intent.
        shadowOf(details).receiveResult(ask, Activity.RESULT_OK, shadowOf(area).getResultIntent());
        // Accepting the area picker without choosing leaves a default whose first two levels are
        // 北京市, hence the prefix check.
        assertTrue(Screens.text(details, R.id.tv_register_message_locate).startsWith("北京市/北京市/"));

        Screens.click(details, R.id.bt_register_message_submit);
        Screens.open(MainFragmentActivity.class, Screens.awaitStarted(MainFragmentActivity.class, 5000));
        Screens.settle();
        assertEquals(PHONE, DBHelper.findUser().tel);
        // Logs in directly with the same phone and the password passed through `ApiStubRule.pwd`,
        // and reads the saved student and province from the reply's data object.
        JsonObject user = ApiStubRule.post("/user/loginbg", null, "m", PHONE, "p", ApiStubRule.pwd("abc123"))
                .getAsJsonObject("data");
        assertEquals("小明", user.getAsJsonArray("student").get(0).getAsJsonObject().get("student_name").getAsString());
        assertEquals(today, user.getAsJsonArray("student").get(0).getAsJsonObject().get("student_birthday").getAsString());
        assertEquals("北京市", user.getAsJsonObject("user").get("province_name").getAsString());

        // and logs in again
        Screens.restart();
        // After the restart only a fresh login reaches the main screen, which shows the new
        // account also works on its own.
        Screens.open(MainFragmentActivity.class, Screens.login(PHONE, "abc123"));
        Screens.settle();
    }

    @Test
    public void withoutTheSignUpDetailsItOnlyCloses() {
        // Started with no sign-up extras, the details screen finishes during setup.
        assertTrue(Robolectric.buildActivity(RegisterMessageActivity.class).setup().get().isFinishing());
    }

    @Test
    public void shownPasswordsStayTextFields() throws Exception {
        RegisterNActivity first = Robolectric.setupActivity(RegisterNActivity.class);
        Screens.type(first, R.id.et_register_mi_1, "abc123");
        Screens.type(first, R.id.et_register_mi_2, "abc123");
        Screens.click(first, R.id.iv_register_min_y_1);                          // the eye icons
        Screens.click(first, R.id.iv_register_min_y_2);
        for (int id : new int[] {R.id.et_register_mi_1, R.id.et_register_mi_2}) {
            // Masking with `TYPE_MASK_CLASS` keeps only the class bits, so any password variation
            // flags left on the field do not affect the check that it is a text field.
            assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) first.findViewById(id)).getInputType() & InputType.TYPE_MASK_CLASS);
        }
    }
}
