/*
 * Robolectric tests drive the teacher's album screens (HomeClassActivity, AddClassActivity) and
 * the class-circle screen (SharePhotoActivity) by clicking their views. They then read the
 * server's state by calling RemoteInvoke list methods directly. Each test registers an account
 * through api and signs in before building any activity. Within a test the screens are built in
 * order, because a later screen such as the album has to show posts that the earlier ones made.
 * Upload failures are caused by changing the JVM proxy system properties partway through and
 * restoring them afterwards. Upload timing is steered by holding the monitor of api.server() while
 * a photo is removed.
 */
package com.lb.duoduo.module.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.views.HackyViewPager;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.adpter.AddTreeGAdapter;
import com.lb.duoduo.module.adpter.Photo_G_Adapter;
import com.lb.duoduo.module.mine.ChoseClassActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import uk.co.senab.photoview.PhotoView;

/**
 * Jobs 29/30: a teacher uploads photos to the class album from HomeClassActivity and from
 * AddClassActivity; the album (reached through ChoseClassActivity) shows both posts and opens a
 * photo in PhotoActivity. A teacher of two classes sends an album upload and a class-circle post
 * (job 32) to the one class left picked.
 */
public class ClassAlbumTest extends ShareTestBase {

    /** HomeClassActivity with these photos picked and today's date confirmed. */
    private static HomeClassActivity albumPostWithToday(String... photos) {
        // The screen is built and set up before anything is picked, so the photo grid and the date
        // control exist when pickPhotos and the click reach them.
        HomeClassActivity home = Robolectric.buildActivity(HomeClassActivity.class).setup().get();
        pickPhotos(home, photos);
        // Clicking ls_tree_time opens the date picker, and confirmDate accepts it as it stands,
        // which per the Javadoc is today's date.
        home.findViewById(R.id.ls_tree_time).performClick();
        confirmDate(home);
        return home;
    }

    @Test
    public void teacherUploadsTwoPhotosAndTheAlbumShowsThem() throws Exception {
        // The teacher owns class 7, named 大一班. The album title checked later, 大一班班级相册, starts with
        // that class name.
        api.teacher("13900000201", "123456", "7", "大一班");
        signIn("13900000201", "123456");
        String a = picture("album_a.png");
        String b = picture("album_b.png");

        // The first post goes through HomeClassActivity with photo a. The wait needs the activity
        // to finish, which the test treats as the sign that upload and post are both done.
        HomeClassActivity home = albumPostWithToday(a);
        ((EditText) home.findViewById(R.id.et_sp_activity)).setText("春天的花");
        home.findViewById(R.id.bt_sp_activity).performClick();
        await(() -> layout(home) && home.isFinishing());

        // AddClassActivity reads class_id from its intent. Passing 7, the teacher's class, puts
        // both posts into the same album.
        AddClassActivity add = Robolectric.buildActivity(AddClassActivity.class,
                intent(AddClassActivity.class).putExtra("class_id", "7")).setup().get();
        TextView publish = readyToPublish(add, b);
        ((EditText) add.findViewById(R.id.et_tree_con)).setText("户外活动");
        publish.performClick();
        await(() -> layout(add) && add.isFinishing());

        // The album is reached through the class list. Its first row, the teacher's only class,
        // must start ClassPhotoActivity, and the captured intent is reused so the album gets
        // whatever extras the list put in it.
        ChoseClassActivity chose = Robolectric.buildActivity(ChoseClassActivity.class).setup().get();
        layout(chose);
        ListView classes = (ListView) chose.findViewById(R.id.lv_chose);
        classes.performItemClick(classes.getChildAt(0), 0, 0);
        Intent albumIntent = shadowOf(chose).getNextStartedActivity();
        assertEquals(ClassPhotoActivity.class.getName(), albumIntent.getComponent().getClassName());

        ClassPhotoActivity album = Robolectric.buildActivity(ClassPhotoActivity.class, albumIntent).setup().get();
        ListView list = ((PullToRefreshListView) album.findViewById(R.id.prlv_tree_fragment)).getRefreshableView();
        // The wait needs more than two adapter items, not just the two posts, and a laid-out
        // screen before any row is searched by its text.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2 && layout(album));
        assertEquals("大一班班级相册", text(album.getWindow().getDecorView(), "大一班班级相册").getText().toString());
        row(list, "春天的花");
        View row = row(list, "户外活动");

        // Tapping iv_onephoto in the 户外活动 row opens PhotoActivity. Its imgs extra must hold
        // exactly one URL on the image host, which is photo b after upload rather than a local
        // file path.
        row.findViewById(R.id.iv_onephoto).performClick();
        Intent photoIntent = shadowOf(album).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photoIntent.getComponent().getClassName());
        String[] imgs = photoIntent.getStringArrayExtra("imgs");
        assertEquals(1, imgs.length);
        assertTrue(imgs[0].startsWith("http://img.s.example/"));

