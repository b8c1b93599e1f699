/*
 * Robolectric tests for the playmate lists: the friends, mine and history tabs of
 * PlaymateListActivity, the same-school and same-city tabs, the hot tab's banner and its heading
 * into RecommendListActivity, the card layout there, and the search box. Each test builds accounts
 * and activities through Playmates and the API rule, signs a parent in, switches tabs by clicking,
 * and waits for text. The fragments of one screen reuse view ids, so lookups go through
 * Playmates.shown, which returns the visible view. Presence checks use Playmates.texts, which
 * collects only shown text.
 */
package com.lb.duoduo.module.crazyplaymate;

import static com.lb.duoduo.module.crazyplaymate.Playmates.awaitText;
import static com.lb.duoduo.module.crazyplaymate.Playmates.awaitToast;
import static com.lb.duoduo.module.crazyplaymate.Playmates.call;
import static com.lb.duoduo.module.crazyplaymate.Playmates.shown;
import static com.lb.duoduo.module.crazyplaymate.Playmates.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.module.WebViewActivity;
import com.lb.duoduo.module.crazyplaymate.Playmates.Parent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 34: the playmate lists (hot, recommended, same school and city, friends', mine, history). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")   // tall enough to lay out every row
public class PlaymateListTest {
    @Rule
    public ApiStubRule api = new ApiStubRule();

    /**
     * Clicks the tab and idles the main looper so the tab's fragment is attached before callers
     * look up its views. It returns the same screen so it can wrap setupActivity directly.
     */
    private static PlaymateListActivity tab(PlaymateListActivity list, int tab) {
        list.findViewById(tab).performClick();
        Playmates.idle();
        return list;
    }

    @Test
    public void friendsAndHistoryShowWhatTheStandInHoldsForThem() throws Exception {
        Parent me = Playmates.parent(api, "13800001401", "1401");
        Parent friend = Playmates.parent(api, "13800001402", "1402");
        Parent stranger = Playmates.parent(api, "13800001403", "1403");
        // me asks to bind the friend and the friend applies back; the friends-tab assertions below
        // rely on this pair of calls.
        call(me, "/user/bind_friend", "friend_user_id", friend.id);
        call(friend, "/user/apply_bind_friend", "friend_id", me.id);
        Playmates.publish(friend, "好友的露营");
        String strangers = Playmates.publish(stranger, "陌生人的画展");
        Playmates.publish(me, "我的读书会");
        // The friend likes the stranger's activity and me joins it. It should therefore appear
        // under the friend-liked and my-joined subtabs, but not under friend-published.
        call(friend, "/crazy/like", "act_id", strangers);
        call(me, "/crazy/join", "act_id", strangers);

        Playmates.signIn(me);
        PlaymateListActivity list = tab(Robolectric.setupActivity(PlaymateListActivity.class), R.id.tv_friends_tab);
        awaitText(list, "好友的露营");                                   // 好友发布
        // The stranger's activity is authored by neither me nor the friend, so the
        // friend-published list must leave it out.
        assertFalse(texts(list).contains("陌生人的画展"));
        shown(list, R.id.tv_like_tab).performClick();
        awaitText(list, "陌生人的画展");                                 // 好友喜欢
        assertFalse(texts(list).contains("好友的露营"));

        tab(list, R.id.tv_me_tab);
        awaitText(list, "我的读书会");                                   // 我发布
        // Looked up with shown so the label is read from the visible mine tab, not from another
        // fragment's view with the same id.
        assertEquals("我发布", ((TextView) shown(list, R.id.tv_public_tab)).getText().toString());
        shown(list, R.id.tv_join_tab).performClick();
        awaitText(list, "陌生人的画展");                                 // 我参加
        assertFalse(texts(list).contains("我的读书会"));

        tab(list, R.id.tv_history_tab);
        awaitText(list, "陌生人的画展");
        awaitText(list, "我的读书会");
        assertFalse(texts(list).contains("好友的露营"));
    }

    @Test
    public void schoolAndCityTabsFollowTheAudienceTheAuthorChose() throws Exception {
        Parent author = Playmates.parent(api, "13800001411", "1411");
        // Per Playmates.publish, area 1 is school, 2 city and 3 friends; the test also expects
        // area 6 in the school tab.
        Playmates.publish(author, "只给本园", "1");
        Playmates.publish(author, "只给同城", "2");
        Playmates.publish(author, "只给好友", "3");
        Playmates.publish(author, "本园和好友", "6");
        // The viewer is a different parent; every Playmates.parent account gets the same province
        // and city ids, so viewer and author share the city.
        Playmates.signIn(Playmates.parent(api, "13800001412", "1412"));
        PlaymateListActivity list = tab(Robolectric.setupActivity(PlaymateListActivity.class), R.id.tv_save_school);
        awaitText(list, "本园和好友");
        assertTrue(texts(list).contains("只给本园"));
        assertFalse(texts(list).contains("只给同城"));
        assertFalse(texts(list).contains("只给好友"));
        tab(list, R.id.tv_save_city_tab);
        awaitText(list, "只给同城");
        assertFalse(texts(list).contains("只给本园"));
    }

    @Test
    public void hotTabShowsTheBannersAndItsHeadingOpensTheRecommendedList() throws Exception {
        // Replaces the index reply with a single banner, so the hot tab has one pager page whose
        // click must open the web view with that banner_url.
        api.put("/crazy/get_index", "{\"banners\":[{\"id\":\"1\",\"title\":\"夏令营\",\"banner_img_url\":"
                + "\"http://img.school-app.example/b1.jpg\",\"banner_url\":\"http://www.school-app.example/camp.html\"}]}");
        Parent author = Playmates.parent(api, "13800001421", "1421");
        Playmates.publish(author, "春季踏青");
        Playmates.signIn(author);
        PlaymateListActivity list = Robolectric.setupActivity(PlaymateListActivity.class);
        awaitText(list, "热门推荐");
        ((ViewPager) shown(list, R.id.vp_imgs)).getChildAt(0).performClick();
        assertEquals("http://www.school-app.example/camp.html", Playmates.awaitStarted(WebViewActivity.class).getStringExtra("url"));
        // The section heading must start RecommendListActivity with recomment_flag 1. The test
        // then builds that screen from the captured intent and checks its header and rows.
        shown(list, R.id.ll_cell_head).performClick();
        Intent more = Playmates.awaitStarted(RecommendListActivity.class);
        assertEquals(1, more.getIntExtra("recomment_flag", 0));
        RecommendListActivity hot = Robolectric.buildActivity(RecommendListActivity.class, more).setup().get();
        awaitText(hot, "春季踏青");
        assertEquals("热门推荐", ((TextView) hot.findViewById(R.id.tv_header_center)).getText().toString());
    }

    @Test
    public void aRecommendedCardsMaskCoversItsThemeImage() throws Exception {
        Parent author = Playmates.parent(api, "13800001441", "1441");
        Playmates.publish(author, "湿地观鸟");
        Playmates.signIn(author);
        RecommendListActivity hot = Robolectric.buildActivity(RecommendListActivity.class,
                new Intent().putExtra("recomment_flag", 1)).setup().get();
        awaitText(hot, "湿地观鸟");
        // The theme image must already have a positive layout height once the card is bound. The
        // mask must have the same height so it covers the image exactly.
        int theme = shown(hot, R.id.iv_theme_img).getLayoutParams().height;
        assertTrue(theme > 0);
        assertEquals(theme, shown(hot, R.id.iv_mask).getLayoutParams().height);
    }

    @Test
    public void anEmptySearchIsRefusedAndAMissOnlyShowsNoData() throws Exception {
        Parent author = Playmates.parent(api, "13800001431", "1431");
        Playmates.publish(author, "博物馆一日游");
        Playmates.signIn(author);
        PlaymateListActivity list = tab(Robolectric.setupActivity(PlaymateListActivity.class), R.id.tv_save_school);
        awaitText(list, "博物馆一日游");
        Playmates.settle();                                    // the tab loads its list twice
        // With the key box still empty, the search button answers with a toast.
        shown(list, R.id.iv_seach_action).performClick();
        awaitToast("请输入您要搜索的关键字");
        ((TextView) shown(list, R.id.edt_key_input)).setText("滑雪");
        shown(list, R.id.iv_seach_action).performClick();
        // A key that matches nothing should bring up the no-data view; waiting on it covers the
        // request round trip, after which the earlier title must be gone.
        ApiStubRule.await(() -> shown(list, R.id.tv_no_data) != null, 10000);
        assertFalse(texts(list).contains("博物馆一日游"));
    }
}
