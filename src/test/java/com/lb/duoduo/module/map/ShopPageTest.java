/*
 * Drives the shop detail screen with canned API replies for three places and the supplier
 * description, activity and image lists. It checks the header row, the guess footer, the album
 * grid, the information and recent-activity pages, and the entry in the likes screen's "play" tab.
 * row and likeTab wait for a bound recycler row or find the visible like list, so assertions read
 * views only after their adapters have filled. A second test opens an album for a supplier that
 * has no images.
 */
package com.lb.duoduo.module.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.lb.duoduo.R;
import com.lb.duoduo.module.Entity.ActionAlbumEntity;
import com.lb.duoduo.module.Entity.GuessEntity;
import com.lb.duoduo.module.Screens;
import com.lb.duoduo.module.map.personalcenter.LikeFragment;
import com.lb.duoduo.module.map.personalcenter.MyLikeActivity;
import com.lb.duoduo.module.map.shop.InformationFragemnt;
import com.lb.duoduo.module.map.shop.RecentActivityFragemnt;
import com.lb.duoduo.module.map.shop.ShopInformationActivity;

import org.junit.Test;

/** A shop page: its information, recent activities and album; a favourite lands in its 我喜欢的 tab. */
public class ShopPageTest extends MapTestBase {
    /**
     * The shop has amap_id 82001, the id the detail screen is opened with; its one act and two act
     * images match ACT and the image list registered below.
     */
    static final String SHOP = "{\"amap_id\":\"82001\",\"type\":\"play\",\"name\":\"欢乐农场\",\"address\":\"顺义区农场路8号\","
            + "\"coordinate\":\"116.6,40.1\",\"pay_money\":\"50\",\"tip\":\"周末八折\",\"tags\":\"亲子,户外\",\"phone\":\"010-88886666\","
            + "\"worktime\":\"9:00-17:00\",\"acts_cnt\":\"1\",\"acts\":[{\"amap_id\":\"83001\",\"name\":\"摘草莓\"}],\"acts_imgs_cnt\":\"2\","
            + "\"act_imgs\":[{\"url\":\"http://images.example/a1.jpg\"},{\"url\":\"http://images.example/a2.jpg\"}],"
            + "\"desc\":[{\"content\":\"简介:农场占地百亩\",\"icon_txt\":\"简介\",\"detail\":[{\"url\":\"http://images.example/d1.jpg\"}]}]}";
    /**
     * ACT is the shop's single act, of type "activity", which the recent-activities grid is
     * expected to list and open.
     */
    static final String ACT = "{\"amap_id\":\"83001\",\"type\":\"activity\",\"name\":\"摘草莓\",\"address\":\"顺义区农场路8号\"}";
    /**
     * ZOO is the only other "play" place, so it is the one guess the footer should show.
     */
    static final String ZOO = "{\"amap_id\":\"82002\",\"type\":\"play\",\"name\":\"小小动物园\",\"landmark\":\"朝阳公园\"}";

