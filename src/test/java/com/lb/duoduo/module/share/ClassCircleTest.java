/*
 * Robolectric tests cover the class-circle feed in the 分享 tab of MainFragmentActivity, and
 * CollectionActivity, which copies a post into a parent's growth tree. Each test acts through view
 * clicks or a replaced server reply. It then checks either the rows of the feed or the server's
 * state, read through the helpers share() and user(). Some tests call signIn again partway
 * through, and every later RemoteInvoke call runs as whoever signed in last. feed() finds the list
 * of the ShareFragment, and rows are looked up again after each wait because the adapter can
 * rebuild them.
 */
package com.lb.duoduo.module.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.Entity.CommentDataEntity;
import com.lb.duoduo.module.MainFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Jobs 31/32: a teacher posts to the class circle with a photo; in the 分享 tab the post is liked
 * and commented; a parent of the class collects it into the growth tree; the author deletes it.
 * An activity post is shared to WeChat; the feed's cover is changed from the gallery.
 */
public class ClassCircleTest extends ShareTestBase {

    @Test
    public void postLikeCommentCollectDelete() throws Exception {
        api.teacher("13900000301", "123456", "7", "大一班");
        api.parent("13800000302", "abc123", "7", "大一班");
        UserBean teacher = signIn("13900000301", "123456");
        String photo = picture("circle.png");

        // The teacher posts first, so the feed built afterwards has to load the post from the
        // server.
        SharePhotoActivity post = Robolectric.buildActivity(SharePhotoActivity.class).setup().get();
        pickPhotos(post, photo);
        ((EditText) post.findViewById(R.id.et_sp_activity)).setText("今天去公园春游");
        post.findViewById(R.id.tv_header_right).performClick();                  // 发布
        await(() -> layout(post) && post.isFinishing());

        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        main.findViewById(R.id.rl_share).performClick();
        ListView feed = feed(main);
        await(() -> layout(main) && findText(feed, "今天去公园春游") != null);
        // After settle, the row taken below comes from the feed's final load rather than one that
        // is about to be replaced.
        ApiStubRule.settle();                                                    // every load of the feed under way
        layout(main);
        View row = row(feed, "今天去公园春游");
        assertNotNull(findText(row, teacher.user_nick));

        // Liking must record one entry in the server's zans. Then the tv_one_sc label of the row,
        // fetched again, must read 1人 已赞.
        row.findViewById(R.id.ll_good_onephoto).performClick();                 // like
        await(() -> share().optJSONArray("zans").length() == 1);
        await(() -> layout(main) && "1人 已赞".equals(((android.widget.TextView) row(feed, "今天去公园春游")
                .findViewById(R.id.tv_one_sc)).getText().toString()));                // the app's reply too

        // The comment control opens the input bar of main. The text must then appear in the row
        // and as the first comment on the server.
        row(feed, "今天去公园春游").findViewById(R.id.iv_conment_onephoto).performClick(); // comment
        ((EditText) main.findViewById(R.id.et_input)).setText("玩得真开心");
        main.findViewById(R.id.bt_yes_input).performClick();
        await(() -> layout(main) && findText(row(feed, "今天去公园春游"), "玩得真开心") != null);
        assertEquals("玩得真开心", share().getJSONArray("comments").getJSONObject(0).getString("content"));

        // a parent of the class collects the post into the growth tree
        UserBean parent = signIn("13800000302", "abc123");
        // A new MainFragmentActivity is built so that its feed loads for the parent account just
        // signed in.
        MainFragmentActivity parentMain = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        parentMain.findViewById(R.id.rl_share).performClick();
        ListView parentFeed = feed(parentMain);
        await(() -> layout(parentMain) && findText(parentFeed, "今天去公园春游") != null);
        // ll_fav starts CollectionActivity for this post, with its content field already filled
        // with the post's text.
        row(parentFeed, "今天去公园春游").findViewById(R.id.ll_fav).performClick();
        Intent collect = shadowOf(parentMain).getNextStartedActivity();
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class, collect).setup().get();
        assertEquals("今天去公园春游", ((EditText) collection.findViewById(R.id.et_collection_content)).getText().toString());
        collection.findViewById(R.id.bt_submit).performClick();
        await(collection::isFinishing);
        JSONObject tree = ((JSONObject) call(h -> RemoteInvoke.get_baby_tree_list(h, 1, parent.user_id, "1")).obj)
                .getJSONArray("data").getJSONObject(0);
        assertEquals("今天去公园春游", tree.getString("content"));
        // The tree entry reuses the image URL of the share, and the file behind that URL has
        // bytes.
        String img = tree.getJSONArray("imgs").getString(0);
        assertEquals(share().getJSONArray("imgs").getString(0), img);
        assertTrue(ApiStubRule.get(img).length > 0);