        // The viewer's pager has one page per URL, so one image gives a count of 1, and that page
        // holds a zoomable PhotoView.
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, photoIntent).setup().get();
        layout(photo);
        HackyViewPager pager = (HackyViewPager) photo.findViewById(R.id.vp_photo);
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(pager.getChildAt(0).findViewById(R.id.iv_photo_big) instanceof PhotoView);
    }

    @Test
    public void teacherOfTwoClassesSendsToThePickedClass() throws Exception {
        api.teacher("13900000202", "123456", "7", "大一班");
        // The loginbg reply is overridden before signIn, so the session that follows gives this
        // teacher two classes, 7 and 8.
        api.put("/user/loginbg?m=13900000202", "{\"classes\":[{\"class_id\":\"7\",\"class_name\":\"大一班\"},"
                + "{\"class_id\":\"8\",\"class_name\":\"大二班\"}]}");
        signIn("13900000202", "123456");

        HomeClassActivity home = Robolectric.buildActivity(HomeClassActivity.class).setup().get();
        layout(home);
        // Both classes start out picked in the rcv_v_photo strip, so one click on 大二班 leaves class
        // 7 as the only target.
        text(home.findViewById(R.id.rcv_v_photo), "大二班").performClick();       // 大二班 no longer picked
        home.findViewById(R.id.ls_tree_time).performClick();
        confirmDate(home);
        ((EditText) home.findViewById(R.id.et_sp_activity)).setText("春天的花");
        home.findViewById(R.id.bt_sp_activity).performClick();
        await(() -> layout(home) && home.isFinishing());
        // No photo is picked, so this album post carries only text and date. The first entry of
        // class 7's gallery has class_id 7, which shows the post went there and not to 8.
        JSONObject upload = ((JSONObject) call(h -> RemoteInvoke.get_class_gallery_list(h, 1, "7", "1")).obj)
                .getJSONArray("data").getJSONObject(0);
        assertEquals("7", upload.getString("class_id"));

        // SharePhotoActivity has its own class strip with both classes picked, so 大二班 has to be
        // unpicked again here.
        SharePhotoActivity post = Robolectric.buildActivity(SharePhotoActivity.class).setup().get();
        layout(post);
        text(post.findViewById(R.id.rcv_v_photo), "大二班").performClick();
        ((EditText) post.findViewById(R.id.et_sp_activity)).setText("今天去公园春游");
        post.findViewById(R.id.tv_header_right).performClick();
        await(() -> layout(post) && post.isFinishing());
        // The share list is asked for with class 0. The class_id of its newest entry shows which
        // class got the post.
        JSONObject share = ((JSONObject) call(h -> RemoteInvoke.get_class_share_list(h, 1, "0", "1")).obj)
                .getJSONArray("data").getJSONObject(0);
        assertEquals("7", share.getString("class_id"));
    }

    @Test
    public void withTheSwitchOffNothingIsSentAndTheFormComesBack() throws Exception {
        api.teacher("13900000207", "123456", "7", "大一班");
        signIn("13900000207", "123456");
        HomeClassActivity home = Robolectric.buildActivity(HomeClassActivity.class).setup().get();
        // csbtn_sp_is_require_conform toggles saving to the class album, and the first click turns
        // it off.
        View save = home.findViewById(R.id.csbtn_sp_is_require_conform);
        save.performClick();                                                    // 不保存到班级相册
        home.findViewById(R.id.ls_tree_time).performClick();
        confirmDate(home);
        ((EditText) home.findViewById(R.id.et_sp_activity)).setText("春天的花");
        home.findViewById(R.id.bt_sp_activity).performClick();
        // With saving off, pressing send leaves the latest dialog not showing, and the activity
        // does not finish.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Turning the switch back on and sending again posts the same form. Its text was kept
        // through the refused attempt, as the content of the gallery entry shows.
        save.performClick();
        home.findViewById(R.id.bt_sp_activity).performClick();
        await(() -> layout(home) && home.isFinishing());
        assertEquals("春天的花", ((JSONObject) call(h -> RemoteInvoke.get_class_gallery_list(h, 1, "7", "1")).obj)
                .getJSONArray("data").getJSONObject(0).getString("content"));
    }

    @Test
    public void aPhotoHeldDownWhileUploadingIsLeftOut() throws Exception {
        api.teacher("13900000206", "123456", "7", "大一班");
        signIn("13900000206", "123456");
        String a = picture("album_h.png");
        String b = picture("album_i.png");

        // Two photos are picked, so the post would carry two images unless one is dropped while
        // the uploads run.
        HomeClassActivity home = albumPostWithToday(a, b);
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.rcv_g_photo);
        home.findViewById(R.id.bt_sp_activity).performClick();
        await(() -> ((Photo_G_Adapter) grid.getAdapter()).uLs != null);                    // the tokens are there
        synchronized (api.server()) {                                       // the stand-in takes no upload before
            layout(home);                                                   // the uploads start
            // Long-pressing the first thumbnail while the server is held removes that photo before
            // any upload is taken.
            grid.getChildAt(0).findViewById(R.id.iv_share_morephoto_1).performLongClick(); // and one is called off
        }
        await(() -> layout(home) && home.isFinishing());
        // The newest gallery entry therefore lists one image out of the two picked.
        assertEquals(1, ((JSONObject) call(h -> RemoteInvoke.get_class_gallery_list(h, 1, "7", "1")).obj)
                .getJSONArray("data").getJSONObject(0).getJSONArray("imgs").length());

        // The same race runs on SharePhotoActivity with the same two files, and the result is
        // checked through the class-circle list.
        SharePhotoActivity post = Robolectric.buildActivity(SharePhotoActivity.class).setup().get();
        pickPhotos(post, a, b);
        RecyclerView postGrid = (RecyclerView) post.findViewById(R.id.rcv_g_photo);
        post.findViewById(R.id.tv_header_right).performClick();
        await(() -> ((Photo_G_Adapter) postGrid.getAdapter()).uLs != null);
        synchronized (api.server()) {
            layout(post);
            postGrid.getChildAt(0).findViewById(R.id.iv_share_morephoto_1).performLongClick();
        }
        await(() -> layout(post) && post.isFinishing());
        assertEquals(1, ((JSONObject) call(h -> RemoteInvoke.get_class_share_list(h, 1, "0", "1")).obj)
                .getJSONArray("data").getJSONObject(0).getJSONArray("imgs").length());
    }

    @Test
    public void aPhotoThatFailsToUploadGivesTheFormBack() throws Exception {
        api.teacher("13900000203", "123456", "7", "大一班");
        signIn("13900000203", "123456");
        AddClassActivity add = Robolectric.buildActivity(AddClassActivity.class,
                intent(AddClassActivity.class).putExtra("class_id", "7")).setup().get();
        // One photo is picked and the publish button is returned ready.
        TextView publish = readyToPublish(add, picture("album_e.png"));
        publish.performClick();
        AddTreeGAdapter grid = (AddTreeGAdapter) ((GridView) add.findViewById(R.id.gv_tree_photon)).getAdapter();
        await(() -> grid.uLs != null);                                         // the upload tokens came
        // The old proxy port is saved so it can be put back. Setting it to 1 makes the photo
        // upload fail after uLs has already been filled.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");                              // then the network goes
        // The button label going back to 发布 is the sign that the failed publish handed the form
        // back to the user.
        await(() -> "发布".equals(publish.getText().toString()));
        System.setProperty("http.proxyPort", port);
        // With the network restored, a second press must succeed. A gallery with exactly one entry
        // shows the failed attempt posted nothing.
        publish.performClick();
        await(add::isFinishing);
        assertEquals(1, ((JSONObject) call(h -> RemoteInvoke.get_class_gallery_list(h, 1, "7", "1")).obj)
                .getJSONArray("data").length());
    }

    @Test
    public void aPhotoThatFailsToUploadIsNotPostedFromTheShareScreens() throws Exception {
        api.teacher("13900000208", "123456", "7", "大一班");
        signIn("13900000208", "123456");
        String a = picture("album_j.png");
        // Listing the upload host as a non-proxy host sends its requests around the proxy, so
        // uploads fail while other calls still go through the proxy.
        System.setProperty("http.nonProxyHosts", "upload.qiniu.example");        // the upload host can't be reached
        HomeClassActivity home = albumPostWithToday(a);
        home.findViewById(R.id.bt_sp_activity).performClick();
        // The album screen still closes after the failed upload, yet the list call returns what -1
        // because no post exists.
        await(() -> layout(home) && home.isFinishing());
        assertEquals(-1, call(h -> RemoteInvoke.get_class_gallery_list(h, 1, "7", "1")).what);   // no album post

        SharePhotoActivity post = Robolectric.buildActivity(SharePhotoActivity.class).setup().get();
        pickPhotos(post, a);
        TextView publish = (TextView) post.findViewById(R.id.tv_header_right);
        publish.performClick();
        // SharePhotoActivity instead stays open and resets its button to 发布. Clearing
        // nonProxyHosts lets the retry upload the photo, so the post carries one image.
        await(() -> layout(post) && "发布".equals(publish.getText().toString()));
        System.setProperty("http.nonProxyHosts", "");
        publish.performClick();
        await(() -> layout(post) && post.isFinishing());
        assertEquals(1, ((JSONObject) call(h -> RemoteInvoke.get_class_share_list(h, 1, "0", "1")).obj)
                .getJSONArray("data").getJSONObject(0).getJSONArray("imgs").length());
    }

    @Test
    public void afterTheTokensFailedOnePhotoLessIsPublished() throws Exception {
        api.teacher("13900000204", "123456", "7", "大一班");
        signIn("13900000204", "123456");
        String a = picture("album_f.png");
        AddClassActivity add = Robolectric.buildActivity(AddClassActivity.class,
                intent(AddClassActivity.class).putExtra("class_id", "7")).setup().get();
        // Two photos are picked, and port 1 is set before publishing, so the very first request
        // fails this time.
        TextView publish = readyToPublish(add, a, picture("album_g.png"));
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");                              // no network
        publish.performClick();
        await(() -> "发布".equals(publish.getText().toString()));
        System.setProperty("http.proxyPort", port);
        // The grid child at index 2 opens the photo popup, and tv_photos leads back to the
        // gallery, where picking a again removes it.
        layout(add);
        ((GridView) add.findViewById(R.id.gv_tree_photon)).getChildAt(2).findViewById(R.id.iv_coll).performClick();
        popup().findViewById(R.id.tv_photos).performClick();
        pickInGallery(add, a);                                                  // unticks it
        // After the failed attempt, publishing the one remaining photo must go through, and only
        // the activity finishing is checked.
        publish.performClick();
        await(add::isFinishing);
    }

    @Test
    public void theAlbumOpensForAUserWithoutClasses() throws Exception {
        api.teacher("13900000205", "123456", "7", "大一班");
        UserBean me = signIn("13900000205", "123456");
        // A gallery post for class 7 is created directly through RemoteInvoke, with no screen
        // involved, so the album has a row to show.
        call(h -> RemoteInvoke.class_gallery_add(h, 4, "", "1780272000", "0", "春游", "7", "[]"));
        me.classes.clear();                                                     // as a class list reply of none leaves it
        // The emptied user is saved, so the activity reads a user with no classes. The album must
        // still list the post, using the class_id from its intent.
        DBHelper.saveUser2(me);
        ClassPhotoActivity album = Robolectric.buildActivity(ClassPhotoActivity.class,
                intent(ClassPhotoActivity.class).putExtra("class_id", "7")).setup().get();
        ListView list = ((PullToRefreshListView) album.findViewById(R.id.prlv_tree_fragment)).getRefreshableView();
        await(() -> layout(album) && findText(list, "春游") != null);
    }
}
