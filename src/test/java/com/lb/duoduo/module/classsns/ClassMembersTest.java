/*
 * Checks the class member screen as a teacher. The list holds only the children of class 1, and
 * selecting one fills the detail panel. A remark written through RemarksActivity comes back as an
 * activity result and is shown on screen. It is also stored on the server and shows again when the
 * screen is opened fresh.
 */
package com.lb.duoduo.module.classsns;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.module.mine.RemarksActivity;

import org.junit.Test;

/** Job 19: the class members are the class's children; the teacher's remark on a child is saved and shown. */
public class ClassMembersTest extends ClassTileTest {

    /** The shown child's name (the grid items have a tv_user_name too). */
    private static String name(ClassMemberActivity a) {
        // Going through the edit icon's parent limits the lookup to the detail panel, so a grid
        // item's tv_user_name is not picked first.
        View panel = (View) a.findViewById(R.id.iv_edit_comment).getParent();
        return ((TextView) panel.findViewById(R.id.tv_user_name)).getText().toString();
    }

    @Test
    public void membersListTheChildrenAndTheRemarkIsSaved() throws Exception {
        api.teacher("13900000001", PWD, "1", "大一班");
        api.parent("13900000002", PWD, "1", "大一班");
        api.parent("13900000003", PWD, "1", "大一班");
        // The third account's child is set to 乐乐 with id s3; the other child shows as 小宝 in the
        // assertions.
        api.put("/user/loginbg?m=13900000003", "{\"student\":[{\"student_id\":\"s3\",\"student_name\":\"乐乐\",\"class_id\":\"1\"}]}");
        // A parent in another class, who must not add to the count of 2.
        api.parent("13900000004", PWD, "2", "大二班");
        signIn("13900000001");

        ClassMemberActivity members = start(ClassMemberActivity.class, extras("class_id", "1"));
        RecyclerView rv = (RecyclerView) members.findViewById(R.id.rcv);
        // Waits for the second item to be bound and for the panel to show the first child's name.
        await(() -> rv.getAdapter() != null && rv.findViewHolderForAdapterPosition(1) != null
                && name(members).length() > 0);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("小宝", name(members));

        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        await(() -> "乐乐".equals(name(members)));
        assertEquals(View.VISIBLE, members.findViewById(R.id.iv_edit_comment).getVisibility());
        // For this child the contact control answers with a toast and starts no screen.
        click(members, R.id.ll_left_contact_bb);
        assertEquals("Ta的爸爸还没入住进来", toast());

        click(members, R.id.iv_edit_comment);
        RemarksActivity remark = next(members, RemarksActivity.class);
        assertEquals("教师评语", text(remark, R.id.tv_header_center));
        ((EditText) remark.findViewById(R.id.et_min_remarks)).setText("乐乐本周很爱帮助小朋友");
        click(remark, R.id.bt_yes);
        await(remark::isFinishing);
        // The remark reaches the members screen only through the activity result, so the result is
        // handed back before the text is checked.
        giveResult(members, remark);
        assertEquals("乐乐本周很爱帮助小朋友", text(members, R.id.tv_student_comment));
        // A signed call reads the server copy, so the test shows the remark was saved and not only
        // displayed.
        assertEquals("乐乐本周很爱帮助小朋友", call("13900000001", "/user/get_student_detail", "student_id", "s3")
                .getAsJsonObject("data").get("student_content").getAsString());

        // A new screen must load the remark from the server once the child is selected.
        ClassMemberActivity again = start(ClassMemberActivity.class, extras("class_id", "1"));
        RecyclerView rv2 = (RecyclerView) again.findViewById(R.id.rcv);
        await(() -> rv2.findViewHolderForAdapterPosition(1) != null && "小宝".equals(name(again)));
        rv2.findViewHolderForAdapterPosition(1).itemView.performClick();
        await(() -> "乐乐本周很爱帮助小朋友".equals(text(again, R.id.tv_student_comment)));
    }
}
