/*
 * Exercises inviting relatives from the Me tab. openRelatives logs a parent in and opens
 * RelativesActivity, inviteAs walks through KinshipActivity to InviteRelativesActivity, and
 * sendCodeAndInvite requests the SMS code, types it and submits. Contacts is registered under the
 * com.android.contacts authority and serves rows from a static array, so NativeContactActivity can
 * be driven with chosen numbers. The tests check that already-invited numbers reach the picker and
 * are refused there and on the invite screen, that a wrong code keeps the screen open, and that a
 * custom title through CustomTitleActivity still ends in a refusal for an invited number.
 */
package com.lb.duoduo.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;

import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.module.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 37: invite a relative by phone, typed or picked from the phone's contacts; RelativesActivity lists them. */
@RunWith(RobolectricTestRunner.class)
public class InviteRelativesTest extends MeTabTest {
    private static final String PHONE = "13900001203", DAD = "13800001111", GRANDPA = "13800002222";
    /**
     * Set by openRelatives, and read by inviteAs and the count checks, so openRelatives has to run
     * before either.
     */
    private RelativesActivity relatives;

    /** The phone's contacts as the contacts provider serves them (name, number, photo id, contact id). */
    public static class Contacts extends ContentProvider {
        /**
         * Static so a test can fill it before Robolectric creates the provider, and empty until
         * then. MatrixCursor.addRow needs each row to have as many values as the caller's
         * projection has columns.
         */
        static Object[][] rows = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Ignores the uri, selection and sort, so every query returns all rows under the
            // column names the caller asked for.
            MatrixCursor c = new MatrixCursor(projection);
            for (Object[] r : rows) {
                c.addRow(r);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not served: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * The family_name reply offers three kinships, but the parent is registered with title 妈妈, so
     * only 爸爸 and 爷爷 are expected in the picker. Row 1 of the list holds the parent's own number.
     */
    private void openRelatives() throws Exception {
        parent(PHONE);
        api.put("/invite/family_name", "[{\"name\":\"爸爸\"},{\"name\":\"妈妈\"},{\"name\":\"爷爷\"}]");
        meTab(PHONE);
        relatives = fromMe(R.id.ll_min_qin, RelativesActivity.class);
        ApiStubRule.await(() -> count(relatives, R.id.rcv_relatives) == 2, 3000);
        assertEquals(PHONE, text(row(relatives, R.id.rcv_relatives, 1), R.id.tv_tel));
    }

    /** From the relatives list: the kinship picker (it offers the kinships in names, then 自定义), then the invitation as call. */
    private InviteRelativesActivity inviteAs(String call, String... names) throws Exception {
        final KinshipActivity kin = from(relatives, R.id.tv_header_right, KinshipActivity.class);
        // The list holds one row per kinship in names plus the custom-title (自定义) entry at the
        // end.
        ApiStubRule.await(() -> count(kin, R.id.rcv_kinships) == names.length + 1, 3000);
        View choice = null;
        for (int i = 0; i < names.length; i++) {
            View v = row(kin, R.id.rcv_kinships, i);
            // Each shown kinship must be one of names, which proves that titles already taken are
            // left out. choice ends as the row whose text equals call.
            assertTrue(java.util.Arrays.asList(names).contains(text(v, R.id.tv_call)));
            choice = call.equals(text(v, R.id.tv_call)) ? v : choice;
        }
        choice.performClick();
        InviteRelativesActivity invite = Screens.open(InviteRelativesActivity.class,
                Screens.awaitStarted(InviteRelativesActivity.class, 1000));
        // Lets the freshly opened invite screen finish its pending work before fields are typed
        // into.
        Screens.idle();
        return invite;
    }

    /**
     * The code typed is the one api recorded for that phone, so the code request has to succeed
     * first. A successful invitation finishes the invite screen.
     */
    private void sendCodeAndInvite(InviteRelativesActivity invite, String phone) throws Exception {
        Screens.click(invite, R.id.btn_invite_code);
        Screens.awaitToast("验证码已发送到对方手机", 3000);
        Screens.type(invite, R.id.edt_invite_code, api.smsCode(phone));
        Screens.click(invite, R.id.btn_invite_submit);
        Screens.awaitToast("邀请成功", 3000);
        assertTrue(invite.isFinishing());
    }

    @Test
    public void invitesTypedAndPickedNumbers() throws Exception {
        openRelatives();
        InviteRelativesActivity invite = inviteAs("爸爸", "爸爸", "爷爷");
        assertEquals("邀请TA成为宝宝的爸爸", Screens.text(invite, R.id.tv_invite_call));
        Screens.type(invite, R.id.edt_invite_tel, DAD);
        sendCodeAndInvite(invite, DAD);
        // The first invitation adds a third row at index 2, after the two rows that were already
        // there.
        ApiStubRule.await(() -> count(relatives, R.id.rcv_relatives) == 3, 3000);
        View dad = row(relatives, R.id.rcv_relatives, 2);
        assertEquals("爸爸", text(dad, R.id.tv_call));
        assertEquals(DAD, text(dad, R.id.tv_tel));

        // 妈妈 and 爸爸 are taken now; the contact list marks the invited number and refuses it
        Contacts.rows = new Object[][] {{"爸爸", DAD, 0L, 1L}, {"爷爷", "138 0000 2222", 0L, 2L}};
        // Registering under the contacts authority routes the picker's queries to Contacts. The
        // grandpa number is stored with spaces, and the invite field is later expected to hold it
        // without them.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        invite = inviteAs("爷爷", "爷爷");
        Screens.click(invite, R.id.iv_invite_contacts);
        ShadowActivity.IntentForResult pick = shadowOf(invite).getNextStartedActivityForResult();
        // The picker receives the numbers already invited, comma-joined with the parent's own
        // number first and then DAD.
        assertEquals(PHONE + "," + DAD, pick.intent.getStringExtra("tels"));
        NativeContactActivity contacts = Robolectric.buildActivity(NativeContactActivity.class, pick.intent).setup().get();
        assertEquals(3, count(contacts, R.id.rcv_contacts));
        row(contacts, R.id.rcv_contacts, 1).performClick();
        // Row 1 holds DAD, which is in tels, so tapping it only shows the toast and the picker
        // stays open.
        Screens.awaitToast("该用户已被邀请！", 1000);
        assertFalse(contacts.isFinishing());
        row(contacts, R.id.rcv_contacts, 2).performClick();
        assertTrue(contacts.isFinishing());
        // The picker's result is handed back by hand with receiveResult, tied to the intent the
        // invite screen started for a result.
        shadowOf(invite).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(contacts).getResultIntent());
        assertEquals(GRANDPA, Screens.text(invite, R.id.edt_invite_tel));
        sendCodeAndInvite(invite, GRANDPA);
        // The spaced number arrives as GRANDPA, gets its code and becomes the fourth row, at index
        // 3.
        ApiStubRule.await(() -> count(relatives, R.id.rcv_relatives) == 4, 3000);
        assertEquals(GRANDPA, text(row(relatives, R.id.rcv_relatives, 3), R.id.tv_tel));
    }

