/*
 * Creates a teacher and sixteen parents in class 2401, makes each parent a friend of the teacher,
 * and signs in as the teacher through ChatTestBase.login. It then checks MainContactActivity's
 * list: the class row, then the friends sorted by pinyin initial, each with a letter bar. Finally,
 * touching a letter on the SideBar must scroll the matching friend into view. Row contents are
 * read by binding fresh view holders, not from laid-out children.
 */
package com.lb.duoduo.module.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.module.classes.contact.MainContactActivity;
import com.lb.duoduo.module.classes.contact.SideBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 24: the address book lists my classes, then my friends by pinyin with letter bars; the side bar jumps to a letter. */
public class AddressBookTest extends ChatTestBase {
    /**
     * The sixteen names are given out of order and each starts with a different initial, so the
     * sorted result is visible and every friend row shows its own bar.
     */
    private static final List<String> NAMES = Arrays.asList("张张妈妈", "安安妈妈", "钱钱爸爸", "白白妈妈", "李李爸爸",
            "陈陈妈妈", "王王妈妈", "丁丁爸爸", "方方妈妈", "谢谢妈妈", "郭郭爸爸", "黄黄妈妈", "金金妈妈", "孔孔爸爸",
            "马马妈妈", "潘潘爸爸");

    /** The name and letter bar a row shows. */
    private static String row(RecyclerView rows, int position) {
        // A holder created and bound fresh reads any position, including rows that are scrolled
        // off screen.
        RecyclerView.Adapter adapter = rows.getAdapter();
        RecyclerView.ViewHolder vh = adapter.createViewHolder(rows, adapter.getItemViewType(position));
        adapter.bindViewHolder(vh, position);
        View bar = vh.itemView.findViewById(R.id.ll_zimu);
        String name = ((TextView) vh.itemView.findViewById(R.id.tv_content)).getText().toString();
        // Yields "letter name" when the bar is visible and just the name otherwise, for example "A
        // 安安妈妈" but "小一班".
        return bar != null && bar.getVisibility() == View.VISIBLE
                ? ((TextView) vh.itemView.findViewById(R.id.tv_zimu)).getText() + " " + name : name;
    }

    @Test
    public void classesThenFriendsByPinyinAndSideBarJumps() throws Exception {
        // The parents' phones run from 13900002510 to 13900002525 (10 + i for i from 0 to 15).
        String teacher = account("13900002401", "1", "王老师", "2401", "小一班");
        for (int i = 0; i < NAMES.size(); i++) {
            befriend(account("139000025" + (10 + i), "2", NAMES.get(i), "2401", "小一班"), teacher);
        }
        login("13900002401");

        MainContactActivity contacts = Robolectric.buildActivity(MainContactActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) contacts.findViewById(R.id.rcv_contacts);
        // 2 + 16 = 18 items. The loop skips position 0, so 17 rows are compared: the class row
        // followed by the 16 friends.
        ApiStubRule.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2 + NAMES.size(), 5000);
        List<String> shown = new ArrayList<String>();
        for (int i = 1; i < rows.getAdapter().getItemCount(); i++) {
            shown.add(row(rows, i));
        }
        assertEquals(Arrays.asList("小一班", "A 安安妈妈", "B 白白妈妈", "C 陈陈妈妈", "D 丁丁爸爸", "F 方方妈妈",
                "G 郭郭爸爸", "H 黄黄妈妈", "J 金金妈妈", "K 孔孔爸爸", "L 李李爸爸", "M 马马妈妈", "P 潘潘爸爸",
                "Q 钱钱爸爸", "W 王王妈妈", "X 谢谢妈妈", "Z 张张妈妈"), shown);

        // touch Q on the side bar: 钱钱爸爸 (row 14) comes into view
        LinearLayoutManager lm = (LinearLayoutManager) rows.getLayoutManager();
        // 钱钱爸爸 is 14th in the shown list after the class row at position 1, so it sits at position
        // 14, which is not on screen yet.
        assertTrue(lm.findLastVisibleItemPosition() < 14);
        SideBar bar = (SideBar) contacts.findViewById(R.id.sidrbar);
        // The letters split the bar's height evenly, and y aims at the middle of Q's slot. For
        // example, index 17 of 27 letters on a 540-pixel bar gives 17.5 × 20 = 350.
        float y = (Arrays.asList(SideBar.LETTERS).indexOf("Q") + 0.5f) * bar.getHeight() / SideBar.LETTERS.length;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        // While the finger is down, the letter appears in the dialog view.
        assertEquals("Q", ((TextView) contacts.findViewById(R.id.dialog)).getText().toString());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        // Runs what the touch posted, then measures and lays out the list by hand, so the layout
        // manager's visible positions reflect the scroll.
        ShadowLooper.idleMainLooper();
        rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
        // Row 14 must be visible now, and the list must no longer start at the top.
        assertTrue(lm.findFirstVisibleItemPosition() <= 14 && 14 <= lm.findLastVisibleItemPosition());
        assertFalse(lm.findFirstVisibleItemPosition() == 0);
    }
}
