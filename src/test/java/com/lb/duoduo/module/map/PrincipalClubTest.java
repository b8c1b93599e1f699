/*
 * Drives the principal club screens end to end against stubbed endpoints. club() signs up the HEAD
 * account and stubs three procurement products and three invitations, and each test then starts a
 * screen and reads its rows and the records the server stored. Catalogue rows come from the
 * PullToRefreshListView's inner ListView through list(). rowWith() finds a row by its text where
 * position is not fixed. Every test calls club() before signIn(HEAD), so the stubs are in place
 * before any screen loads, and server effects are checked through stored() and call() as well as
 * the views.
 */
package com.lb.duoduo.module.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.module.Entity.MasterProductBean;
import com.lb.duoduo.module.LaterScreenTest;
import com.lb.duoduo.module.classsns.BuyProductsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 56: the principal club's procurement catalogue, a pre-order, and the event invitations. */
public class PrincipalClubTest extends LaterScreenTest {
    private static final String HEAD = "13900001601";

    private void club() {
        account(HEAD, "4", "");
        // Two products have type "1" and one has type "2". The tests expect the type "1" pair in
        // the all-products tab and the type "2" one under the bought tab.
        api.put("/masterproduct/index", "[{\"id\":\"32\",\"type\":\"1\",\"name\":\"绘本套装\",\"sale_price\":\"89\",\"market_price\":\"120\","
                + "\"desc\":\"http://shop.example/32.html\"},{\"id\":\"31\",\"type\":\"1\",\"name\":\"儿童桌椅\",\"sale_price\":\"199\","
                + "\"market_price\":\"299\",\"order_nums\":\"5\",\"desc\":\"http://shop.example/31.html\"},"
                + "{\"id\":\"33\",\"type\":\"2\",\"name\":\"亲子课预约\",\"desc\":\"http://shop.example/33.html\"}]");
        // Invitations 41 and 42 have type "1" and 43 has type "2". The tests expect these to count
        // as two waiting for confirmation and one waiting to be read.
        api.put("/masterclub/activities", "[{\"id\":\"41\",\"type\":\"1\",\"school_id\":\"1\",\"title\":\"园长沙龙\",\"content\":\"周六下午两点\","
                + "\"sender\":{\"nick\":\"教育局\"},\"create_time\":\"1700000000\"},{\"id\":\"42\",\"type\":\"1\",\"school_id\":\"1\","
                + "\"title\":\"春季招生会\",\"content\":\"三月一日\",\"sender\":{\"nick\":\"教育局\"}},{\"id\":\"43\",\"type\":\"2\","
                + "\"school_id\":\"1\",\"title\":\"安全检查通知\",\"content\":\"请做好准备\",\"sender\":{\"nick\":\"教育局\"}}]");
    }

