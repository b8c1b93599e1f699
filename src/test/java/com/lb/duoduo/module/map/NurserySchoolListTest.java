/*
 * Exercises NurserySchoolActivity in four ways. It shows schools near a fixed AMap location, then
 * applies the area and type popups. It also chooses another place through SearchWActivity's
 * address search, and follows LocationFailureActivity and AreaPickerActivity when no location is
 * set. beijing supplies three places, the open-city tree and an around-search reply listing 81001
 * and 81002, so only the two Beijing schools show at first. The last two tests make requests fail
 * by setting http.proxyPort to 1, then restore the saved value.
 */
package com.lb.duoduo.module.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.ConfigUtils;
import com.lb.duoduo.common.views.WheelView;
import com.lb.duoduo.module.Screens;
import com.lb.duoduo.module.mine.AreaPickerActivity;
import com.lb.duoduo.module.map.personalcenter.MyLikeActivity;
import com.lb.duoduo.module.map.personalcenter.MyPersonalCenterActivity;
import com.lb.duoduo.module.map.personalcenter.MyReservationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** 幼儿园: the schools near the located place, the area and type filters, choosing another place, a failed location. */
public class NurserySchoolListTest extends MapTestBase {
    /** Beijing: the city entries 市辖区 and 县, as the open-city tree has them; and Shanghai. */
    static final String CITIES = "{\"110000\":{\"name\":\"北京市\",\"data\":{\"110100\":{\"name\":\"市辖区\",\"coordinate\":\"116.40,39.90\","
            + "\"data\":{\"110105\":{\"name\":\"朝阳区\",\"coordinate\":\"116.44,39.92\"},\"110108\":{\"name\":\"海淀区\",\"coordinate\":\"116.30,39.96\"}}},"
            + "\"110200\":{\"name\":\"县\",\"data\":{\"110228\":{\"name\":\"密云县\"}}}}},"
            + "\"310000\":{\"name\":\"上海市\",\"data\":{\"310100\":{\"name\":\"市辖区\",\"data\":{\"310115\":{\"name\":\"浦东新区\"}}},"
            + "\"310200\":{\"name\":\"县\",\"data\":{\"310230\":{\"name\":\"崇明县\"}}}}}}";
    /**
     * FAR is the Shanghai school, 81003. It is shown only when the local-search reply lists it.
     */
    static final String FAR = "{\"amap_id\":\"81003\",\"name\":\"浦东实验幼儿园\",\"address\":\"浦东新区世纪大道9号\",\"type\":\"kindergarten\","
            + "\"is_sign\":\"1\",\"city\":\"上海市\",\"area\":\"浦东新区\",\"area_name\":\"浦东新区\",\"is_public\":\"s_private\"}";

    /**
     * The around-search reply is served whatever the query, so in every test that calls this the
     * nearby list is 81001 and 81002.
     */
    void beijing() {
        places("[" + NurserySchoolDetailTest.SCHOOL + "," + NurserySchoolDetailTest.OTHER + "," + FAR + "]");
        api.put("/map/open_city", CITIES);
        amap("/datasearch/around", "{\"datas\":[{\"_id\":\"81001\"},{\"_id\":\"81002\"}]}");
    }

