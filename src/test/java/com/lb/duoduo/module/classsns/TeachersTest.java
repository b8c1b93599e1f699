/*
 * Checks two principal screens against seeded club data. TeacherActivity lists the school's
 * teachers and dials one through a popup. It also saves a note through TeacherDescActivity, whose
 * empty-input and length checks are exercised before a valid save. TeacherAttendanceActivity lists
 * check-in records. AttendanceDetailActivity shows one teacher's record when given that teacher's
 * model.
 */
package com.lb.duoduo.module.classsns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.R;
import com.lb.duoduo.model.bean.TeacherModel;
import com.lb.duoduo.module.LaterScreenTest;
import com.lb.duoduo.module.classes.TeacherDescActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 57: the principal's teacher list with notes, and the teachers' check-ins. */
public class TeachersTest extends LaterScreenTest {
    private static final String HEAD = "13900001602";

    /**
     * Returns the rows of the pull-to-refresh list under prlv_fragment, the id all three list
     * screens here use.
     */
    private static ListAdapter list(Activity a) {
        return rows(((PullToRefreshListView) a.findViewById(R.id.prlv_fragment)).getRefreshableView());
    }

    @Test
    public void teacherListShowsTheTeachersAndSavesANote() throws Exception {
        account(HEAD, "4", "");
        // Three teachers, one of them in school 2. The title count of 2 shows the list keeps only
        // the principal's school.
        api.put("/masterclub/teachers", "[{\"id\":\"51\",\"school_id\":\"1\",\"name\":\"李老师\",\"mobile\":\"13900001651\"},"
                + "{\"id\":\"52\",\"school_id\":\"1\",\"name\":\"张老师\",\"mobile\":\"13900001652\"},"
                + "{\"id\":\"53\",\"school_id\":\"2\",\"name\":\"别园老师\",\"mobile\":\"13900001653\"}]");
        signIn(HEAD);
        TeacherActivity teachers = start(TeacherActivity.class, new Intent());
        await(() -> list(teachers).getCount() == 2);
        assertEquals("本园老师(2)", text(teachers, R.id.tv_school_teacher_title));
        // Row 1 is 李老师 (id 51) even though it was seeded first, so the teachers show in reverse of
        // the seeded order.
        View li = row(list(teachers), 1);
        assertEquals("李老师", text(li, R.id.tv_teacher_name));
        assertEquals("13900001651", text(li, R.id.tv_teacher_mobile));

        li.findViewById(R.id.rl_item).performClick();
        // The row click opens a popup. Its tv_justcall button starts a dial intent with a tel: URI
        // for the teacher's mobile.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_justcall).performClick();
        Intent dial = shadowOf(teachers).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900001651", dial.getDataString());

        li.findViewById(R.id.ll_remark).performClick();
        TeacherDescActivity note = next(teachers, TeacherDescActivity.class);
        EditText input = (EditText) note.findViewById(R.id.et_input_content_view);
        click(note, R.id.tv_finished);
        assertEquals("请输入备注!", toast());
        // 教研组长兼任音乐老师 is ten characters; appending one more makes eleven, one over the limit named
        // in the next toast.
        input.setText("教研组长兼任音乐老师");
        input.append("了");
        click(note, R.id.tv_finished);
        assertEquals("备注名不能超过10个字符!", toast());
        // Four characters pass. The activity then finishes, and the list row shows the alias in
        // full-width brackets after the name.
        input.setText("教研组长");
        click(note, R.id.tv_finished);
        await(note::isFinishing);
        assertEquals("设置成功!", toast());
        assertEquals("李老师（教研组长）", text(row(list(teachers), 1), R.id.tv_teacher_name));

        // Reads the teachers back through the API, to confirm the alias was stored and not only
        // shown.
        JsonArray stored = call(HEAD, "/masterclub/teachers", "school_id", "1").getAsJsonArray("data");
        assertEquals("教研组长", stored.get(1).getAsJsonObject().get("alias").getAsString());
    }

    @Test
    public void checkInsListTheStoredRecords() throws Exception {
        account(HEAD, "4", "");
        // Seeded with id 62 before 61, yet 李老师 (61) shows first. As on the teacher list, the rows
        // come out in reverse of the seeded order.
        api.put("/masterclub/teacher_checks", "[{\"id\":\"62\",\"school_id\":\"1\",\"teacher_id\":\"52\",\"name\":\"张老师\",\"checked\":\"0\",\"count\":\"18\"},"
                + "{\"id\":\"61\",\"school_id\":\"1\",\"teacher_id\":\"51\",\"name\":\"李老师\",\"checked\":\"1\",\"count\":\"20\"}]");
        signIn(HEAD);
        TeacherAttendanceActivity checks = start(TeacherAttendanceActivity.class, new Intent());
        await(() -> list(checks).getCount() == 2);
        View li = row(list(checks), 0);
        assertEquals("李老师", text(li, android.R.id.text1));
        // checked "1" shows as 今日已签到 and "0" as 今日未签到, each followed by the count.
        assertEquals("今日已签到  签到 20 次", text(li, android.R.id.text2));
        assertEquals("今日未签到  签到 18 次", text(row(list(checks), 1), android.R.id.text2));

        // Only the id is set. The detail screen takes the model under "key" and shows that
        // teacher's record, here 张老师 with 18 check-ins.
        TeacherModel zhang = new TeacherModel();
        zhang.id = "52";
        AttendanceDetailActivity detail = start(AttendanceDetailActivity.class, extras("key", zhang));
        await(() -> list(detail).getCount() == 1);
        assertTrue(text(row(list(detail), 0), android.R.id.text1).equals("张老师"));
        assertEquals("签到 18 次", text(row(list(detail), 0), android.R.id.text2));
    }
}