        // the author deletes the post
        signIn("13900000301", "123456");
        // Signed back in as the author, the delete control in the teacher's earlier feed is used.
        // Confirming with tv_yes must remove the post until share() returns null.
        row(feed, "今天去公园春游").findViewById(R.id.tv_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        await(() -> share() == null);
        // Once every load has settled, the post's text must be gone from the feed.
        ApiStubRule.settle();
        layout(main);
        assertNull(findText(feed, "今天去公园春游"));
    }

    @Test
    public void collectedPostKeepsItsDayWestOfGmt() throws Exception {
        // The default zone is switched to New York, which is behind GMT. There local midnight
        // falls at 04:00 or 05:00 GMT, so a post added at local noon must be stored as local
        // midnight of that same day.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            api.parent("13800000303", "abc123", "7", "大一班");
            UserBean parent = signIn("13800000303", "abc123");
            CommentDataEntity post = new CommentDataEntity();
            post.id = "70";
            post.content = "春游";
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // date_add is a string of whole seconds since the epoch. It is derived here in the New
            // York zone.
            post.date_add = day.parse("2026-05-20 12:00").getTime() / 1000 + "";
            CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class,
                    intent(CollectionActivity.class).putExtra("collection", post)).setup().get();
            collection.findViewById(R.id.bt_submit).performClick();
            await(collection::isFinishing);
            JSONObject tree = ((JSONObject) call(h -> RemoteInvoke.get_baby_tree_list(h, 1, parent.user_id, "1")).obj)
                    .getJSONArray("data").getJSONObject(0);
            assertEquals(day.parse("2026-05-20 00:00").getTime() / 1000 + "", tree.getString("event_time"));
        } finally {
            // The original default zone is restored in finally, so later tests in the same JVM are
            // not shifted.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void collectedPostTakesAnotherDay() throws Exception {
        api.parent("13800000304", "abc123", "7", "大一班");
        signIn("13800000304", "abc123");
        CommentDataEntity post = new CommentDataEntity();
        post.id = "71";
        post.content = "春游";
        post.date_add = "1779278400";                                           // 2026-05-20
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class,
                intent(CollectionActivity.class).putExtra("collection", post)).setup().get();
        // dp_collection opens a date picker. Confirming it with today's date must change the
        // button text to today in yyyy-MM-dd, replacing the post's own day.
        collection.findViewById(R.id.dp_collection).performClick();
        confirmDate(collection);                                                // today
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()),
                ((android.widget.Button) collection.findViewById(R.id.dp_collection)).getText().toString());
    }

    @Test
    public void activityPostIsSharedToWeChat() throws Exception {
        UserBean teacher = teacherWithWeChat();
        // The photo is stored on the server's file store, so the row loads a real bitmap for the
        // thumbnail checked at the end.
        String img = api.server().putFile("wx_photo.png", java.nio.file.Files.readAllBytes(
                new java.io.File(picture("wx_photo.png")).toPath()));
        // The feed reply is replaced by one post of this teacher with is_action 1 and scale 3. Its
        // wx object supplies the link, title and description to share.
        api.put("/share/get_class_share_list", "[{\"id\":\"50\",\"class_share_id\":\"50\",\"class_id\":\"7\","
                + "\"user_id\":\"" + teacher.user_id + "\",\"user_nick\":\"" + teacher.user_nick + "\",\"user_icon\":\"\","
                + "\"content\":\"六一儿童节画画比赛\",\"imgs\":[\"" + img + "\"],\"date_add\":\"" + System.currentTimeMillis() / 1000
                + "\",\"is_action\":\"1\",\"scale\":\"3\",\"wx\":{\"url\":\"http://vote.example/share/50\","
                + "\"title\":\"六一画画比赛投票\",\"content\":\"快来给宝贝投票\"}}]");

        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        main.findViewById(R.id.rl_share).performClick();
        ListView feed = feed(main);
        // The wait lasts until the row's image is a BitmapDrawable, since the thumbnail bytes
        // asserted below are checked only after the picture has loaded.
        await(() -> layout(main) && findText(feed, "六一儿童节画画比赛") != null
                && ((ImageView) row(feed, "六一儿童节画画比赛").findViewById(R.id.iv_share_onephoto)).getDrawable()
                        instanceof android.graphics.drawable.BitmapDrawable);
        View row = row(feed, "六一儿童节画画比赛");
        // scale 3 is shown in the row as 名次:3.
        assertNotNull(findText(row, "名次:3"));
        row.findViewById(R.id.iv_wx_share).performClick();
        popup().findViewById(R.id.ll_frident).performClick();                  // 微信好友

        // The share request is started from the application as an intent to com.tencent.mm. Its
        // extras carry the wx fields, scene 0 for the friends option, and thumbnail bytes.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("http://vote.example/share/50", sent.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("六一画画比赛投票", sent.getStringExtra("_wxobject_title"));
        assertEquals("快来给宝贝投票", sent.getStringExtra("_wxobject_description"));
        assertEquals(0, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertNotNull(sent.getByteArrayExtra("_wxobject_thumbdata"));
    }

    @Test
    public void adOpensItsPage() throws Exception {
        api.parent("13800000331", "abc123", "7", "大一班");
        signIn("13800000331", "abc123");
        // The ad list of the share tab is replaced by one ad with a page URL and a title.
        api.put("/share/get_admin_share_index", "[{\"id\":\"3\",\"school_id\":\"1\",\"title\":\"亲子运动会\","
                + "\"static_access_url\":\"http://ads.example/3\",\"img_url\":\"http://img.s.example/ad3.png\"}]");
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        main.findViewById(R.id.rl_share).performClick();
        ListView feed = feed(main);
        // The ad pager sits inside the feed and gets its pages only after the reply. Clicking the
        // image of the first page must open WebViewActivity with the ad's url and title.
        await(() -> layout(main) && feed.findViewById(R.id.vp_ad) != null
                && ((android.support.v4.view.ViewPager) feed.findViewById(R.id.vp_ad)).getChildCount() > 0);
        View ad = ((android.support.v4.view.ViewPager) feed.findViewById(R.id.vp_ad)).getChildAt(0).findViewById(R.id.iv_h_itme1);
        assertEquals(View.VISIBLE, ad.getVisibility());
        ad.performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(com.lb.duoduo.module.WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://ads.example/3", page.getStringExtra("url"));
        assertEquals("亲子运动会", page.getStringExtra("title"));
    }

    @Test
    public void postWithoutAuthorIsListed() throws Exception {
        api.parent("13800000341", "abc123", "7", "大一班");
        signIn("13800000341", "abc123");
        // This post has no user_id. It must still be listed, with its tv_del control INVISIBLE.
        api.put("/share/get_class_share_list", "[{\"id\":\"60\",\"class_share_id\":\"60\",\"class_id\":\"7\","
                + "\"user_nick\":\"园长\",\"user_icon\":\"\",\"content\":\"运动会通知\",\"imgs\":[\"http://img.s.example/a.png\"],"
                + "\"date_add\":\"" + System.currentTimeMillis() / 1000 + "\"}]");
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        main.findViewById(R.id.rl_share).performClick();
        ListView feed = feed(main);
        await(() -> layout(main) && findText(feed, "运动会通知") != null);
        assertEquals(View.INVISIBLE, row(feed, "运动会通知").findViewById(R.id.tv_del).getVisibility());
    }

    @Test
    public void coverIsChangedFromTheGallery() throws Exception {
        api.teacher("13900000311", "123456", "7", "大一班");
        UserBean teacher = signIn("13900000311", "123456");
        String cover = picture("cover.png");
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        main.findViewById(R.id.rl_share).performClick();
        ListView feed = feed(main);
        // The wait needs more than one child so that child 1 exists before it is clicked.
        await(() -> layout(main) && feed.getChildCount() > 1);
        feed.performItemClick(feed.getChildAt(1), 1, 1);                       // the header
        // The header popup's tv_photos leads into the gallery, where the cover file is picked.
        popup().findViewById(R.id.tv_photos).performClick();
        pickInGallery(main, cover);
        // The picked cover is uploaded, so user_background on the server becomes an image-host URL
        // whose file has bytes. The activity's userBean, meanwhile, keeps the local path.
        await(() -> user(teacher).optString("user_background").startsWith("http://img.s.example/"));
        assertTrue(ApiStubRule.get(user(teacher).getString("user_background")).length > 0);
        await(() -> cover.equals(main.userBean.user_background));            // the header shows the picked picture
    }

    /** The user as the server answers get_user. */
    private static JSONObject user(UserBean u) {
        try {
            // Checked failures are wrapped in AssertionError, so await lambdas and assertions can
            // call this helper directly.
            return ((JSONObject) call(h -> RemoteInvoke.get_user(h, 1, u.user_id, "")).obj).getJSONObject("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A signed-in teacher of class 7 on a device with a WeChat app that can share to the timeline. */
    private UserBean teacherWithWeChat() throws Exception {
        api.teacher("13900000321", "123456", "7", "大一班");
        // A package named com.tencent.mm, with OPEN_SDK_VERSION in its metadata, is installed into
        // the shadow package manager so the app finds an app to share to.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x21020001);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        return signIn("13900000321", "123456");
    }

    private static ListView feed(MainFragmentActivity main) {
        // layout runs first so the fragments exist. The first ShareFragment's pull-to-refresh list
        // is returned, and a missing tab fails the test.
        layout(main);
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShareFragment) {
                return ((PullToRefreshListView) f.getView().findViewById(R.id.prlv_fragment)).getRefreshableView();
            }
        }
        throw new AssertionError("the 分享 tab is not shown");
    }

    /** The newest class-circle post as the server lists it to the signed-in user, or null. */
    private static JSONObject share() {
        try {
            // Any what other than 1 is taken as an empty list and gives null, as after the post is
            // deleted.
            android.os.Message m = call(h -> RemoteInvoke.get_class_share_list(h, 1, "0", "1"));
            JSONArray a = m.what == 1 ? ((JSONObject) m.obj).getJSONArray("data") : new JSONArray();
            return a.length() == 0 ? null : a.getJSONObject(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
