/*
 * Drives the growth-tree screens under Robolectric against the server behind ApiStubRule, using
 * the ShareTestBase helpers. Each test registers a parent and signs in. It then creates entries
 * either through AddTreeActivity, with photos and date picked by readyToPublish, or directly with
 * RemoteInvoke.baby_tree_add, and opens TreeActivity for that user's id. Replies reach the app
 * through the main looper, so checks follow await or ApiStubRule.settle, plus layout so list rows
 * are rebuilt before row or findText read them. Results are checked both in the list rows and,
 * through serverEntry, in the server's copy of the newest entry.
 */
package com.lb.duoduo.module.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.Entity.CommentDataEntity;
import com.lb.duoduo.module.adpter.AddTreeGAdapter;
import com.lb.duoduo.module.adpter.TreeAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/** Job 27/28: a parent posts a growth-tree entry with two photos, comments on it, then deletes both; deleting a year's only entry drops its header. */
public class GrowthTreeTest extends ShareTestBase {

    @Test
    public void parentPostsEntryWithTwoPhotosCommentsAndDeletes() throws Exception {
        // Registers the parent account that signIn logs into; signIn also puts the user in
        // SysApplication, which the screens read, so both come before any activity is built.
        api.parent("13800000101", "abc123", "7", "大一班");
        UserBean me = signIn("13800000101", "abc123");
        String a = picture("tree_a.png");
        String b = picture("tree_b.png");

        // setup() runs create, start and resume, so the photo grid exists when readyToPublish lays
        // it out and taps its first cell.
        AddTreeActivity add = Robolectric.buildActivity(AddTreeActivity.class).setup().get();
        // readyToPublish picks both files and today's date and returns the header's publish
        // button; the entry text is typed afterwards, just before the tap.
        TextView publish = readyToPublish(add, a, b);
        ((EditText) add.findViewById(R.id.et_tree_con)).setText("第一次自己画画");
        publish.performClick();
        // The test takes the activity finishing as the sign that the post completed, so
        // TreeActivity below loads an entry that already exists.
        await(add::isFinishing);

        // The user_id extra, taken from the signed-in UserBean, picks whose tree the screen loads.
        TreeActivity tree = Robolectric.buildActivity(TreeActivity.class,
                intent(TreeActivity.class).putExtra("user_id", me.user_id)).setup().get();
        ListView list = ((PullToRefreshListView) tree.findViewById(R.id.prlv_tree_fragment)).getRefreshableView();
        // layout(tree) always returns true and sits last, so the relayout runs only once the
        // adapter has data, leaving rows built for row() to find.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1 && layout(tree));
        View row = row(list, "第一次自己画画");
        GridView grid = (GridView) row.findViewById(R.id.gv_tree_morephoto);
        // One grid cell per photo, so both picked files reached the entry.
        assertEquals(2, grid.getAdapter().getCount());
        // entry() reaches the TreeAdapter's own data object, the same one the row shows, so later
        // awaits can watch its fields change.
        CommentDataEntity entry = entry(tree);
        assertEquals(2, entry.getImgs().size());
        // the photos were uploaded to the stand-in and are served back at their URLs
        for (int i = 0; i < 2; i++) {
            byte[] served = ApiStubRule.get(entry.getImgs().get(i));
            assertTrue(served.length > 0);
        }

        // The talk button opens the activity's shared input bar; the comment text field and send
        // button are there, not in the row.
        row.findViewById(R.id.iv_tree_more_talk).performClick();
        assertEquals(View.VISIBLE, tree.findViewById(R.id.ll_input).getVisibility());
        ((EditText) tree.findViewById(R.id.et_input)).setText("宝宝真棒");
        tree.findViewById(R.id.bt_yes_input).performClick();
        // Waits on the entry object's comment list rather than on the row, and relayouts in the
        // same condition so the new comment is drawn.
        await(() -> entry.getComments() != null && !entry.getComments().isEmpty() && layout(tree));
        // The row is looked up again because the relayout can rebuild or recycle the list's row
        // views.
        row = row(list, "第一次自己画画");
        assertNotNull(findText(row, "宝宝真棒"));
        // Exactly one comment on the server copy shows that the tap sent a single request.
        assertEquals(1, serverEntry(me).getJSONArray("comments").length());

        ListView comments = (ListView) row.findViewById(R.id.lv_tree_more);
        // Tapping comment row 0 brings up a confirm dialog, and tv_yes in the latest dialog
        // confirms the deletion.
        comments.performItemClick(comments.getAdapter().getView(0, null, comments), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        // The server copy is polled first; the list only changes once the app handles its own
        // reply, which the next steps wait for.
        await(() -> serverEntry(me).optJSONArray("comments").length() == 0);
        ApiStubRule.settle();                                                    // the app's reply too
        layout(tree);
        assertNull(findText(row(list, "第一次自己画画"), "宝宝真棒"));

        row.findViewById(R.id.tv_tree_more_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        // serverEntry returns null once the user's list has no entry to read.
        await(() -> serverEntry(me) == null);
        ApiStubRule.settle();
        layout(tree);
        // findText over the whole list is used here because row() throws when no row matches.
        assertNull(findText(list, "第一次自己画画"));
    }

    @Test
    public void deletingTheOnlyEntryOfAYearDropsItsHeader() throws Exception {
        api.parent("13800000101", "abc123", "7", "大一班");
        UserBean me = signIn("13800000101", "abc123");
        // Entries are created straight through the API with an empty image array, skipping
        // AddTreeActivity; call blocks until each reply, so both exist before TreeActivity first
        // loads.
        call(h -> RemoteInvoke.baby_tree_add(h, 4, "", "1780272000", "0", "二六年的画", "[]", ""));   // June 2026
        call(h -> RemoteInvoke.baby_tree_add(h, 4, "", "1748736000", "0", "二五年的画", "[]", ""));   // June 2025

        TreeActivity tree = Robolectric.buildActivity(TreeActivity.class,
                intent(TreeActivity.class).putExtra("user_id", me.user_id)).setup().get();
        ListView list = ((PullToRefreshListView) tree.findViewById(R.id.prlv_tree_fragment)).getRefreshableView();
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 4 && layout(tree));
        // The older entry's year header must be present before the delete, so its absence
        // afterwards is due to the delete.
        assertNotNull(findText(list, "2025"));
        row(list, "二五年的画").findViewById(R.id.tv_tree_u_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        // There is no server poll here: settle runs both the delete request and the app's handling
        // of its reply before the relayout.
        ApiStubRule.settle();
        layout(tree);
        // Only the emptied year's header disappears; the other year's header and its entry stay.
        assertNull(findText(list, "2025"));
        assertNotNull(findText(list, "2026"));
        assertNotNull(findText(list, "二六年的画"));
    }

    @Test
    public void commentsSentBeforeTheRepliesStayOnTheirEntries() throws Exception {
        api.parent("13800000103", "abc123", "7", "大一班");
        UserBean me = signIn("13800000103", "abc123");
        // The two entries are 86400 seconds, one day, apart.
        call(h -> RemoteInvoke.baby_tree_add(h, 4, "", "1780272000", "0", "学会系鞋带", "[]", ""));
        call(h -> RemoteInvoke.baby_tree_add(h, 4, "", "1780358400", "0", "自己吃饭", "[]", ""));
        TreeActivity tree = Robolectric.buildActivity(TreeActivity.class,
                intent(TreeActivity.class).putExtra("user_id", me.user_id)).setup().get();
        ListView list = ((PullToRefreshListView) tree.findViewById(R.id.prlv_tree_fragment)).getRefreshableView();
        await(() -> layout(tree) && findText(list, "学会系鞋带") != null && findText(list, "自己吃饭") != null);
        // Both comments are sent back to back without waiting, so the second goes out before the
        // first reply arrives; the await below then requires each text under its own entry's row.
        for (String[] c : new String[][] {{"学会系鞋带", "真能干"}, {"自己吃饭", "吃得真香"}}) {
            row(list, c[0]).findViewById(R.id.iv_tree_talk).performClick();
            ((EditText) tree.findViewById(R.id.et_input)).setText(c[1]);
            tree.findViewById(R.id.bt_yes_input).performClick();
        }
        await(() -> layout(tree) && findText(row(list, "学会系鞋带"), "真能干") != null
                && findText(row(list, "自己吃饭"), "吃得真香") != null);
    }

    @Test
    public void aPhotoThatFailsToUploadGivesTheFormBack() throws Exception {
        api.parent("13800000104", "abc123", "7", "大一班");
        UserBean me = signIn("13800000104", "abc123");
        AddTreeActivity add = Robolectric.buildActivity(AddTreeActivity.class).setup().get();
        TextView publish = readyToPublish(add, picture("tree_c.png"));
        publish.performClick();
        // uLs on the photo grid's adapter is watched to know the upload tokens arrived before the
        // connection is cut.
        AddTreeGAdapter grid = (AddTreeGAdapter) ((GridView) add.findViewById(R.id.gv_tree_photon)).getAdapter();
        await(() -> grid.uLs != null);                                         // the upload tokens came
        // The current proxy port is kept so it can be restored for the retry; pointing the proxy
        // at port 1 makes the upload's next connection fail.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");                              // then the network goes
        // The publish button reading 发布 again, with the text field enabled, is how the form shows
        // it was handed back after the failed upload.
        await(() -> "发布".equals(publish.getText().toString()));
        assertTrue(add.findViewById(R.id.et_tree_con).isEnabled());
        System.setProperty("http.proxyPort", port);
        // With the port restored, a second tap must upload and post, finish the activity and leave
        // an entry on the server.
        publish.performClick();
        await(add::isFinishing);
        assertNotNull(serverEntry(me));
    }

    @Test
    public void anEntryPostedWestOfGreenwichKeepsThePickedDay() throws Exception {
        // The default zone is saved and restored in finally, since TimeZone.setDefault is
        // process-wide and would otherwise carry into later tests.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            api.parent("13800000105", "abc123", "7", "大一班");
            UserBean me = signIn("13800000105", "abc123");
            AddTreeActivity add = Robolectric.buildActivity(AddTreeActivity.class).setup().get();
            TextView publish = readyToPublish(add, picture("tree_d.png"));
            // The day as the date picker wrote it on the time button, read before publishing.
            String day = ((TextView) add.findViewById(R.id.bt_tree_time)).getText().toString();
            publish.performClick();
            await(add::isFinishing);
            // SimpleDateFormat parses in the default zone, now New York, so this is that day's
            // local midnight in seconds; a midnight taken in UTC would differ by 14400 or 18000
            // seconds, four or five hours.
            long midnight = new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime() / 1000;
            assertEquals(String.valueOf(midnight), serverEntry(me).getString("event_time"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Unwraps any HeaderViewListAdapter around the TreeAdapter, skips every item of datas that is
     * not a CommentDataEntity, and returns the first one that is; returns null when there is none.
     */
    private static CommentDataEntity entry(TreeActivity tree) {
        ListView list = ((PullToRefreshListView) tree.findViewById(R.id.prlv_tree_fragment)).getRefreshableView();
        TreeAdapter adapter = (TreeAdapter) unwrap(list.getAdapter());
        for (Object o : adapter.datas) {
            if (o instanceof CommentDataEntity) {
                return (CommentDataEntity) o;
            }
        }
        return null;
    }

    /** The user's newest growth-tree entry as the server lists it, or null when there is none. */
    private static JSONObject serverEntry(UserBean me) {
        try {
            // Asks for the list with what code 5; a reply carrying another what gives null, while
            // a JSON error, such as an empty data array under what 5, becomes an AssertionError.
            android.os.Message m = call(h -> RemoteInvoke.get_baby_tree_list(h, 5, me.user_id, "1"));
            return m.what == 5 ? ((JSONObject) m.obj).getJSONArray("data").getJSONObject(0) : null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