    /** The school names the list shows. */
    static List<String> names(NurserySchoolActivity a) {
        // Only rows currently laid out are read, and a recycler that is not visible counts as
        // empty. The tall screen set in MapTestBase's config therefore matters for seeing every
        // row.
        RecyclerView list = (RecyclerView) a.findViewById(R.id.rv_nurseryschool);
        List<String> names = new ArrayList<>();
        if (list.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < list.getChildCount(); i++) {
                names.add(text(list.getChildAt(i), R.id.tv_school_name));
            }
        }
        return names;
    }

    static void awaitNames(NurserySchoolActivity a, String... names) throws InterruptedException {
        // Screens.idle runs inside the polled condition so pending work is processed between
        // checks. The match must be exact, in both order and length.
        await(() -> {
            Screens.idle();
            return names(a).equals(java.util.Arrays.asList(names));
        });
    }

    static View popup() {
        // Returns the content of the latest popup window the application has shown, so callers
        // click to open the popup first.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p.getContentView();
    }

    @Test
    public void nearbySchoolsThenAreaAndTypeFilters() throws Exception {
        signIn("13900000051", "小米妈妈");
        beijing();
        // setFixedLocation makes the location client report 北京市朝阳区 at latitude 39.92, longitude
        // 116.44.
        com.amap.api.location.AMapLocationClient.setFixedLocation(location("北京市", "北京市", "朝阳区", 39.92, 116.44));
        NurserySchoolActivity list = start(NurserySchoolActivity.class);
        awaitNames(list, "向日葵幼儿园", "小橡树幼儿园");
        assertTrue(text(list, R.id.tv_mycurrentposition).startsWith("北京市朝阳区"));
        assertEquals("北京市", ConfigUtils.get("locate_city"));

        // area: 海淀区 leaves the school there
        click(list, R.id.rl_allcircle);
        ListView areas = (ListView) popup().findViewById(R.id.lv_filter);
        // The area popup lists 4 entries with 海淀区 at index 2. Entry 0 is the all-areas choice,
        // used again below.
        assertEquals(4, areas.getAdapter().getCount());
        assertEquals("海淀区", areas.getAdapter().getItem(2));
        // performItemClick passes a null view, and the listener reads position 2.
        areas.performItemClick(null, 2, 2);
        awaitNames(list, "小橡树幼儿园");
        assertEquals("海淀区", text(list, R.id.tv_allcircle));

        // type: 公办 in 海淀区 is none; 全部地区 with 公办 is the one in 朝阳区
        click(list, R.id.rl_alltype);
        // tv_public picks public schools. With 海淀区 still chosen nothing matches, so tv_no_data
        // shows and the type label reads 公立.
        popup().findViewById(R.id.tv_public).performClick();
        await(() -> list.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals("公立", text(list, R.id.tv_alltypetext));
        // Reopening the area popup and picking position 0 clears the area, so only the public
        // school 向日葵幼儿园 remains.
        click(list, R.id.rl_allcircle);
        ((ListView) popup().findViewById(R.id.lv_filter)).performItemClick(null, 0, 0);
        awaitNames(list, "向日葵幼儿园");

        // a school opens its detail
        ((RecyclerView) list.findViewById(R.id.rv_nurseryschool)).getChildAt(0).performClick();
        assertEquals("81001", next(NurserySchoolDetailActivity.class).getIntent().getStringExtra("amap_id"));

        // the round button opens 我的 with the reservations and favourites
        click(list, R.id.fabButton);
        // The same personal-centre instance stays open while each entry is clicked. next checks
        // the class of each started activity in turn.
        MyPersonalCenterActivity center = next(MyPersonalCenterActivity.class);
        click(center, R.id.rl_my_reservation);
        next(MyReservationActivity.class);
        click(center, R.id.rl_my_like);
        next(MyLikeActivity.class);
    }

    @Test
    public void anotherPlaceChosenByAddressSearch() throws Exception {
        signIn("13900000052", "小麦妈妈");
        beijing();
        com.amap.api.location.AMapLocationClient.setFixedLocation(location("北京市", "北京市", "朝阳区", 39.92, 116.44));
        NurserySchoolActivity list = start(NurserySchoolActivity.class);
        awaitNames(list, "向日葵幼儿园", "小橡树幼儿园");

        // Two replies are served: the text search returns one Shanghai place, and the local data
        // search lists only 81003.
        amap("/v3/place/text", "{\"pois\":[{\"id\":\"B001\",\"name\":\"世纪公园\",\"address\":\"锦绣路1001号\",\"location\":\"121.55,31.22\","
                + "\"pname\":\"上海市\",\"cityname\":\"上海市\",\"adname\":\"浦东新区\"}]}");
        amap("/datasearch/local", "{\"datas\":[{\"_id\":\"81003\"}]}");
        click(list, R.id.rl_regetposition);
        // rl_regetposition starts SearchWActivity for a result. Building it from that intent lets
        // receiveResult match it later.
        Intent asked = shadowOf(list).getNextStartedActivityForResult().intent;
        SearchWActivity place = Robolectric.buildActivity(SearchWActivity.class, asked).setup().get();
        // The search button stays hidden until the input has text.
        assertEquals(View.GONE, place.findViewById(R.id.tv_seach_w).getVisibility());
        ((EditText) place.findViewById(R.id.et_searchbusiness)).setText("世纪公园");
        assertEquals(View.VISIBLE, place.findViewById(R.id.tv_seach_w).getVisibility());
        click(place, R.id.tv_seach_w);
        ListView pois = ((PullToRefreshListView) place.findViewById(R.id.prlv_search_activity)).getRefreshableView();
        await(() -> items(pois) == 1);
        // the library's list has its loading header at position 0, so the first place is position 1
        pois.performItemClick(null, 1, 0);
        // Choosing the place finishes the search screen and saves the chosen city and latitude
        // under locate_choose_ keys. The latitude 31.22 is the second number of the place's
        // location 121.55,31.22.
        assertTrue(place.isFinishing());
        assertEquals("上海市", ConfigUtils.get("locate_choose_city"));
        assertEquals("31.22", ConfigUtils.get("locate_choose_latitude"));
        // Handing the result back makes the list reload at the chosen place. The position line
        // shows province, city, area and address, and the area label reads 浦东新区.
        shadowOf(list).receiveResult(asked, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
        awaitNames(list, "浦东实验幼儿园");
        assertEquals("上海市浦东新区锦绣路1001号", text(list, R.id.tv_mycurrentposition));
        assertEquals("浦东新区", text(list, R.id.tv_allcircle));
    }

    @Test
    public void noLocationLeadsToChoosingAPlace() throws Exception {
        signIn("13900000053", "小豆妈妈");
        beijing();
        // No fixed location is set, so locating fails and LocationFailureActivity is started with
        // skipPageTag school.
        NurserySchoolActivity list = start(NurserySchoolActivity.class);
        Intent failed = started(LocationFailureActivity.class);
        assertEquals("school", failed.getStringExtra("skipPageTag"));
        LocationFailureActivity choose = Screens.open(LocationFailureActivity.class, failed);
        assertEquals("选择位置", text(choose, R.id.tv_header_center));
        Intent[] picker = new Intent[1];
        // The choose button is clicked on each poll until an AreaPickerActivity intent has been
        // started. Every other started-for-result intent is drained and ignored.
        await(() -> {
            click(choose, R.id.btn_choose_location);
            for (ShadowActivity.IntentForResult r; (r = shadowOf(choose).getNextStartedActivityForResult()) != null; ) {
                picker[0] = AreaPickerActivity.class.getName().equals(r.intent.getComponent().getClassName()) ? r.intent : picker[0];
            }
            return picker[0] != null;
        });
        Intent asked = picker[0];
        // The picker receives the open-city tree as cityJson, checked here to include Shanghai.
        assertTrue(asked.getStringExtra("cityJson").contains("上海市"));
        // no place is given, yet the picker offers the areas
        AreaPickerActivity area = Screens.open(AreaPickerActivity.class, asked);
        assertTrue(((WheelView) area.findViewById(R.id.wv_area)).getItemCount() > 0);
        // the area picker answers 北京市 / 市辖区 / 海淀区
        Intent picked = new Intent().putExtra("pb.key", "110000").putExtra("pb.name", "北京市").putExtra("cb.key", "110100")
                .putExtra("cb.name", "市辖区").putExtra("cb.coordinate", "116.30,39.96").putExtra("ab.key", "110108")
                .putExtra("ab.name", "海淀区");
        // The result uses the pb, cb and ab key and name extras. The saved latitude 39.96 is the
        // second number of cb.coordinate 116.30,39.96, and the choose screen then finishes.
        shadowOf(choose).receiveResult(asked, Activity.RESULT_OK, picked);
        assertEquals("北京市", ConfigUtils.get("locate_choose_city"));
        assertEquals("海淀区", ConfigUtils.get("locate_choose_area"));
        assertEquals("39.96", ConfigUtils.get("locate_choose_latitude"));
        assertTrue(choose.isFinishing());

        // the school list starts again in the chosen district
        NurserySchoolActivity again = Screens.open(NurserySchoolActivity.class, started(NurserySchoolActivity.class));
        // The restarted list shows only the 海淀区 school, and its position line starts with 北京市海淀区.
        awaitNames(again, "小橡树幼儿园");
        assertEquals("海淀区", text(again, R.id.tv_allcircle));
        assertTrue(text(again, R.id.tv_mycurrentposition).startsWith("北京市海淀区"));
    }

    /** The address search's reply: one place. */
    void placeFound(String id, String name) {
        // This reply is served for any text query, and its location 116.40,39.90 and area 东城区 stay
        // the same whatever id and name are given.
        amap("/v3/place/text", "{\"pois\":[{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"location\":\"116.40,39.90\","
                + "\"pname\":\"北京市\",\"cityname\":\"北京市\",\"adname\":\"东城区\"}]}");
    }

    @Test
    public void addressSearchInAProvinceOnlyAreaLoadsMoreAfterAFailedPull() throws Exception {
        signIn("13900000054", "小禾妈妈");
        beijing();
        placeFound("B001", "天坛公园");
        // Started directly with the school page type and 上海市 as the left option label.
        SearchWActivity place = start(SearchWActivity.class, "skipPageType", "school", "tv_leftoption_s", "上海市");
        Intent[] picker = new Intent[1];
        // The left option is clicked on each poll until it starts an activity for a result.
        await(() -> {
            click(place, R.id.rl_leftoption);
            ShadowActivity.IntentForResult r = shadowOf(place).getNextStartedActivityForResult();
            picker[0] = r == null ? null : r.intent;
            return picker[0] != null;
        });
        // an area with no city level: the province stands for the city
        shadowOf(place).receiveResult(picker[0], Activity.RESULT_OK, new Intent().putExtra("pb.key", "110000")
                .putExtra("pb.name", "北京市").putExtra("cb.key", "").putExtra("cb.name", ""));
        // With an empty city key and name, the province name is shown in the city label.
        assertEquals("北京市", text(place, R.id.tv_leftoption));
        ((EditText) place.findViewById(R.id.et_searchbusiness)).setText("公园");
        click(place, R.id.tv_seach_w);
        PullToRefreshListView results = (PullToRefreshListView) place.findViewById(R.id.prlv_search_activity);
        await(() -> items(results.getRefreshableView()) == 1);

        // pulling up for more while the network is gone, then again once it is back
        String port = System.getProperty("http.proxyPort");
        // With the proxy port at 1 the pull-up request fails, and ApiStubRule.settle waits for the
        // failure before the saved port is restored.
        System.setProperty("http.proxyPort", "1");
        results.setRefreshing(true);
        ApiStubRule.settle();
        System.setProperty("http.proxyPort", port);
        // The next pull-up is served a different place and must add a second row, showing that the
        // failed pull did not stop further loading.
        placeFound("B002", "地坛公园");
        results.setRefreshing(true);
        await(() -> items(results.getRefreshableView()) == 2);
    }

    @Test
    public void addressSearchClosesWhenTheOpenCitiesFailToLoad() throws Exception {
        signIn("13900000055", "小禾爸爸");
        String port = System.getProperty("http.proxyPort");
        // The open-city list cannot load with the proxy port at 1. Once settle lets that failure
        // come through, the screen has finished on its own.
        System.setProperty("http.proxyPort", "1");
        SearchWActivity place = start(SearchWActivity.class, "skipPageType", "school", "tv_leftoption_s", "上海市");
        ApiStubRule.settle();
        System.setProperty("http.proxyPort", port);
        assertTrue(place.isFinishing());
    }
}
