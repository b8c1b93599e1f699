package com.zhy.imageloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/** The picker lists image files on storage and returns ticked paths as the share screens read them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryActivityTest {

    private static String image(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    @Test
    public void ticksAndReturnsPathsWithinTheLimit() throws Exception {
        String a = image("a.png");
        String b = image("b.png");
        new File(Environment.getExternalStorageDirectory(), "notes.txt").createNewFile();
        MyAdapter.mSelectedImage.clear();

        Intent start = new Intent().putExtra("type", 2).putExtra("inSelect", new ArrayList<>(Arrays.asList(a)));
        ActivityController<GalleryActivity> c = Robolectric.buildActivity(GalleryActivity.class, start).setup();
        GalleryActivity activity = c.get();
        MyAdapter adapter = activity.getMyAdapter();
        assertEquals(2, adapter.getCount());

        GridView grid = new GridView(activity);
        int posB = adapter.getItem(0).equals(b) ? 0 : 1;
        adapter.getView(posB, null, grid).performClick();
        adapter.getView(1 - posB, null, grid).performClick();   // unticks a
        adapter.getView(1 - posB, null, grid).performClick();   // ticks a again: 2 of 2

        ViewGroup header = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        Button done = (Button) ((ViewGroup) header.getChildAt(0)).getChildAt(1);
        done.performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        assertArrayEquals(new String[]{b, a}, data.getStringArrayExtra("ImagePaths"));
        assertEquals(2, data.getIntExtra("ImageNum", -1));
        assertEquals(1, data.getIntExtra("GalleryType", -1));
        assertEquals(Arrays.asList(b, a), MyAdapter.mSelectedImage);
    }
}
