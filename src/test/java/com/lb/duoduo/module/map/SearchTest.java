/*
 * Checks the search screen in two modes: finding a school by name, with its saved history, and
 * searching shops of one kind through hot tags. Each test stubs places and map endpoints, opens a
 * list screen, goes to search through the header's right icon, and follows the started intents
 * into result lists and detail screens. The history lives in the shared preferences file that
 * getSharedPrefs() reads, and the first test clears it so that only its own search is counted.
 * Both tests check that a result picked from a list opened by search lands in the search screen's
 * history.
 */
package com.lb.duoduo.module.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.ConfigUtils;
import com.lb.duoduo.module.Screens;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Searching a school by name (with its history), and the shops of a kind with their hot tags. */
public class SearchTest extends MapTestBase {

    @Test
    public void schoolByNameAndTheHistory() throws Exception {
        signIn("13900000061", "可可妈妈");
        places("[" + NurserySchoolDetailTest.SCHOOL + "," + NurserySchoolDetailTest.OTHER + "]");
        api.put("/map/open_city", NurserySchoolListTest.CITIES);
        // Fixes the device location so the school list and the search run near a known district.
        com.amap.api.location.AMapLocationClient.setFixedLocation(location("北京市", "北京市", "朝阳区", 39.92, 116.44));
        // Clears any history left by earlier runs, since the history count below must be exactly
        // one.
        getSharedPrefs().edit().clear().commit();

        NurserySchoolActivity schools = start(NurserySchoolActivity.class);
        click(schools, R.id.iv_header_right);
        SearchBusinessActivity search = next(SearchBusinessActivity.class);
        EditText input = (EditText) search.findViewById(R.id.et_searchbusiness);
        assertEquals("搜索 幼儿园", input.getHint().toString());
        // no text, no search: the icon takes no clicks
        View icon = search.findViewById(R.id.iv_searchbusinessicon);
        assertFalse(icon.isClickable());
        input.setText("向日");
        // Clearing the text makes the icon unclickable again, so the state follows every change,
        // not only the first.
        input.setText("");
        assertFalse(icon.isClickable());
        input.setText("向日葵");
        icon.performClick();
        Intent found = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The typed name goes to the result list as the FilterFields extra.
        assertEquals("向日葵", found.getStringExtra("FilterFields"));

        // the result list searches the cloud table by the name near the place
        amap("/datasearch/around", "{\"datas\":[{\"_id\":\"81001\"}]}");
        NurserySchoolActivity result = Screens.open(NurserySchoolActivity.class, found);
        // A result list opened from search hides the locate bar and the search icon.
        assertEquals(View.GONE, result.findViewById(R.id.ll_getmyposition).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.iv_header_right).getVisibility());
        NurserySchoolListTest.awaitNames(result, "向日葵幼儿园");
        ((RecyclerView) result.findViewById(R.id.rv_nurseryschool)).getChildAt(0).performClick();
        Screens.idle();
        RecyclerView history = (RecyclerView) search.findViewById(R.id.rv_searchhisstory);
        // Waits for both the adapter count and a laid-out child, since the child view is read
        // next.
        await(() -> history.getAdapter().getItemCount() == 1 && history.getChildCount() == 1);
        assertEquals("向日葵幼儿园", text(history.getChildAt(0), R.id.tv_history_name));
        // The entry keeps the district as its address.
        assertEquals("朝阳区", text(history.getChildAt(0), R.id.tv_history_address));

