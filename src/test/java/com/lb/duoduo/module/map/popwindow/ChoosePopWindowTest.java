/*
 * Checks the class chooser popup in a Robolectric activity. The test fills the popup with two
 * ClassBean items and shows it, then dims the host window through WindowUtils. It clicks the
 * second row and asserts three things: the listener gets that same bean, the popup closes, and the
 * window's alpha goes back to 1.
 */
package com.lb.duoduo.module.map.popwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.WindowUtils;
import com.lb.duoduo.model.bean.ClassBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The class / school chooser: a pick goes to the listener, and closing it brightens the window it dimmed. */
@RunWith(RobolectricTestRunner.class)
public class ChoosePopWindowTest {
    @Test
    public void pickAClassAndTheWindowIsRestored() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ClassBean a = new ClassBean();
        a.class_name = "大一班";
        ClassBean b = new ClassBean();
        b.class_name = "中二班";
        Object[] picked = new Object[1];
        ChoosePopWindow pop = new ChoosePopWindow(host, item -> picked[0] = item);
        pop.setTitle("选择班级");
        pop.setItems(Arrays.asList(a, b));
        pop.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // State 1 dims the host window, and the next assertion pins it to alpha 0.7. Dismissing
        // the popup has to undo this, which is why the alpha is checked again at the end.
        WindowUtils.setWindowState(host, 1);
        assertEquals(0.7f, host.getWindow().getAttributes().alpha, 0.01f);

        assertEquals("选择班级", ((TextView) pop.getContentView().findViewById(R.id.tv_choose_title)).getText().toString());
        ListView list = (ListView) pop.getContentView().findViewById(R.id.lv_choose);
        // The adapter's item is the class name string, not the ClassBean, so the row shows a name
        // while the listener below gets the bean itself.
        assertEquals("中二班", list.getAdapter().getItem(1));
        // Clicks position 1 with a null view and id 1. The listener must get b, the popup must
        // close, and the alpha must be back to 1.
        list.performItemClick(null, 1, 1);
        assertSame(b, picked[0]);
        assertFalse(pop.isShowing());
        assertEquals(1f, host.getWindow().getAttributes().alpha, 0.01f);
    }
}
