/*
 * Robolectric tests of publishing through PublicCrazyActivity. The first fills the form, takes the
 * area from AreaPickerActivity, the sign-up date from the popup and two photos from a gallery
 * result, then submits. Its captured detail intent is built into CrazyDetailActivity and checked
 * against the typed values, and the API detail is checked for two served images. It then checks
 * PlaymateListActivity for the new activity in the hot tab, the same-school tab and a search. The
 * second test checks that a missing title is refused.
 */
package com.lb.duoduo.module.crazyplaymate;

import static com.lb.duoduo.module.crazyplaymate.Playmates.awaitStarted;
import static com.lb.duoduo.module.crazyplaymate.Playmates.awaitText;
import static com.lb.duoduo.module.crazyplaymate.Playmates.awaitToast;
import static com.lb.duoduo.module.crazyplaymate.Playmates.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.module.mine.AreaPickerActivity;
import com.zhy.imageloader.GalleryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Job 35: a parent publishes an activity with two photos; it shows in the hot and same-school lists and in the search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")   // tall enough to lay out every row
public class PublishCrazyTest {
    @Rule
    public ApiStubRule api = new ApiStubRule();

    /**
     * Formats today plus fromToday days as yyyy-MM-dd in the default zone, the form the date
     * fields show; 2 gives the day after tomorrow. The long literal makes the product long, so
     * large offsets cannot overflow int.
     */
    private static String day(int fromToday) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void publishedActivityShowsInTheListsAndTheSearch() throws Exception {
        // Another parent's activity gives the same-school tab a second row, which the search at
        // the end must filter out.
        Playmates.publish(Playmates.parent(api, "13800001200", "1200"), "城市骑行");
        Playmates.signIn(Playmates.parent(api, "13800001201", "1201"));
        PublicCrazyActivity pub = Robolectric.buildActivity(PublicCrazyActivity.class).setup().get();
        type(pub, R.id.edt_title_input, "植物园寻宝");
        type(pub, R.id.edt_detail_address, "南门集合");
        type(pub, R.id.edt_limit_people_num, "12");
        type(pub, R.id.edt_desc_input, "带上放大镜");

        pub.findViewById(R.id.tv_choose_address).performClick();
        // The address click starts the picker for a result. The test runs the picker, confirms its
        // initial choice and feeds the picker's result intent back as the system would.
        Intent pick = shadowOf(pub).getNextStartedActivityForResult().intent;
        AreaPickerActivity picker = Robolectric.buildActivity(AreaPickerActivity.class, pick).setup().get();
        picker.findViewById(R.id.tv_conform).performClick();
        shadowOf(pub).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        String place = ((TextView) pub.findViewById(R.id.tv_choose_address)).getText().toString();
        // Only the shape is checked: the first two levels are fixed, and the district is whatever
        // the picker confirmed.
        assertTrue(place, place.startsWith("北京市/北京市/") && place.endsWith("区"));

        pub.findViewById(R.id.tv_choose_sign_up_end_time).performClick();   // the date popup, today
        PopupWindow dates = Playmates.popup();
        // Submitting the popup unchanged writes today's date.
        dates.getContentView().findViewById(R.id.btnSubmit).performClick();
        assertEquals(day(0), ((TextView) pub.findViewById(R.id.tv_choose_sign_up_end_time)).getText().toString());
        // Start and end are typed two and three days out, both after the sign-up date, so the
        // deadline check passes.
        type(pub, R.id.tv_choose_begin_time, day(2));
        type(pub, R.id.tv_choose_end_time, day(3));

        // Two small JPEGs are written under DCIM on external storage so the upload works on real
        // files.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File photo = new File(dir, "park.jpg"), photo2 = new File(dir, "park2.jpg");
        for (File f : new File[] {photo, photo2}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        pub.findViewById(R.id.tv_take_photo).performClick();
        Playmates.popup().getContentView().findViewById(R.id.tv_photos).performClick();
        Intent gallery = shadowOf(pub).getNextStartedActivityForResult().intent;
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery result carries the file paths under ImagePaths and their count under
        // ImageNum.
        shadowOf(pub).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putExtra("ImagePaths", new String[]{photo.getAbsolutePath(), photo2.getAbsolutePath()}).putExtra("ImageNum", 2));

        pub.findViewById(R.id.tv_header_right).performClick();
        // A successful submit starts the detail screen and finishes the form.
        Intent detail = awaitStarted(CrazyDetailActivity.class);
        assertTrue(pub.isFinishing());
        photo.delete();                                       // other tests pick the first picture on storage
        photo2.delete();

        CrazyDetailActivity d = Robolectric.buildActivity(CrazyDetailActivity.class, detail).setup().get();
        awaitText(d, "植物园寻宝");
        assertTrue(texts(d).contains("目的地：" + place));
        assertTrue(texts(d).contains("人数名额：12"));
        // Reads the detail straight from the API to count the stored images; a null parent makes
        // call send no auth.
        JsonArray imgs = Playmates.call(null, "/crazy/get_detail", "act_id", detail.getStringExtra("act_id"))
                .getAsJsonObject("data").getAsJsonArray("imgs");
        assertEquals(2, imgs.size());
        for (JsonElement img : imgs) {                 // both photos were uploaded and are served
            assertTrue(ApiStubRule.get(img.getAsJsonObject().get("img_url").getAsString()).length > 0);
        }

        PlaymateListActivity list = Robolectric.buildActivity(PlaymateListActivity.class).setup().get();
        awaitText(list, "植物园寻宝");                           // hot tab
        // Idling after the click attaches the same-school fragment; 0/12 pairs no participants yet
        // with the typed limit of 12.
        list.findViewById(R.id.tv_save_school).performClick();
        Playmates.idle();
        awaitText(list, "参加：0/12人");
        awaitText(list, "城市骑行");
        Playmates.settle();                                    // the tab loads its list twice
        type(list, R.id.edt_key_input, "寻宝");
        list.findViewById(R.id.iv_seach_action).performClick();
        // Searching for a word from the title must drop the other activity while the new one's
        // description stays shown.
        ApiStubRule.await(() -> !texts(list).contains("城市骑行"), 10000);
        assertTrue(texts(list).contains("带上放大镜"));
    }

    @Test
    public void aMissingTitleIsRefused() throws Exception {
        Playmates.signIn(Playmates.parent(api, "13800001202", "1202"));
        PublicCrazyActivity pub = Robolectric.buildActivity(PublicCrazyActivity.class).setup().get();
        // Only the description is filled, so submit must stop at the title check and keep the form
        // open.
        type(pub, R.id.edt_desc_input, "没有标题");
        pub.findViewById(R.id.tv_header_right).performClick();
        awaitToast("标题不能为空！");
        assertFalse(pub.isFinishing());
    }
}