    @Test
    public void refusesInvitedNumbersAndWrongCodes() throws Exception {
        openRelatives();
        InviteRelativesActivity invite = inviteAs("爸爸", "爸爸", "爷爷");
        Screens.type(invite, R.id.edt_invite_tel, DAD);
        sendCodeAndInvite(invite, DAD);
        ApiStubRule.await(() -> count(relatives, R.id.rcv_relatives) == 3, 3000);

        invite = inviteAs("爷爷", "爷爷");
        Screens.type(invite, R.id.edt_invite_tel, DAD);
        Screens.click(invite, R.id.btn_invite_code);
        // DAD is refused at the code request, before any SMS is sent, because he is already a
        // relative.
        Screens.awaitToast("该用户已被邀请！", 1000);
        Screens.type(invite, R.id.edt_invite_tel, GRANDPA);
        Screens.click(invite, R.id.btn_invite_code);
        Screens.awaitToast("验证码已发送到对方手机", 3000);
        // Chooses a six-digit code that always differs from the real one: 111111 when the real
        // code is 000000, otherwise 000000.
        Screens.type(invite, R.id.edt_invite_code, "000000".equals(api.smsCode(GRANDPA)) ? "111111" : "000000");
        Screens.click(invite, R.id.btn_invite_submit);
        Screens.awaitToast("验证码错误", 3000);
        assertFalse(invite.isFinishing());
        // After a wrong code the screen stays open and the submit button is enabled again for
        // another try.
        assertTrue(invite.findViewById(R.id.btn_invite_submit).isEnabled());

        // a title of one's own (the last kinship entry): no list of invited numbers goes along, the stand-in refuses
        final KinshipActivity kin = from(relatives, R.id.tv_header_right, KinshipActivity.class);
        // With 爸爸 taken, only 爷爷 and the custom entry remain, so row 1 is the custom entry.
        ApiStubRule.await(() -> count(kin, R.id.rcv_kinships) == 2, 3000);
        row(kin, R.id.rcv_kinships, 1).performClick();
        CustomTitleActivity custom = Screens.open(CustomTitleActivity.class, Screens.awaitStarted(CustomTitleActivity.class, 1000));
        Screens.click(custom, R.id.tv_header_next);
        // Pressing next with an empty title shows the toast and starts nothing.
        Screens.awaitToast("您还未输入自定义的称谓！", 1000);
        Screens.type(custom, R.id.edt_title_input, "舅舅");
        invite = from(custom, R.id.tv_header_next, InviteRelativesActivity.class);
        assertEquals("邀请TA成为宝宝的舅舅", Screens.text(invite, R.id.tv_invite_call));
        Screens.type(invite, R.id.edt_invite_tel, DAD);
        Screens.click(invite, R.id.btn_invite_code);
        Screens.awaitToast("验证码已发送到对方手机", 3000);
        Screens.type(invite, R.id.edt_invite_code, api.smsCode(DAD));
        Screens.click(invite, R.id.btn_invite_submit);
        // With a custom title the code request for DAD goes through, and the refusal comes only at
        // submit, so the list keeps its three rows.
        Screens.awaitToast("该用户已被邀请！", 3000);
        assertEquals(3, count(relatives, R.id.rcv_relatives));
    }
}
