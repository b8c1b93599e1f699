package com.lb.duoduo.module.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.MainFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 31/32: a teacher posts to the class circle with a photo; in the 分享 tab the post is liked
 * and commented; a parent of the class collects it into the growth tree; the author deletes it.
 */
public class ClassCircleTest extends ShareTestBase {

    @Test
    public void postLikeCommentCollectDelete() throws Exception {
        api.teacher("13900000301", "123456", "7", "大一班");
        api.parent("13800000302", "abc123", "7", "大一班");
        UserBean teacher = signIn("13900000301", "123456");
        String photo = picture("circle.png");

        SharePhotoActivity post = Robolectric.buildActivity(SharePhotoActivity.class).setup().get();
        layout(post);
        ((RecyclerView) post.findViewById(R.id.rcv_g_photo)).getChildAt(0)
                .findViewById(R.id.iv_share_morephoto_1).performClick();           // the "+" cell
        popup().findViewById(R.id.tv_photos).performClick();
        pickInGallery(post, photo);
        ((EditText) post.findViewById(R.id.et_sp_activity)).setText("今天去公园春游");
        post.findViewById(R.id.tv_header_right).performClick();                  // 发布
        await(() -> layout(post) && post.isFinishing());

        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        main.findViewById(R.id.rl_share).performClick();
        ListView feed = feed(main);
        await(() -> layout(main) && findText(feed, "今天去公园春游") != null);
        View row = row(feed, "今天去公园春游");
        assertNotNull(findText(row, teacher.user_nick));

        row.findViewById(R.id.ll_good_onephoto).performClick();                 // like
        await(() -> share().optJSONArray("zans").length() == 1);
        assertEquals("1人 已赞", ((android.widget.TextView) row.findViewById(R.id.tv_one_sc)).getText().toString());

        row.findViewById(R.id.iv_conment_onephoto).performClick();              // comment
        ((EditText) main.findViewById(R.id.et_input)).setText("玩得真开心");
        main.findViewById(R.id.bt_yes_input).performClick();
        await(() -> layout(main) && findText(row(feed, "今天去公园春游"), "玩得真开心") != null);
        assertEquals("玩得真开心", share().getJSONArray("comments").getJSONObject(0).getString("content"));

        // a parent of the class collects the post into the growth tree
        UserBean parent = signIn("13800000302", "abc123");
        MainFragmentActivity parentMain = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        parentMain.findViewById(R.id.rl_share).performClick();
        ListView parentFeed = feed(parentMain);
        await(() -> layout(parentMain) && findText(parentFeed, "今天去公园春游") != null);
        row(parentFeed, "今天去公园春游").findViewById(R.id.ll_fav).performClick();
        Intent collect = shadowOf(parentMain).getNextStartedActivity();
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class, collect).setup().get();
        assertEquals("今天去公园春游", ((EditText) collection.findViewById(R.id.et_collection_content)).getText().toString());
        collection.findViewById(R.id.bt_submit).performClick();
        await(collection::isFinishing);
        JSONObject tree = ((JSONObject) call(h -> RemoteInvoke.get_baby_tree_list(h, 1, parent.user_id, "1")).obj)
                .getJSONArray("data").getJSONObject(0);
        assertEquals("今天去公园春游", tree.getString("content"));
        String img = tree.getJSONArray("imgs").getString(0);
        assertEquals(share().getJSONArray("imgs").getString(0), img);
        assertTrue(ApiStubRule.get(img).length > 0);

        // the author deletes the post
        signIn("13900000301", "123456");
        row(feed, "今天去公园春游").findViewById(R.id.tv_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        await(() -> share() == null);
        layout(main);
        assertNull(findText(feed, "今天去公园春游"));
    }

    private static ListView feed(MainFragmentActivity main) {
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
            android.os.Message m = call(h -> RemoteInvoke.get_class_share_list(h, 1, "0", "1"));
            JSONArray a = m.what == 1 ? ((JSONObject) m.obj).getJSONArray("data") : new JSONArray();
            return a.length() == 0 ? null : a.getJSONObject(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
