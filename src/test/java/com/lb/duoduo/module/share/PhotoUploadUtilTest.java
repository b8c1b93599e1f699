/*
 * Checks PhotoUploadUtil against the server behind ApiStubRule. Each test first fetches the secret
 * through RemoteInvoke.init, because the token request is signed with it. It then uploads files,
 * waits until the upload listener fires, and reads the private baseToken field by reflection to
 * get each file's key. The bytes served at IMAGE_BASE plus that key must equal the file on disk.
 * The second test checks that the shared instance from getPhotoUploadUtil accepts a new list and
 * reports to the listener set earlier.
 */
package com.lb.duoduo.module.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.PhotoUploadUtil;
import com.lb.duoduo.common.utils.PreferenceUtil;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.module.Entity.BaseToken;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ApiStubServer;

/** PhotoUploadUtil uploads picture files to the Qiniu stand-in, one token each, then reports once. */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadUtilTest {
    @Rule
    public ApiStubRule api = new ApiStubRule();

    private static String picture(String name) throws Exception {
        // An 8 by 8 PNG written at the storage root, not under DCIM as ShareTestBase does; only
        // its bytes matter here.
        File f = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    /** The upload token request is signed with the secret that the start-up call hands out. */
    private static void fetchSecret() throws Exception {
        List<Message> replies = new ArrayList<>();
        // Each message is copied with Message.obtain because the looper recycles the original once
        // handleMessage returns.
        RemoteInvoke.init(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        }, 1);
        ApiStubRule.await(() -> !replies.isEmpty(), 10000);
        // The secret is set both in AppConfig and in preferences, as ShareTestBase.signIn does.
        AppConfig.SECRET = ((JSONObject) replies.get(0).obj).optJSONObject("data").optString("secret");
        PreferenceUtil.putString("2+1_secret", AppConfig.SECRET);
    }

    @Test
    public void uploadsEveryPictureThenReportsOnce() throws Exception {
        fetchSecret();

        List<String> paths = Arrays.asList(picture("up_a.png"), picture("up_b.png"));
        PhotoUploadUtil util = new PhotoUploadUtil(paths, RuntimeEnvironment.getApplication());
        // A one-element array lets the listener lambda count its calls.
        int[] reports = new int[1];
        util.setUpLoadListeren(() -> reports[0]++);
        util.upLoadQiNiu();
        ApiStubRule.await(() -> reports[0] > 0, 10000);
        // settle lets any further callbacks run before the count is checked, so the assertion
        // proves a single report rather than at least one.
        ApiStubRule.settle();
        assertEquals(1, reports[0]);

        Field f = PhotoUploadUtil.class.getDeclaredField("baseToken");
        f.setAccessible(true);
        BaseToken tokens = (BaseToken) f.get(util);
        // Token i is taken to belong to path i, so the keys must come back in the order the paths
        // were given.
        for (int i = 0; i < paths.size(); i++) {
            byte[] served = ApiStubRule.get(ApiStubServer.IMAGE_BASE + tokens.getData().get(i).getKey());
            assertArrayEquals(Files.readAllBytes(new File(paths.get(i)).toPath()), served);
        }
    }

    @Test
    public void theSharedUploaderSendsANewListAndReportsAgain() throws Exception {
        fetchSecret();
        int[] reports = new int[1];
        // getPhotoUploadUtil hands out a shared instance, and the listener is set only on this
        // first one.
        PhotoUploadUtil first = PhotoUploadUtil.getPhotoUploadUtil(Arrays.asList(picture("up_c.png")),
                RuntimeEnvironment.getApplication());
        first.setUpLoadListeren(() -> reports[0]++);
        first.upLoadQiNiu();
        ApiStubRule.await(() -> reports[0] == 1, 10000);

        // A text file rather than a picture, so the served bytes can be compared with a known
        // string.
        File second = new File(Environment.getExternalStorageDirectory(), "up_d.txt");
        Files.write(second.toPath(), "second".getBytes("UTF-8"));
        // No listener is set on this call. The count reaching 2 shows the earlier listener still
        // applies, and reading baseToken from first shows the same object holds the new list's
        // key.
        PhotoUploadUtil.getPhotoUploadUtil(Arrays.asList(second.getAbsolutePath()), RuntimeEnvironment.getApplication())
                .upLoadQiNiu();
        ApiStubRule.await(() -> reports[0] == 2, 10000);
        Field f = PhotoUploadUtil.class.getDeclaredField("baseToken");
        f.setAccessible(true);
        String key = ((BaseToken) f.get(first)).getData().get(0).getKey();
        assertArrayEquals("second".getBytes("UTF-8"), ApiStubRule.get(ApiStubServer.IMAGE_BASE + key));
    }
}
