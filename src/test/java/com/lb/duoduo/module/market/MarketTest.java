/*
 * Tests the points market and goods detail screens against the API stub. Goods, orders and the
 * user's points are placed on the stub first. The screens are then built and awaited until the
 * loaded rows show up. The tests check each row's price, exchange count and status badge, the
 * detail's header and history row, and that goods not yet started, sold out or out of stock only
 * show a toast when tapped.
 */
package com.lb.duoduo.module.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.lb.duoduo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 48: browse the points market and a goods' detail with its exchange history. */
public class MarketTest extends MarketTestBase {

    @Test
    public void marketListsTwoGoodsAndTheDetailShowsOneWithItsHistory() throws Exception {
        signIn("13900004801", 500);
        api.put("/product/index", "[" + goods("801", "绘本套装", 300, "2", STARTED, 10) + ","
                + goods("802", "水彩笔", 120, "2", STARTED, 5) + "]");
        // Server times are in seconds, so this is one day before now.
        long yesterday = System.currentTimeMillis() / 1000 - 86400;
        api.put("/order/index", "[{\"pid\":\"801\",\"nick\":\"豆豆妈妈\",\"icon_url\":\"\",\"date_add\":\"" + yesterday + "\"}]");

        // This replaces the 500 points given at sign-in. The market then has to show 450, which
        // proves it reads the balance from the server when it opens.
        api.put("/user/loginbg?m=13900004801", "{\"user\":{\"user_red\":\"450\"}}");

        MarketActivity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
        await(() -> rows(market, R.id.activity_market_listview).size() == 2 && "450积分".equals(text(market, R.id.activity_market_money)));
        List<View> rows = rows(market, R.id.activity_market_listview);
        // The rows appear in the opposite order to the stub's array.
        assertEquals("水彩笔", text(rows.get(0), R.id.cell_goods_name));
        assertEquals("绘本套装", text(rows.get(1), R.id.cell_goods_name));
        assertEquals("需要300积分", text(rows.get(1), R.id.cell_goods_price));
        // The single order on the server names goods 801, giving it a count of one.
        assertEquals("已有1人兑换", text(rows.get(1), R.id.cell_goods_exchange_count));
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.cell_goods_status).getVisibility());

        rows.get(1).performClick();
        GoodsDetailActivity detail = next(market, GoodsDetailActivity.class);
        await(() -> rows(detail, R.id.activity_goods_detail_listview).size() == 1
                && "绘本套装".equals(text(header(detail, R.id.activity_goods_detail_listview), R.id.cell_goods_detail_head_name)));
        View head = header(detail, R.id.activity_goods_detail_listview);
        assertEquals("300", text(head, R.id.cell_goods_detail_head_sale_price));
        assertEquals("市场价:50元", text(head, R.id.cell_goods_detail_head_market_price));
        assertEquals("绘本套装的介绍", text(head, R.id.cell_goods_detail_head_desc));
        assertEquals("兑换", text(head, R.id.cell_goods_detail_head_exchange_btn));
        View history = rows(detail, R.id.activity_goods_detail_listview).get(0);
        assertEquals("豆豆妈妈已兑换", text(history, R.id.cell_goods_detail_history_content));
        // The exchange from one day ago has its time shown.
        assertEquals(View.VISIBLE, history.findViewById(R.id.cell_goods_detail_history_time).getVisibility());
    }

    @Test
    public void goodsNotOnSaleDoNotOpen() throws Exception {
        signIn("13900004804", 500);
        // Starts a year from now, so this goods has not opened yet.
        long nextYear = System.currentTimeMillis() / 1000 + 365 * 86400L;
        api.put("/product/index", "[" + goods("841", "即将上架的书包", 100, "2", nextYear, 10) + ","
                + goods("842", "抢光的跳绳", 100, "3", STARTED, 10) + "," + goods("843", "没货的积木", 100, "2", STARTED, 0) + "]");

        MarketActivity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
        await(() -> rows(market, R.id.activity_market_listview).size() == 3);
        List<View> rows = rows(market, R.id.activity_market_listview);
        // The rows are reversed again: row 2 is the goods not yet started, row 1 has status 3
        // (sold out), and row 0 has no stock.
        assertEquals(View.VISIBLE, rows.get(2).findViewById(R.id.view_goods_status_selling_title).getVisibility());
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.view_goods_status_sellout).getVisibility());

        rows.get(2).performClick();
        assertEquals("活动还没开始", ShadowToast.getTextOfLatestToast());
        rows.get(1).performClick();
        assertEquals("已经抢光啦", ShadowToast.getTextOfLatestToast());
        rows.get(0).performClick();
        assertEquals("没有库存啦~", ShadowToast.getTextOfLatestToast());
        // None of the three clicks started a screen.
        assertNull(shadowOf(market).peekNextStartedActivity());
    }
}
