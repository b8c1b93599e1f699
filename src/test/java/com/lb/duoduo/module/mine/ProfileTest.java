/*
 * Edits the child's sex and birthday and the user's avatar from MinDetailsActivity. After each
 * change it checks the account record on the server, read through stored(). Finally it resumes the
 * main screen and expects the Me tab's avatar to carry the uploaded picture. parent and meTab have
 * to run first, because fromMe opens the details screen from the Me tab.
 */
package com.lb.duoduo.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.module.Screens;
import com.zhy.imageloader.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Job 43: my profile — the child's sex and birthday and my avatar go to the stand-in, and the Me tab shows the avatar. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends MeTabTest {
    private static final String PHONE = "13900001202";

    /**
     * Puts an empty JSON body under the parent's loginbg key and takes the data member of what put
     * returns. The test relies on this reflecting each change saved so far.
     */
    private JsonObject stored() {
        return api.put("/user/loginbg?m=" + PHONE, "{}").getAsJsonObject("data");
    }

    @Test
    public void changesSexBirthdayAndAvatar() throws Exception {
        parent(PHONE);
        meTab(PHONE);
        final MinDetailsActivity details = fromMe(R.id.ll_min_mine, MinDetailsActivity.class);
        assertEquals("未设置", Screens.text(details, R.id.tv_baby_sex));

        Screens.click(details, R.id.rl_baby_sex);
        // Dialog item 1 is expected to show 女 on screen and to be stored as student_sex "0".
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ApiStubRule.await(() -> "女".equals(Screens.text(details, R.id.tv_baby_sex)), 3000);
        JsonObject child = stored().getAsJsonArray("student").get(0).getAsJsonObject();
        assertEquals("0", child.get("student_sex").getAsString());

        Screens.click(details, R.id.rl_baby_birthday);
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Submitting without moving the picker saves today's date.
        picker.getContentView().findViewById(R.id.btnSubmit).performClick();
        final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        ApiStubRule.await(() -> today.equals(Screens.text(details, R.id.tv_baby_birthday)), 3000);
        child = stored().getAsJsonArray("student").get(0).getAsJsonObject();
        // student_birthday is epoch seconds, so it is multiplied by 1000 for Date and compared as
        // a day in the default time zone.
        assertEquals(today, new SimpleDateFormat("yyyy-MM-dd").format(new Date(child.get("student_birthday").getAsLong() * 1000)));

        File photo = new File(details.getExternalFilesDir(null), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 40 PNG is written, and its width later identifies the avatar on the Me tab.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Screens.click(details, R.id.rl_min_face);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_photos).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Hands back the gallery result with ImagePaths, ImageNum and GalleryType, pointing at the
        // file written above.
        shadowOf(details).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                .putExtra("ImagePaths", new String[] {photo.getPath()}).putExtra("ImageNum", 1).putExtra("GalleryType", 1));
        // The upload is done once user_icon in the record is no longer empty, and
        // ApiStubRule.get(icon) must then return bytes.
        ApiStubRule.await(() -> !stored().getAsJsonObject("user").get("user_icon").getAsString().isEmpty(), 5000);
        final String icon = stored().getAsJsonObject("user").get("user_icon").getAsString();
        assertTrue(ApiStubRule.get(icon).length > 0);
        // The main screen's userBean has to pick up the same icon before the Me tab can show it.
        ApiStubRule.await(() -> icon.equals(main.userBean.user_icon), 3000);

        details.finish();
        // Pausing and resuming the main screen makes the Me tab load the avatar again, and a width
        // of 40 ties the shown bitmap to the uploaded picture.
        mainScreen.pause().resume();
        final ImageView face = (ImageView) Screens.inFragment(main, MineFragment.class, R.id.civ_min_mineface);
        ApiStubRule.await(() -> face.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) face.getDrawable()).getBitmap().getWidth() == 40, 5000);
    }
}