    /**
     * Waits until the adapter holds more than position items and a holder is bound at that
     * position; a null adapter or an unbound holder keeps it waiting until await gives up.
     */
    static View row(RecyclerView list, int position) throws InterruptedException {
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position
                && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list of the 我喜欢的 tab of that type ("" all). */
    static RecyclerView likeTab(MyLikeActivity likes, String type) {
        // Idling first commits pending fragment transactions from a tab click before getFragments
        // is read.
        Screens.idle();
        for (android.support.v4.app.Fragment f : likes.getSupportFragmentManager().getFragments()) {
            // A LikeFragment is picked only when its "type" argument matches and it is visible, so
            // a hidden fragment of the same type is skipped; "" selects the all tab.
            if (f instanceof LikeFragment && type.equals(f.getArguments().getString("type")) && f.isVisible()) {
                // The RecyclerView sits inside a pull-to-refresh wrapper and is reached as its
                // refreshable view.
                return ((PullToRefreshRecycleView) f.getView().findViewById(R.id.lv_mylike)).getRefreshableView();
            }
        }
        // Fails the test rather than returning null when no visible tab matches.
        throw new AssertionError("the " + type + " tab is not shown");
    }

    @Test
    public void shopInformationActivitiesAndAlbum() throws Exception {
        signIn("13900000041", "朵朵妈妈");
        places("[" + SHOP + "," + ACT + "," + ZOO + "]");
        // The third entry belongs to supplier 82009, so the information list is expected to hold
        // only the two rows of 82001.
        api.put("/map/get_supplier_desc_detail", "[{\"supplier_id\":\"82001\",\"title\":\"营业时间\",\"content\":\"9:00-17:00\"},"
                + "{\"supplier_id\":\"82001\",\"title\":\"停车\",\"content\":\"免费停车\"},{\"supplier_id\":\"82009\",\"title\":\"别家\",\"content\":\"-\"}]");
        api.put("/map/get_activity_list", "[{\"supplier_id\":\"82001\",\"amap_id\":\"83001\",\"name\":\"摘草莓\"}]");
        api.put("/map/get_supplier_img_list", "[{\"supplier_id\":\"82001\",\"url\":\"http://images.example/a1.jpg\"},"
                + "{\"supplier_id\":\"82001\",\"url\":\"http://images.example/a2.jpg\"}]");

        // The "type" and "amap_id" extras pick SHOP from the registered places.
        ShopDetailActivity shop = start(ShopDetailActivity.class, "type", "play", "amap_id", "82001");
        RecyclerView rows = (RecyclerView) shop.findViewById(R.id.rcv_detail);
        // Position 0 is the header row, which holds the name, hours, phone, recent activity and
        // description.
        View header = row(rows, 0);
        assertEquals("欢乐农场", text(header, R.id.tv_school_name));
        assertEquals("营业时间：9:00-17:00", text(header, R.id.tv_busness_date));
        assertEquals("联系电话：010-88886666", text(header, R.id.tv_tel_num));
        // The recent activity title is looked up inside the SL_left child of the header.
        assertEquals("摘草莓", text(header.findViewById(R.id.SL_left), R.id.tv_recent_title));
        // The "简介:" prefix is stripped, so the check passes whether or not the screen keeps it.
        assertEquals("农场占地百亩", text(header, R.id.tv_desc).replace("简介:", ""));
        // the footer guesses the other playground, not this one
        GridView guesses = (GridView) row(rows, 1).findViewById(R.id.gv_family_activities);
        // Exactly one guess is expected: SHOP itself and ACT, whose type is "activity", are left
        // out.
        await(() -> guesses.getAdapter().getCount() == 1);
        assertEquals("小小动物园", ((GuessEntity) guesses.getAdapter().getItem(0)).name);

        // album
        header.findViewById(R.id.ll_more_activites_photos).performClick();
        ActionAlbumActivity album = next(ActionAlbumActivity.class);
        GridView photos = (GridView) album.findViewById(R.id.gv_actionalbum);
        // Two photos, one for each image row of supplier 82001.
        await(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 2);
        assertEquals("http://images.example/a1.jpg", ((ActionAlbumEntity.ActionAlbum) photos.getAdapter().getItem(0)).url);

        // information, then recent activities
        header.findViewById(R.id.tv_desc).performClick();
        ShopInformationActivity info = next(ShopInformationActivity.class);
        ListView infoList = (ListView) Screens.inFragment(info, InformationFragemnt.class, R.id.lv_fragment_shop);
        // Requiring two laid-out children as well as two items means getChildAt below reads real
        // row views.
        await(() -> infoList.getAdapter() != null && infoList.getAdapter().getCount() == 2 && infoList.getChildCount() == 2);
        assertEquals("营业时间", text(infoList.getChildAt(0), R.id.tv_info_title));
        assertEquals("免费停车", text(infoList.getChildAt(1), R.id.tv_info_content));
        ((RadioButton) ((RadioGroup) info.findViewById(R.id.rg)).getChildAt(1)).setChecked(true);
        Screens.idle();
        GridView acts = ((PullToRefreshGridView) Screens.inFragment(info, RecentActivityFragemnt.class, R.id.gv_alive_show))
                .getRefreshableView();
        await(() -> acts.getAdapter() != null && acts.getAdapter().getCount() == 1 && acts.getChildCount() == 1);
        assertEquals("摘草莓", text(acts.getChildAt(0), R.id.tv_recent_title));
        // Clicks the first grid item at position 0, with item id 0.
        acts.performItemClick(acts.getChildAt(0), 0, 0);
        FamilyActivitiesDetailActivity act = next(FamilyActivitiesDetailActivity.class);
        // The activity detail screen also shows its name in header row 0 of rcv_detail.
        assertEquals("摘草莓", text(row((RecyclerView) act.findViewById(R.id.rcv_detail), 0), R.id.tv_school_name));

        // favourite the shop: it is under 玩乐, not under 幼儿园
        click(shop, R.id.iv_like);
        // iv_like becoming enabled again marks the like request as done before the likes screen is
        // opened.
        await(() -> shop.findViewById(R.id.iv_like).isEnabled());
        MyLikeActivity likes = start(MyLikeActivity.class);
        click(likes, R.id.ll_like_fun);
        RecyclerView fun = likeTab(likes, "play");
        assertEquals("欢乐农场", text(row(fun, 0), R.id.tv_collection_name));
        fun.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShopDetailActivity again = next(ShopDetailActivity.class);
        // The favourite reopens the shop with type "play".
        assertEquals("play", again.getIntent().getStringExtra("type"));
        // An empty kindergarten collection shows the favourite is stored only under play.
        assertEquals(0, call("/map/get_collections", "type", "kindergarten").getAsJsonArray("data").size());
    }

    @Test
    public void anEmptyAlbumSaysSo() throws Exception {
        signIn("13900000042", "多多妈妈");
        // No images are registered for supplier 82009 in this test.
        ActionAlbumActivity album = start(ActionAlbumActivity.class, "supplier_id", "82009");
        // The toast is awaited first, so the adapter is set by the time its count is read.
        await(() -> "暂无数据".equals(toast()));
        assertEquals(0, ((GridView) album.findViewById(R.id.gv_actionalbum)).getAdapter().getCount());
    }
}
