/*
 * Checks the school detail screen built from the place list. The first test covers the header
 * fields, marking the school as a favourite and finding it in MyLikeActivity, and booking a visit
 * through a dialog pre-filled from the signed-in user. The booked order is then checked on the
 * success screen, in get_order and in MyReservationActivity. The other tests cover a blank name
 * refusing the booking, an unknown or missing amap_id closing the screen, the position line
 * opening MapViewActivity, and deleting one's own comment. SCHOOL, OTHER and header are shared
 * with the comment and school-list tests.
 */
package com.lb.duoduo.module.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lb.duoduo.R;
import com.lb.duoduo.module.map.personalcenter.LikeFragment;
import com.lb.duoduo.module.map.personalcenter.MyLikeActivity;
import com.lb.duoduo.module.map.personalcenter.MyReservationActivity;
import com.lb.duoduo.module.map.personalcenter.ReservationSuccessActivity;
import com.lb.duoduo.module.Screens;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The school detail: what it shows, favourite into 我喜欢的, booking a visit into 我的预约. */
public class NurserySchoolDetailTest extends MapTestBase {
    /**
     * SCHOOL has amap_id 81001, a coordinate and a description, and is_public s_public. The
     * school-list test's 公立 filter leaves only this one, and its around-search reply lists 81001.
     */
    static final String SCHOOL = "{\"amap_id\":\"81001\",\"name\":\"向日葵幼儿园\",\"address\":\"朝阳区光华路1号\",\"type\":\"kindergarten\","
            + "\"coordinate\":\"116.465408,39.964541\",\"is_sign\":\"1\",\"city\":\"北京市\",\"area\":\"朝阳区\",\"area_name\":\"朝阳区\","
            + "\"is_public\":\"s_public\",\"wx\":\"http://www.school-app.example/s/81001\",\"desc\":{\"content\":[\"三栋教学楼\"]}}";
    /**
     * OTHER is private, sits in 海淀区 and has no coordinate. It is the school the 海淀区 area filter
     * leaves and the one the success screen suggests.
     */
    static final String OTHER = "{\"amap_id\":\"81002\",\"name\":\"小橡树幼儿园\",\"address\":\"海淀区学院路2号\",\"type\":\"kindergarten\","
            + "\"is_sign\":\"1\",\"city\":\"北京市\",\"area\":\"海淀区\",\"area_name\":\"海淀区\",\"is_public\":\"s_private\"}";

    /**
     * Waits until the detail recycler has an adapter and a laid-out view at position 0, then
     * returns that header view. Callers use it before touching header views because the detail
     * loads after setup.
     */
    static View header(NurserySchoolDetailActivity a) throws InterruptedException {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.rcv_detail);
        await(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void detailFavouriteAndBooking() throws Exception {
        signIn("13900000021", "豆豆妈妈");
        places("[" + SCHOOL + "," + OTHER + "]");
        NurserySchoolDetailActivity detail = start(NurserySchoolDetailActivity.class, "amap_id", "81001");
        View header = header(detail);
        assertEquals("向日葵幼儿园", text(header, R.id.tv_school_name));
        assertEquals("地理位置：朝阳区光华路1号", text(header, R.id.tv_check_position));
        assertEquals("评论 (0)", text(header, R.id.tv_commment_num));
        assertTrue(detail.findViewById(R.id.bt_family_activities_appointment).isEnabled());

        // favourite: the school is in 我喜欢的 (all and kindergarten tabs)
        click(detail, R.id.iv_like);
        // The test waits for iv_like to be enabled again before checking that it is selected.
        await(() -> detail.findViewById(R.id.iv_like).isEnabled());
        assertTrue(detail.findViewById(R.id.iv_like).isSelected());
        MyLikeActivity likes = start(MyLikeActivity.class);
        // likeTab is called with an empty type, and the favourite must be its single row.
        RecyclerView liked = ShopPageTest.likeTab(likes, "");
        await(() -> liked.getAdapter().getItemCount() == 1 && liked.findViewHolderForAdapterPosition(0) != null);
        assertEquals("向日葵幼儿园", text(liked.findViewHolderForAdapterPosition(0).itemView, R.id.tv_collection_name));
        // Clicking the favourite starts the detail with the same amap_id. next fails if the last
        // started activity is of another class.
        liked.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("81001", next(NurserySchoolDetailActivity.class).getIntent().getStringExtra("amap_id"));

        // booking a visit: the dialog holds the user's name and phone
        click(detail, R.id.bt_family_activities_appointment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("豆豆妈妈", ((EditText) dialog.findViewById(R.id.et_appointment_name)).getText().toString());
        assertEquals("13900000021", ((EditText) dialog.findViewById(R.id.et_appointment_phone)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_appointment_name)).setText("王豆豆妈妈");
        dialog.findViewById(R.id.tv_appointment_confirm).performClick();
        // The success screen appears only after the booking request, so started keeps polling
        // until its intent shows up, and Screens.open then builds it.
        ReservationSuccessActivity success = Screens.open(ReservationSuccessActivity.class, started(ReservationSuccessActivity.class));
        assertEquals("预约成功", text(success, R.id.tv_header_center));
        // the other school of the kind is suggested
        android.widget.GridView grid = (android.widget.GridView) success.findViewById(R.id.reservation_succeed);
        await(() -> grid.getAdapter() != null);
        assertEquals(View.VISIBLE, success.findViewById(R.id.ll_reservation_like).getVisibility());
        // With SCHOOL and OTHER in the place list, the suggestion grid holds one entry, 小橡树幼儿园.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("小橡树幼儿园", ((com.lb.duoduo.module.Entity.GuessEntity) grid.getAdapter().getItem(0)).name);

        // Page 1 of get_order holds the single booking with the edited name, the user's phone and
        // the school's type.
        JsonArray orders = call("/map/get_order", "page", "1").getAsJsonArray("data");
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0).getAsJsonObject();
        assertEquals("王豆豆妈妈", order.get("name").getAsString());
        assertEquals("13900000021", order.get("phone").getAsString());
        assertEquals("kindergarten", order.get("type").getAsString());

        MyReservationActivity mine = start(MyReservationActivity.class);
        ListView rows = ((PullToRefreshListView) mine.findViewById(R.id.lv_myreservation)).getRefreshableView();
        // Rows are counted and read after the list's header rows. shown returns null until the
        // first row is laid out.
        await(() -> items(rows) > 0 && shown(rows, 0) != null);
        View row = rows.getChildAt(rows.getHeaderViewsCount());
        assertEquals("向日葵幼儿园", text(row, R.id.tv_reservation_place));
        // The contact line joins the name and the phone with two spaces.
        assertEquals("王豆豆妈妈  13900000021", text(row, R.id.tv_reservation_contact));
    }

    @Test
    public void bookingWithoutANameIsRefused() throws Exception {
        // An empty nick leaves the name field empty. Two spaces are typed instead, and the refusal
        // shows that spaces alone count as empty.
        signIn("13900000022", "");
        places("[" + SCHOOL + "]");
        NurserySchoolDetailActivity detail = start(NurserySchoolDetailActivity.class, "amap_id", "81001");
        header(detail);
        click(detail, R.id.bt_family_activities_appointment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_appointment_name)).setText("  ");
        dialog.findViewById(R.id.tv_appointment_confirm).performClick();
        assertEquals("姓名和电话不能为空!", toast());
        // The dialog stays open on refusal, and after settle get_order still holds no order.
        assertTrue(dialog.isShowing());
        Screens.settle();
        assertEquals(0, call("/map/get_order").getAsJsonArray("data").size());
    }

