/*
 * Covers the class tab of the main screen. The first test signs in a teacher who is class master
 * of class 1 and also teaches class 2, then checks the tiles. It sends a local broadcast that
 * marks the leave tile, and opening the tile clears the mark. It uploads a gallery photo as the
 * theme and checks that the server serves the same bytes. It then switches class through the
 * picker, after which the theme button starts nothing. The second test shows a public account
 * getting a popup instead of the tab, whose attendance entry opens the calendar with isSociology
 * set.
 */
package com.lb.duoduo.module.classsns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.common.views.WheelView;
import com.lb.duoduo.common.views.mycalender.MyCalendarActivity;
import com.lb.duoduo.module.MainFragmentActivity;
import com.lb.duoduo.module.mine.ClassPickerActivity;
import com.zhy.imageloader.GalleryActivity;
import com.zhy.imageloader.MyAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.ApiStubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Job 12: the class tab's tiles, the class picker, and the class master's new theme picture. */
public class ClassTabTest extends ClassTileTest {

    private static String tile(RecyclerView rv, int i) {
        // Reads the label of a bound tile; findViewHolderForAdapterPosition gives null for
        // positions not laid out, hence the waits before reading.
        return ((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_content)).getText().toString();
    }

    /** Hands the result of the screen the tab started back to the main activity. */
    private static void back(Activity main, Activity callee) {
        // Takes the main activity's pending for-result start, so the result is delivered against
        // the intent the tab used.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(asked.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    @Test
    public void pickClassAndChangeTheTheme() throws Exception {
        api.teacher("13900000001", PWD, "1", "大一班");
        // The first class has is_class_master_teacher 1 and an empty background, the second has 0;
        // the theme and picker steps depend on this.
        api.put("/user/loginbg?m=13900000001", "{\"classes\":[{\"class_id\":\"1\",\"class_name\":\"大一班\",\"is_class_master_teacher\":\"1\","
                + "\"class_background\":\"\"},{\"class_id\":\"2\",\"class_name\":\"大二班\",\"is_class_master_teacher\":\"0\"}]}");
        signIn("13900000001");
        // Writes an 8x8 PNG into DCIM, so the gallery has an image to list.
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        File photo = new File(dcim, "bg.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        MainFragmentActivity main = start(MainFragmentActivity.class, new Intent());
        click(main, R.id.rl_class);
        await(() -> main.findViewById(R.id.rcv_module) != null);
        RecyclerView tiles = (RecyclerView) main.findViewById(R.id.rcv_module);
        await(() -> tiles.getAdapter() != null && tiles.findViewHolderForAdapterPosition(3) != null);
        assertEquals("大一班", text(main, R.id.tv_class_name));
        // Eight tiles for this teacher; positions 2 and 3 are the leave notes and attendance
        // tiles.
        assertEquals(8, tiles.getAdapter().getItemCount());
        assertEquals("收到的假条", tile(tiles, 2));
        assertEquals("考勤管理", tile(tiles, 3));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_class_more).getVisibility());

        // a leave note pushed for the class marks its tile until the teacher opens it
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("com.duoduo.lc.note")
                .putExtra("class_id", "1").putExtra("content", "新的请假条"));
        // Both the banner and the dot on the leave tile must appear once the broadcast for class 1
        // is handled.
        await(() -> main.findViewById(R.id.ll_new_tip).getVisibility() == View.VISIBLE
                && tiles.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_dot).getVisibility() == View.VISIBLE);
        assertEquals("您收到了 新的请假条", text(main, R.id.tv_new_tip_content));
        tiles.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(LeaveListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Opening the tile hides the banner.
        assertEquals(View.GONE, main.findViewById(R.id.ll_new_tip).getVisibility());

        // the class master picks a new theme picture from the gallery
        click(main, R.id.iv_theme);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_photos).performClick();
        // Clears the static selection left by earlier runs, so only the clicked image is chosen.
        MyAdapter.mSelectedImage.clear();
        GalleryActivity gallery = next(main, GalleryActivity.class);
        // Clicking the first item selects the photo; a fresh GridView is enough as the parent for
        // getView.
        gallery.getMyAdapter().getView(0, null, new GridView(gallery)).performClick();
        // The confirm control is reached by position: the second child of the first child of the
        // content root's first view.
        ViewGroup header = (ViewGroup) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) header.getChildAt(0)).getChildAt(1).performClick();
        back(main, gallery);
        // The upload is done when the first class's background becomes a URL under the server's
        // image base.
        await(() -> main.userBean.classes.get(0).class_background.startsWith(ApiStubServer.IMAGE_BASE));
        String url = main.userBean.classes.get(0).class_background;
        // The bytes served at that URL must equal the file written above.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), ApiStubRule.get(url));
        assertEquals(url, call("13900000001", "/user/get_classes").getAsJsonArray("data").get(0).getAsJsonObject()
                .get("class_background").getAsString());

        // the picker switches to the other class
        click(main, R.id.iv_class_more);
        ClassPickerActivity picker = next(main, ClassPickerActivity.class);
        assertEquals("选择班级", text(picker, R.id.tv_dialog_title));
        ((WheelView) picker.findViewById(R.id.wv_classes)).setDefault(1);
        click(picker, R.id.tv_conform);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("2", shadowOf(picker).getResultIntent().getStringExtra("id"));
        back(main, picker);
        assertEquals("大二班", text(main, R.id.tv_class_name));
        assertEquals("1", main.userBean.classes.get(0).class_id);                // the first class's entry is kept
        click(main, R.id.iv_theme);
        // After switching to class 2, where the teacher is not class master, the theme button
        // starts no screen.
        assertTrue(shadowOf(main).getNextStartedActivity() == null);
    }

    @Test
    public void publicAccountGetsThePopupInsteadOfTheTab() throws Exception {
        api.parent("13900000002", PWD, "1", "大一班");
        // With is_public set in the login reply, tapping the class tab shows a popup.
        api.put("/user/loginbg?m=13900000002", "{\"user\":{\"is_public\":\"1\"}}");
        signIn("13900000002");
        MainFragmentActivity main = start(MainFragmentActivity.class, new Intent());
        click(main, R.id.rl_class);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.ll_event_attendance).performClick();
        Intent cal = shadowOf(main).getNextStartedActivity();
        assertEquals(MyCalendarActivity.class.getName(), cal.getComponent().getClassName());
        // The calendar is opened with isSociology set, for the first class.
        assertTrue(cal.getBooleanExtra("isSociology", false));
        assertEquals("1", cal.getStringExtra("class_id"));
        pop.getContentView().findViewById(R.id.ll_close).performClick();
        // The close entry dismisses the popup.
        assertTrue(!pop.isShowing());
    }
}
