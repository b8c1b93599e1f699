/*
 * Checks that a teacher's school address book lists friends sorted by pinyin and that typing in
 * the search field narrows the rows. The test registers a teacher and three parents in one class
 * and makes each parent a friend of the teacher. It then logs in, starts the activity and waits
 * for the adapter to fill. Finally it reads the names of the laid-out rows through shown, before
 * and after text is entered in the search field that sits in the first child row.
 */
package com.lb.duoduo.module.classes.contact;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.module.classes.ChatTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The school address book (SchoolContactsActivity): a teacher's friends by pinyin, narrowed by the search box. */
@Config(qualifiers = "w400dp-h1600dp")   // tall enough to lay out every row
public class SchoolContactsTest extends ChatTestBase {
    /** The names the laid-out friend rows show. */
    private static List<String> shown(RecyclerView rows) {
        // Runs pending main-thread work first, so adapter changes posted by the activity are
        // applied before the forced measure and layout below.
        ShadowLooper.idleMainLooper();
        // Measures again at the current size and lays out, so the RecyclerView binds children for
        // the current adapter contents; getChildAt only sees views that layout created, and the
        // tall qualifiers let every row fit.
        rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.tv_content);
            // Rows without tv_content, such as the one holding the search field, are skipped, so
            // the list holds only friend names.
            if (name != null) {
                out.add(name.getText().toString());
            }
        }
        return out;
    }

    @Test
    public void teachersFriendsLoadAndSearchNarrowsThem() throws Exception {
        String teacher = account("13900002601", "1", "王老师", "2601", "小一班");
        String[] parents = {"陈陈妈妈", "安安妈妈", "白白妈妈"};
        // Parent phones end in 2610, 2611 and 2612 from the loop index, and each parent shares the
        // teacher's last two account fields.
        for (int i = 0; i < parents.length; i++) {
            befriend(account("1390000261" + i, "2", parents[i], "2601", "小一班"), teacher);
        }
        login("13900002601");

        SchoolContactsActivity contacts = Robolectric.buildActivity(SchoolContactsActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) contacts.findViewById(R.id.rcv_contacts);
        // Four items for three friends: the extra row carries no tv_content, which shown skips.
        ApiStubRule.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4, 5000);
        // The order follows pinyin initials an, bai, chen, not the order the friends were added.
        assertEquals(Arrays.asList("安安妈妈", "白白妈妈", "陈陈妈妈"), shown(rows));

        ((EditText) rows.getChildAt(0).findViewById(R.id.edt_key_input)).setText("白");
        // Setting the text runs the filter, so only the nick containing that character remains.
        assertEquals(Arrays.asList("白白妈妈"), shown(rows));
    }
}
