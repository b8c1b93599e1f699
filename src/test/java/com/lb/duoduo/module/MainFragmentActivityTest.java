package com.lb.duoduo.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.AppUpdateDialog;
import com.lb.duoduo.module.classes.ClassFragment;
import com.lb.duoduo.module.notice.NoticeFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/** Jobs 7 and 8: switch to the other child's account in the drawer (the messages tab forgets the old account's chats); the upgrade check. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivityTest {
    /**
     * Both phones appear in every parent's my_students list, so either account can switch to the
     * other.
     */
    private static final String MOTHER = "13900000071";
    private static final String AUNT = "13900000072";

    @Rule
    public ApiStubRule api = new ApiStubRule();

    @Before
    public void setUp() throws Exception {
        Screens.reset();
    }

    /** A parent account in class 7 whose child is the first of the two. */
    private String parent(String phone, String password, String child, String name) {
        // kids is the same for both accounts: sA on MOTHER with 123456 and sB on AUNT with 654321.
        // The passwords are hashed through ApiStubRule.pwd, matching what the login sends.
        String kids = "[{\"student_id\":\"sA\",\"student_name\":\"小红\",\"student_icon\":\"\",\"mobile\":\"" + MOTHER
                + "\",\"user_pwd\":\"" + ApiStubRule.pwd("123456") + "\"},{\"student_id\":\"sB\",\"student_name\":\"小刚\","
                + "\"student_icon\":\"\",\"mobile\":\"" + AUNT + "\",\"user_pwd\":\"" + ApiStubRule.pwd("654321") + "\"}]";
        // Only the parent's own child (child, name) differs between the two accounts. Returns the
        // new user id.
        return api.put("/user/loginbg?m=" + phone, "{\"password\":\"" + password + "\",\"user\":{\"user_identity\":\"2\","
                + "\"user_nick\":\"" + name + "妈妈\",\"is_public\":\"0\"},\"school\":{\"school_id\":\"1\",\"school_name\":\"阳光幼儿园\"},"
                + "\"classes\":[{\"class_id\":\"7\",\"class_name\":\"大二班\",\"filter_status\":\"0\"}],"
                + "\"student\":[{\"student_id\":\"" + child + "\",\"student_name\":\"" + name + "\",\"student_icon\":\"\",\"class_id\":\"7\"}],"
                + "\"my_students\":" + kids + "}").getAsJsonObject("data").getAsJsonObject("user").get("user_id").getAsString();
    }

    @Test
    public void switchesToTheOtherChildsAccount() throws Exception {
        parent(MOTHER, "123456", "sA", "小红");
        String aunt = parent(AUNT, "654321", "sB", "小刚");
        // MOTHER signs in first, so the drawer shows her own child 小红.
        MainFragmentActivity main = Screens.open(MainFragmentActivity.class, Screens.login(MOTHER, "123456"));
        assertEquals("小红", Screens.text(main, R.id.iv_current_baby_name));
        // The aunt's message to the signed-in IM user gives the messages tab exactly one
        // conversation before the switch.
        RongIMClient.sendAs(aunt, Conversation.ConversationType.PRIVATE, RongIMClient.getInstance().getCurrentUserId(),
                TextMessage.obtain("在吗"));
        Screens.click(main, R.id.rl_msg);
        Screens.idle();
        // The same ListView object is checked again at the end, after the account switch.
        ListView chats = (ListView) Screens.inFragment(main, ClassFragment.class, R.id.lv_classes_conversation);
        assertEquals(1, chats.getAdapter().getCount());

        Screens.click(main, R.id.rl_home);
        Screens.idle();
        Screens.inFragment(main, NoticeFragment.class, R.id.iv_check_menu).performClick();
        Screens.idle();
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.rcy_menus);
        // With two entries in my_students the menu holds three items. Position 2 is the one that
        // leads to AUNT's account.
        assertEquals(3, menu.getAdapter().getItemCount());
        menu.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The switch completes asynchronously, so the test waits up to 5 s for the IM client to
        // run as the aunt's user before checking anything else.
        ApiStubRule.await(() -> aunt.equals(RongIMClient.getInstance().getCurrentUserId()), 5000);
        assertEquals(aunt, SysApplication.userBean.user_id);
        assertEquals("小刚", Screens.text(main, R.id.iv_current_baby_name));
        // The chat from the aunt to the mother is no longer listed once the aunt is the current
        // user.
        assertEquals(0, chats.getAdapter().getCount());
    }

    @Test
    public void forceUpgradeShowsTheAppsDialog() throws Exception {
        api.teacher("13900000081", "123456", "1", "大一班");
        UpdateResponse update = new UpdateResponse();
        update.updateLog = "修复了一些问题";
        // The update agent's latest update is static state, so the finally block clears it and it
        // does not reach other tests.
        UmengUpdateAgent.setLatestUpdate(update);
        try {
            // With force_upgrade 0, a login that has fully settled must leave no AppUpdateDialog
            // behind.
            api.put("/index/upgrade", "{\"force_upgrade\":0}");
            Screens.open(MainFragmentActivity.class, Screens.login("13900000081", "123456"));
            Screens.settle();
            assertFalse(ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);

            // The same login with force_upgrade 1 must show the app's own dialog, carrying the
            // updateLog text set above.
            api.put("/index/upgrade", "{\"force_upgrade\":1}");
            Screens.open(MainFragmentActivity.class, Screens.login("13900000081", "123456"));
            Screens.settle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof AppUpdateDialog && dialog.isShowing());
            assertEquals("修复了一些问题", ((TextView) dialog.findViewById(R.id.umeng_update_content)).getText().toString());
        } finally {
            UmengUpdateAgent.setLatestUpdate(null);
        }
    }
}