    /**
     * Returns the adapter of the list inside prlv_fragment, as rows() gives it. Callers check it
     * against null first because the adapter may not be set while the screen loads.
     */
    private static ListAdapter list(android.app.Activity a) {
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.prlv_fragment)).getRefreshableView();
        return rows(lv);
    }

    /** The row of the list whose view has that text under id. */
    private static View rowWith(ListAdapter a, int id, String text) {
        // Builds each row's view in turn and returns the first match. Rows without the id view,
        // such as a trailing no-more row, are skipped by the null check.
        for (int i = 0; i < a.getCount(); i++) {
            View v = row(a, i);
            if (v.findViewById(id) != null && text.equals(text(v, id))) {
                return v;
            }
        }
        // The failure names the missing text, so a failed lookup reports which row was absent.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void catalogueListsProductsAndTakesAPreOrder() throws Exception {
        club();
        signIn(HEAD);
        SchoolMasterActivity master = start(SchoolMasterActivity.class, new Intent());
        // Three rows: the two type "1" products plus the trailing 没有更多数据 row checked below.
        await(() -> list(master) != null && list(master).getCount() == 3);
        assertEquals("全部商品 (2)", text(master, R.id.tv_all));
        View first = row(list(master), 0);
        assertEquals("儿童桌椅", text(first, R.id.text_title));
        // Row 0 is product 31, so its sale price 199 and order_nums 5 show, not those of product
        // 32, which comes first in the stub.
        assertEquals("¥199", text(first, R.id.tv_price));
        assertEquals("已售5", text(first, R.id.txt_like));
        assertEquals("没有更多数据", text(row(list(master), 2), R.id.tv_more));

        // the PullToRefresh list counts its header row, so the first product is at position 1
        ListView lv = ((PullToRefreshListView) master.findViewById(R.id.prlv_fragment)).getRefreshableView();
        lv.performItemClick(first, 1, 1);
        // peek leaves the intent queued, so next() can still open the detail screen from it.
        Intent open = shadowOf(master).peekNextStartedActivity();
        assertEquals("http://shop.example/31.html", open.getStringExtra("url"));
        ProcurementProductDetailActivity detail = next(master, ProcurementProductDetailActivity.class);
        assertEquals("http://shop.example/31.html", shadowOf((android.webkit.WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());

        click(detail, R.id.tv_procurement);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View form = pop.getContentView();
        ((EditText) form.findViewById(R.id.et_amount)).setText("20");
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入联系老师姓名", toast());
        ((EditText) form.findViewById(R.id.et_contact_name)).setText("王老师");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13900001699");
        form.findViewById(R.id.tv_submit).performClick();
        // Name and phone now pass, and the school name is reported next; the order of these toasts
        // follows the order in which the form checks its fields.
        assertEquals("请输入幼儿园名称", toast());
        // A refused submit stores no pre-order.
        assertEquals(0, stored("preorder").size());
        ((EditText) form.findViewById(R.id.et_school_name)).setText("阳光幼儿园");
        form.findViewById(R.id.tv_submit).performClick();
        // A full form closes the popup; waiting for that keeps the toast check after the request
        // has returned.
        await(() -> !pop.isShowing());
        assertEquals("预订已提交", toast());

        JsonArray orders = stored("preorder");
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0).getAsJsonObject();
        assertEquals("31", order.get("product_id").getAsString());
        assertEquals("20", order.get("amount").getAsString());
        assertEquals("王老师", order.get("contact_name").getAsString());
        // The stored order carries the id of the signed-in user, taken from the detail screen.
        assertEquals(detail.user.user_id, order.get("user_id").getAsString());

        click(detail, R.id.tv_callphone);
        // The call button opens a second popup, and its tv_justcall starts the dialer.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_justcall).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
    }

    @Test
    public void boughtTabListsTheBoughtProductsAndTheirCount() throws Exception {
        club();
        signIn(HEAD);
        SchoolMasterActivity master = start(SchoolMasterActivity.class, new Intent());
        await(() -> list(master) != null && list(master).getCount() == 3);
        click(master, R.id.tv_buy);
        // The tab label carries the bought count: one product has type "2".
        await(() -> "已采购 (1)".equals(text(master, R.id.tv_buy)));
        // Two rows: that product plus the trailing row.
        assertEquals(2, list(master).getCount());
        assertEquals("亲子课预约", text(row(list(master), 0), R.id.text_title));
    }

    @Test
    public void pullingTheCatalogueDownListsItOnce() throws Exception {
        club();
        signIn(HEAD);
        SchoolMasterActivity master = start(SchoolMasterActivity.class, new Intent());
        await(() -> list(master) != null && list(master).getCount() == 3);
        ((PullToRefreshListView) master.findViewById(R.id.prlv_fragment)).setRefreshing(true);
        ApiStubRule.settle();
        // Still three rows after refreshing: the test expects the refresh to replace the list, not
        // append a second copy.
        assertEquals(3, list(master).getCount());
        assertEquals("儿童桌椅", text(row(list(master), 0), R.id.text_title));
    }

    @Test
    public void procurementAreaShowsTheInvitationsAndTheProducts() throws Exception {
        club();
        signIn(HEAD);
        BuyProductsActivity buy = start(BuyProductsActivity.class, new Intent());
        // Four rows: a summary row of invitation counts, then the catalogue rows.
        await(() -> list(buy) != null && list(buy).getCount() == 4);
        assertEquals("活动邀请：待确认 2，待阅读 1", text(row(list(buy), 0), R.id.tv_more));
        assertEquals("全部商品(2)", text(buy, R.id.tv_all_products));
        // The summary row is disabled, so only product rows take clicks.
        assertFalse(list(buy).isEnabled(0));
        ListView lv = ((PullToRefreshListView) buy.findViewById(R.id.prlv_fragment)).getRefreshableView();
        // Adapter row 2 sits at list position 2 plus the header count. It opens product 32, which
        // is passed whole as a serialized extra under "key".
        lv.performItemClick(row(list(buy), 2), 2 + lv.getHeaderViewsCount(), 2);
        Intent open = shadowOf(buy).getNextStartedActivity();
        assertEquals("绘本套装", ((MasterProductBean) open.getSerializableExtra("key")).name);
    }

    @Test
    public void anInvitationIsConfirmedAnotherGivenUp() throws Exception {
        club();
        signIn(HEAD);
        // Reads the counts from the endpoint before any screen changes them.
        JsonObject counts = call(HEAD, "/masterclub/index").getAsJsonObject("data");
        assertEquals("2", counts.get("wait_to_confirm").getAsString());
        assertEquals("1", counts.get("wait_to_read").getAsString());

        // tabIndex "2" lists the invitations waiting for confirmation.
        ActInviteDetailActivity open = start(ActInviteDetailActivity.class, extras("tabIndex", "2", "title", "待确认"));
        await(() -> list(open).getCount() == 2);
        assertEquals("待确认", text(open, R.id.tv_header_center));
        View salon = rowWith(list(open), R.id.tv_invite_title, "园长沙龙");
        assertEquals("教育局", text(salon, R.id.tv_invite_sender));
        // Only the prefix is checked, leaving the last digit of the day open, since the date shown
        // for create_time depends on the time zone.
        assertTrue(text(salon, R.id.tv_invite_time).startsWith("2023-11-1"));
        salon.findViewById(R.id.tv_confirm).performClick();
        await(() -> "操作成功!".equals(toast()));
        // A confirmed invitation leaves the waiting list at once.
        assertEquals(1, list(open).getCount());
        assertEquals("春季招生会", text(row(list(open), 0), R.id.tv_invite_title));

        // tabIndex "1" lists all three invitations, each with its status.
        ActInviteDetailActivity all = start(ActInviteDetailActivity.class, extras("tabIndex", "1", "title", "查看全部"));
        await(() -> list(all).getCount() == 3);
        assertEquals("已确认", text(rowWith(list(all), R.id.tv_invite_title, "园长沙龙"), R.id.tv_invite_status));
        rowWith(list(all), R.id.tv_invite_title, "春季招生会").findViewById(R.id.tv_giveup).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Giving up goes through a confirmation dialog, and only tv_giveup_confirm sends it.
        ask.findViewById(R.id.tv_giveup_confirm).performClick();
        await(() -> "已放弃".equals(text(rowWith(list(all), R.id.tv_invite_title, "春季招生会"), R.id.tv_invite_status)));

        counts = call(HEAD, "/masterclub/index").getAsJsonObject("data");
        // Both type "1" invitations are now handled, so none wait for confirmation; the unread
        // notice is untouched.
        assertEquals("0", counts.get("wait_to_confirm").getAsString());
        assertEquals("1", counts.get("wait_to_read").getAsString());
        ActInviteDetailActivity unread = start(ActInviteDetailActivity.class, extras("tabIndex", "3", "title", "待阅读"));
        await(() -> list(unread).getCount() == 1);
        View notice = row(list(unread), 0);
        assertEquals("安全检查通知", text(notice, R.id.tv_invite_title));
        // A type "2" notice offers only 知道了 in the confirm slot and hides giving up.
        assertEquals("知道了", text(notice, R.id.tv_confirm));
        assertEquals(View.GONE, notice.findViewById(R.id.tv_giveup).getVisibility());
    }
}
