/*
 * Checks the principal's mailbox screen. Sending with no text shows a prompt and stores nothing. A
 * filled letter sent anonymously finishes the screen and lands as one parent_voice record with the
 * content, a hidden flag, the school and the sender's user id. LaterScreenTest provides the
 * account, signIn, start, click, toast, await and stored helpers.
 */
package com.lb.duoduo.module.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lb.duoduo.R;
import com.lb.duoduo.module.LaterScreenTest;

import org.junit.Test;

/** Job 60: a parent writes to the principal's mailbox; an empty letter is refused. */
public class DirectorMailboxTest extends LaterScreenTest {
    private static final String MOTHER = "13900001605";

    @Test
    public void mailboxSendsALetterAndRefusesAnEmptyOne() throws Exception {
        // account returns the new user's id, compared at the end with the stored letter's user_id.
        String me = account(MOTHER, "2", "");
        signIn(MOTHER);
        DirectorRecommendActivity mailbox = start(DirectorRecommendActivity.class, new Intent());
        assertEquals("园长邮箱", text(mailbox, R.id.tv_header_center));
        click(mailbox, R.id.btn_send);
        assertEquals("请输入内容", toast());
        // The stored parent_voice list stays empty, so the refused send never reached the server.
        assertEquals(0, stored("parent_voice").size());

        ((EditText) mailbox.findViewById(R.id.add_time_list_type)).setText("希望多安排户外活动");
        // Clicking the anonymous row selects its icon; the is_hidden of "1" in the stored letter
        // is its effect.
        click(mailbox, R.id.ll_anonymous);
        assertTrue(mailbox.findViewById(R.id.iv_anonymous).isSelected());
        click(mailbox, R.id.btn_send);
        // The screen finishing marks the send's return; the toast and stored record are read only
        // after it.
        await(mailbox::isFinishing);
        assertEquals("反馈成功！", toast());
        JsonArray letters = stored("parent_voice");
        assertEquals(1, letters.size());
        JsonObject letter = letters.get(0).getAsJsonObject();
        assertEquals("希望多安排户外活动", letter.get("content").getAsString());
        assertEquals("1", letter.get("is_hidden").getAsString());
        assertEquals("1", letter.get("school_id").getAsString());
        assertEquals(me, letter.get("user_id").getAsString());
    }
}