        // the history is kept: a new search screen lists it, a tap opens the school, 清除 empties it
        SearchBusinessActivity later = start(SearchBusinessActivity.class, "skipSearchPagetType", "school");
        RecyclerView kept = (RecyclerView) later.findViewById(R.id.rv_searchhisstory);
        assertEquals(1, kept.getAdapter().getItemCount());
        // Lets the RecyclerView lay out its row before the row is clicked.
        Screens.idle();
        kept.getChildAt(0).performClick();
        boolean opened = false;
        // Reads every queued intent, so the check holds wherever the school detail intent with id
        // 81001 sits in the queue.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            opened |= NurserySchoolDetailActivity.class.getName().equals(i.getComponent().getClassName())
                    && "81001".equals(i.getStringExtra("amap_id"));
        }
        assertEquals(true, opened);
        click(later, R.id.fl_searchcleanhistory);
        assertEquals(0, kept.getAdapter().getItemCount());
        // Clearing also empties the stored value, not only the list.
        assertEquals("", getSharedPrefs().getString("search_historynull", ""));
    }

    static android.content.SharedPreferences getSharedPrefs() {
        // Mode 0 is the private mode. The same name serves as the file and as the key checked
        // above.
        return RuntimeEnvironment.getApplication().getSharedPreferences("search_historynull", 0);
    }

    @Test
    public void shopsOfAKindAndTheirHotTags() throws Exception {
        signIn("13900000062", "乐乐爸爸");
        // Adds city and supplier names to three shared place records: the farm and the activity
        // get 北京市, and the zoo gets 上海市.
        places("[" + ShopPageTest.SHOP.replace("\"type\":\"play\",", "\"type\":\"play\",\"city\":\"北京市\",\"supplier_name\":\"欢乐农场\","
                + "\"landmark\":\"顺义\",")
                + "," + ShopPageTest.ZOO.replace("\"type\":\"play\",", "\"type\":\"play\",\"city\":\"上海市\",\"supplier_name\":\"小小动物园\",")
                + "," + ShopPageTest.ACT.replace("\"type\":\"activity\",", "\"type\":\"activity\",\"city\":\"北京市\",\"supplier_name\":\"摘草莓\",") + "]");
        api.put("/map/get_search_hot", "{\"play\":[\"农场\",\"动物园\"],\"activity\":[\"草莓\"]}");
        // With 北京市 chosen, only the farm is expected among play places, because the zoo lies in
        // 上海市 and 摘草莓 is an activity.
        ConfigUtils.put("locate_choose_city", "北京市");

        PersonalServiceListActivity plays = start(PersonalServiceListActivity.class, "skipPageTag", "亲子玩乐");
        assertEquals("亲子玩乐", text(plays, R.id.tv_header_center));
        ListView rows = ((PullToRefreshListView) plays.findViewById(R.id.prlv_service_list)).getRefreshableView();
        // Waits for both the count and a shown row view before reading the row.
        await(() -> items(rows) == 1 && shown(rows, 0) != null);
        assertEquals("欢乐农场", text(shown(rows, 0), R.id.tv_school_name));
        clickRow(rows, 0);
        ShopDetailActivity shop = next(ShopDetailActivity.class);
        assertEquals("play", shop.getIntent().getStringExtra("type"));
        // The detail screen receives the kind and the map id of the chosen place.
        assertEquals("82001", shop.getIntent().getStringExtra("amap_id"));

        // the search screen of the kind shows its hot tags; a tag searches
        click(plays, R.id.iv_header_right);
        SearchBusinessActivity search = next(SearchBusinessActivity.class);
        ViewGroup tags = (ViewGroup) search.findViewById(R.id.tcl_tags_container);
        // The play kind has two hot tags in the stub, so two tag views appear.
        await(() -> tags.getChildCount() == 2);
        assertEquals("搜索 亲子玩乐", ((EditText) search.findViewById(R.id.et_searchbusiness)).getHint().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_hotservicehead).getVisibility());
        assertEquals("农场", ((TextView) tags.getChildAt(0)).getText().toString());
        // Tapping a tag starts the service list as a search.
        tags.getChildAt(0).performClick();
        Intent found = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PersonalServiceListActivity.class.getName(), found.getComponent().getClassName());
        PersonalServiceListActivity result = Screens.open(PersonalServiceListActivity.class, found);
        ListView hits = ((PullToRefreshListView) result.findViewById(R.id.prlv_service_list)).getRefreshableView();
        await(() -> items(hits) == 1 && shown(hits, 0) != null);
        // The result list opened from search hides its own search icon.
        assertEquals(View.GONE, result.findViewById(R.id.iv_header_right).getVisibility());
        clickRow(hits, 0);
        Screens.idle();
        RecyclerView history = (RecyclerView) search.findViewById(R.id.rv_searchhisstory);
        // Picking a result here adds it to the history of the search screen that is still open.
        await(() -> history.getAdapter().getItemCount() == 1);

        // an activity goes to the activity page
        PersonalServiceListActivity acts = start(PersonalServiceListActivity.class, "skipPageTag", "亲子活动");
        ListView actRows = ((PullToRefreshListView) acts.findViewById(R.id.prlv_service_list)).getRefreshableView();
        await(() -> items(actRows) == 1 && shown(actRows, 0) != null);
        clickRow(actRows, 0);
        Intent act = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FamilyActivitiesDetailActivity.class.getName(), act.getComponent().getClassName());
        // An activity goes to its own detail screen and carries no search text.
        assertNull(act.getStringExtra("FilterFields"));
    }
}