    @Test
    public void unknownSchoolClosesTheScreen() throws Exception {
        signIn("13900000023", "乐乐妈妈");
        places("[" + SCHOOL + "]");
        // 89999 is not in the place list, so the screen shows 记录不存在 and finishes. Started with no
        // amap_id at all, it is already finishing right after setup.
        NurserySchoolDetailActivity detail = start(NurserySchoolDetailActivity.class, "amap_id", "89999");
        await(detail::isFinishing);
        assertEquals("记录不存在", toast());
        assertTrue(start(NurserySchoolDetailActivity.class).isFinishing());
    }

    @Test
    public void thePositionOpensTheMap() throws Exception {
        signIn("13900000024", "石头妈妈");
        places("[" + SCHOOL + "]");
        NurserySchoolDetailActivity detail = start(NurserySchoolDetailActivity.class, "amap_id", "81001");
        // The position line opens MapViewActivity with the school's coordinate string and name.
        // The marker view inside the map holds the name and the address.
        header(detail).findViewById(R.id.tv_check_position).performClick();
        MapViewActivity map = next(MapViewActivity.class);
        assertEquals("116.465408,39.964541", map.getIntent().getStringExtra("coordinate"));
        assertEquals("向日葵幼儿园", text(map, R.id.tv_header_center));
        View marker = map.findViewById(R.id.map);
        assertEquals("向日葵幼儿园", text(marker, R.id.tv_map_title));
        assertEquals("朝阳区光华路1号", text(marker, R.id.tv_map_address));
    }

    @Test
    public void ownCommentIsDeletedFromTheDetail() throws Exception {
        signIn("13900000025", "天天妈妈");
        places("[" + SCHOOL + "]");
        // The comment is posted through the API before the screen opens, so the first load shows
        // the header at 0 and the comment at 1.
        call("/map/add_comments", "type", "kindergarten", "type_id", "81001", "content", "伙食不错", "imgs", "[]");
        NurserySchoolDetailActivity detail = start(NurserySchoolDetailActivity.class, "amap_id", "81001");
        RecyclerView rows = (RecyclerView) detail.findViewById(R.id.rcv_detail);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2 && rows.findViewHolderForAdapterPosition(1) != null);
        View comment = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("伙食不错", text(comment, R.id.tv_comment_content));
        // tv_delete is visible because the comment belongs to the signed-in user.
        assertEquals(View.VISIBLE, comment.findViewById(R.id.tv_delete).getVisibility());
        comment.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        // After the confirm, the recycler drops back to the header alone, and its count reads 评论
        // (0).
        await(() -> rows.getAdapter().getItemCount() == 1
                && "评论 (0)".equals(text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tv_commment_num)));
        assertEquals(0, call("/map/get_comments", "type", "kindergarten", "type_id", "81001").getAsJsonArray("data").size());
    }
}
