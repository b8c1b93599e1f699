/*
 * Drives the comment flow for a map place from start to finish. A parent writes a comment with one
 * picked photo from the school detail screen, and the comment list then shows it, takes a reply
 * and deletes both. Each step is checked on screen and through signed API calls made as the
 * current user. The first test needs picture to write its PNG into DCIM before the picker activity
 * is built, so that the picker's adapter lists that path. The other tests cover an empty comment
 * being refused, a reply containing '<' shown as written, and another user's delete call being
 * refused.
 */
package com.lb.duoduo.module.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.module.Screens;
import com.zhy.imageloader.MyAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import cn.finalteam.galleryfinal.PhotoSelectActivity;

/** Comments on a school: written with a photo, listed, replied to and deleted. */
public class MapCommentsTest extends MapTestBase {

    /**
     * Writes a 16x16 single-colour PNG into the DCIM folder of external storage and returns its
     * absolute path. That path is the string the picker's adapter items are compared with, and the
     * written bytes are what the uploaded image is later compared against. The result of mkdirs is
     * not checked.
     */
    static String picture(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File f = new File(dir, name);
        Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(40, 160, 90));
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    /**
     * Searches depth-first, in child order, and returns the first TextView whose whole text equals
     * the given string, or null. A partial match does not count. Callers that dereference the
     * result at once assume the text is on screen.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    @Test
    public void commentWithAPhotoThenReplyAndDelete() throws Exception {
        signIn("13900000031", "果果妈妈");
        places("[" + NurserySchoolDetailTest.SCHOOL + "]");
        String photo = picture("map_comment_31.png");
        // Opens the detail for amap_id 81001, the SCHOOL entry that places put into the place
        // list.
        NurserySchoolDetailActivity detail = start(NurserySchoolDetailActivity.class, "amap_id", "81001");
        NurserySchoolDetailTest.header(detail).findViewById(R.id.tv_comment_action).performClick();
        // The comment action starts AddCommentActivity for a result. Building the activity from
        // that same intent lets its result be handed back to detail later with receiveResult.
        Intent asked = shadowOf(detail).getNextStartedActivityForResult().intent;
        AddCommentActivity add = Robolectric.buildActivity(AddCommentActivity.class, asked).setup().get();
        ((EditText) add.findViewById(R.id.edt_desc_input_family_activites)).setText("老师很耐心");

        // the photo comes from the picker over the device's pictures
        MyAdapter.mSelectedImage.clear();
        // MyAdapter.mSelectedImage is static, so it is cleared first to keep a selection left by
        // another test out of the count.
        click(add, R.id.tv_take_photo_family_activites);
        // The picker is started without asking for a result, so its intent is read from the
        // application's shadow, not from detail's.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, pick).setup().get();
        // Only the item whose path equals the written picture is clicked. Its view is inflated
        // with a throwaway GridView parent just to run that click.
        for (int i = 0; i < picker.getMyAdapter().getCount(); i++) {
            if (photo.equals(picker.getMyAdapter().getItem(i))) {
                picker.getMyAdapter().getView(i, null, new android.widget.GridView(picker)).performClick();
            }
        }
        // 完成 confirms the selection. With one photo picked, the comment screen's image grid
        // adapter then reports 2 entries.
        find(picker.getWindow().getDecorView(), "完成").performClick();
        assertEquals(2, ((android.widget.GridView) add.findViewById(R.id.gv_imgs_family_activites)).getAdapter().getCount());

        // Publishing finishes AddCommentActivity. await polls for up to 8000 ms, the limit
        // MapTestBase passes, before the toast and RESULT_OK are checked.
        click(add, R.id.tv_header_right);
        await(add::isFinishing);
        assertEquals("评论成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The result is delivered by hand, because Robolectric does not route results between
        // activities on its own.
        shadowOf(detail).receiveResult(asked, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        RecyclerView rows = (RecyclerView) detail.findViewById(R.id.rcv_detail);
        // After the result, the detail's recycler holds the header at position 0 and the new
        // comment at position 1, and the header's count reads 评论 (1).
        await(() -> rows.getAdapter().getItemCount() == 2 && rows.findViewHolderForAdapterPosition(1) != null
                && "评论 (1)".equals(text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tv_commment_num)));
        assertEquals("老师很耐心", text(rows.findViewHolderForAdapterPosition(1).itemView, R.id.tv_comment_content));

        // The first entry from get_comments is the comment just posted, since this school had none
        // before.
        JsonObject comment = call("/map/get_comments", "type", "kindergarten", "type_id", "81001").getAsJsonArray("data")
                .get(0).getAsJsonObject();
        String img = comment.getAsJsonArray("imgs").get(0).getAsJsonObject().get("img_url").getAsString();
        // The stored image must match the written PNG byte for byte. ApiStubRule.get returns what
        // is served at img_url.
        assertArrayEquals(Files.readAllBytes(new File(photo).toPath()), ApiStubRule.get(img));

        // the comment list shows it; a reply and deletes go through it
        MapCommentListActivity list = start(MapCommentListActivity.class, "type", "kindergarten", "type_id", "81001");
        // PullToRefreshListView wraps a ListView. The rows, header count and footer count all come
        // from getRefreshableView.
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.prlv_fragment)).getRefreshableView();
        await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0 && find(lv, "老师很耐心") != null);
        // Three getParent steps climb from the content TextView up to the row view. This depends
        // on how deeply the row layout nests its views.
        View row = (View) find(lv, "老师很耐心").getParent().getParent().getParent();
        assertEquals(1, ((LinearLayout) row.findViewById(R.id.ll_comment_imgs)).getChildCount());
        // Tapping reply makes the list screen's input bar ll_input visible.
        row.findViewById(R.id.tv_comment_reply).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_input).getVisibility());
        ((EditText) list.findViewById(R.id.et_input)).setText("谢谢大家");
        click(list, R.id.bt_yes_input);
        LinearLayout replies = (LinearLayout) row.findViewById(R.id.ll_comment_replys);
        // The reply appears inside the same row's reply container, formatted as the nick, a colon
        // and a space, then the text.
        await(() -> replies.getChildCount() == 1);
        assertEquals("果果妈妈: 谢谢大家", text(replies.getChildAt(0), R.id.tv_content));
        // The API returns replies under the key replays, so the reply count is read from there.
        assertEquals(1, call("/map/get_comments", "type", "kindergarten", "type_id", "81001").getAsJsonArray("data")
                .get(0).getAsJsonObject().getAsJsonArray("replays").size());

        // one's own reply asks to be deleted
        replies.getChildAt(0).findViewById(R.id.tv_content).performClick();
        // Tapping one's own reply opens a confirm dialog, and tv_yes in the latest dialog sends
        // the delete.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_yes).performClick();
        await(() -> "删除成功".equals(toast()));
        assertEquals(0, call("/map/get_comments", "type", "kindergarten", "type_id", "81001").getAsJsonArray("data")
                .get(0).getAsJsonObject().getAsJsonArray("replays").size());

        // The row is looked up again after the reply delete instead of reusing row.
        View again = (View) find(lv, "老师很耐心").getParent().getParent().getParent();
        again.findViewById(R.id.tv_comment_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        // Screens.settle lets the comment delete finish. The count subtracts header and footer
        // rows, as items() does in MapTestBase.
        Screens.settle();
        assertEquals(0, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
        JsonArray left = call("/map/get_comments", "type", "kindergarten", "type_id", "81001").getAsJsonArray("data");
        assertEquals(0, left.size());
    }

    @Test
    public void anEmptyCommentIsRefused() throws Exception {
        // The comment has neither text nor photo, so publishing shows 书写文字或增加照片 and the header
        // button keeps its 发布 label. After settle, get_comments still shows no comment for the
        // school.
        signIn("13900000032", "贝贝妈妈");
        // Started directly with the extras idActivity and typeStr, instead of through the detail
        // screen.
        AddCommentActivity add = start(AddCommentActivity.class, "idActivity", "81001", "typeStr", "kindergarten");
        click(add, R.id.tv_header_right);
        assertEquals("书写文字或增加照片", toast());
        assertEquals("发布", text(add, R.id.tv_header_right));
        Screens.settle();
        assertEquals(0, call("/map/get_comments", "type", "kindergarten", "type_id", "81001").getAsJsonArray("data").size());
    }

    @Test
    public void replyIsShownAsWritten() throws Exception {
        signIn("13900000035", "乐乐妈妈");
        // add_comments returns the new comment's id under data.id, which the reply call needs as
        // comment_id.
        String id = call("/map/add_comments", "type", "kindergarten", "type_id", "81002", "content", "午睡安排", "imgs", "[]")
                .getAsJsonObject("data").get("id").getAsString();
        call("/map/add_comments_reply", "comment_id", id, "content", "体温<37度就能去");
        // The comment and the reply are posted through the API, so this test only checks
        // rendering: the '<' must appear as a literal character in tv_content.
        MapCommentListActivity list = start(MapCommentListActivity.class, "type", "kindergarten", "type_id", "81002");
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.prlv_fragment)).getRefreshableView();
        await(() -> lv.getAdapter() != null && find(lv, "午睡安排") != null);
        View row = (View) find(lv, "午睡安排").getParent().getParent().getParent();
        LinearLayout replies = (LinearLayout) row.findViewById(R.id.ll_comment_replys);
        assertEquals("乐乐妈妈: 体温<37度就能去", text(replies.getChildAt(0), R.id.tv_content));
    }

    @Test
    public void othersCannotDeleteAComment() throws Exception {
        signIn("13900000033", "安安妈妈");
        // One user posts the comment, then signIn switches the current user so the delete call is
        // signed by someone else.
        JsonObject added = call("/map/add_comments", "type", "supplier", "type_id", "82001", "content", "好玩", "imgs", "[]");
        String id = added.getAsJsonObject("data").get("id").getAsString();
        signIn("13900000034", "平平妈妈");
        JsonObject reply = call("/map/del_comment", "comment_id", id);
        // The refused delete answers code 1. The comment stays both in get_comments and in
        // get_comments_count, which returns its count as the string 1.
        assertEquals(1, reply.get("code").getAsInt());
        assertEquals(1, call("/map/get_comments", "type", "supplier", "type_id", "82001").getAsJsonArray("data").size());
        assertTrue(call("/map/get_comments_count", "type", "supplier", "type_id", "82001").getAsJsonObject("data")
                .get("count").getAsString().equals("1"));
    }
}
