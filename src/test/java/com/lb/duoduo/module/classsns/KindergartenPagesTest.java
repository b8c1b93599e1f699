/*
 * Hosts NewKindergartenFragment and ProductFragment in MainFragmentActivity and checks what they
 * show from seeded API data. products() seeds five master products, and both the principal page
 * and the product page read them. The parent test checks the notice card, the class name, and the
 * drawer with the current child's name. The principal test checks the counters, the product strip
 * and where its items lead. The product-page test checks a three-row list and the URL handed to
 * the opened page.
 */
package com.lb.duoduo.module.classsns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lb.duoduo.R;
import com.lb.duoduo.module.Entity.MasterProductBean;
import com.lb.duoduo.module.LaterScreenTest;
import com.lb.duoduo.module.MainFragmentActivity;
import com.lb.duoduo.module.Screens;
import com.lb.duoduo.module.map.ProcurementProductDetailActivity;

import org.junit.Test;

/** The later class-home fragments (NewKindergartenFragment, ProductFragment) put into MainFragmentActivity. */
public class KindergartenPagesTest extends LaterScreenTest {
    private static final String HEAD = "13900001607";
    private static final String MOTHER = "13900001608";

    /**
     * Seeds products 31 to 35 in id order. Only 31 has a sale_price, and 35 is the only type 2
     * entry.
     */
    private void products() {
        api.put("/masterproduct/index", "[{\"id\":\"31\",\"type\":\"1\",\"name\":\"儿童桌椅\",\"sale_price\":\"199\",\"desc\":\"http://shop.example/31.html\"},"
                + "{\"id\":\"32\",\"type\":\"1\",\"name\":\"绘本套装\",\"desc\":\"http://shop.example/32.html\"},"
                + "{\"id\":\"33\",\"type\":\"1\",\"name\":\"积木\",\"desc\":\"http://shop.example/33.html\"},"
                + "{\"id\":\"34\",\"type\":\"1\",\"name\":\"滑梯\",\"desc\":\"http://shop.example/34.html\"},"
                + "{\"id\":\"35\",\"type\":\"2\",\"name\":\"亲子课预约\"}]");
    }

    @Test
    public void parentClassPageShowsTheNoticeAndOpensTheDrawer() throws Exception {
        account(MOTHER, "2", "");
        api.put("/indexpatch/notice", "[{\"class_id\":\"1\",\"school_id\":\"1\",\"title\":\"六一活动通知\",\"content\":\"请穿园服\","
                + "\"date_add\":\"1700000000\",\"valid_time\":\"4100000000\"}]");
        signIn(MOTHER);
        // The factory gets two empty arguments. The notice and class shown below come from the
        // seeded API and the signed-in parent.
        NewKindergartenFragment page = NewKindergartenFragment.newInstance("", "");
        MainFragmentActivity main = host(page);
        View root = page.getView();
        await(() -> "六一活动通知".equals(text(root, R.id.tv_title)));
        assertEquals("请穿园服", text(root, R.id.tv_content));
        // Neither the class name here nor the child name checked later is seeded in this test.
        assertEquals("大一班", text(root, R.id.tv_class_name));

        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        root.findViewById(R.id.iv_header_left).performClick();
        for (int i = 0; i < 10; i++) { // the drawer slides in as the clock runs (no drawing here)
            Screens.later(100);
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(main.findViewById(R.id.ll_menu)));
        // Once open, the drawer names the signed-in parent's current child.
        assertEquals("小宝", text(main, R.id.iv_current_baby_name));
    }

    @Test
    public void principalPageShowsTheCountsAndTheProducts() throws Exception {
        account(HEAD, "4", ",\"master_schools\":[{\"school_id\":\"1\",\"school_name\":\"阳光幼儿园\",\"bg_img\":{\"banner_img_url\":\"\"}}]");
        products();
        api.put("/masterclub/activities", "[{\"id\":\"41\",\"type\":\"1\",\"title\":\"园长沙龙\"},{\"id\":\"42\",\"type\":\"1\",\"title\":\"招生会\"},"
                + "{\"id\":\"43\",\"type\":\"2\",\"title\":\"安全检查通知\"}]");
        signIn(HEAD);
        NewKindergartenFragment page = NewKindergartenFragment.newInstance("", "");
        MainFragmentActivity main = host(page);
        View root = page.getView();
        LinearLayout items = (LinearLayout) root.findViewById(R.id.ll_items);
        // Four children means three products plus the trailing 查看更多 item. Awaiting that count
        // ensures the strip has been filled.
        await(() -> "2".equals(text(root, R.id.tv_confirm)) && items.getChildCount() == 4);
        assertEquals("1", text(root, R.id.tv_read));
        assertEquals("阳光幼儿园", text(root, R.id.tv_class_name));
        // The strip runs 滑梯, 积木, 绘本套装, that is ids 34, 33, 32. The last-seeded type-1 products
        // come first, and 儿童桌椅 (31) is left out.
        assertEquals("滑梯", text(items.getChildAt(0), R.id.text_title));
        assertEquals("查看更多", text(items.getChildAt(3), R.id.tv_more));

        // Child 2 is the third product shown, 绘本套装 (id 32).
        items.getChildAt(2).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ProcurementProductDetailActivity.class.getName(), open.getComponent().getClassName());
        // The clicked product travels as a Serializable MasterProductBean under the extra "key".
        assertEquals("绘本套装", ((MasterProductBean) open.getSerializableExtra("key")).name);
        // The trailing item opens the full product list instead of a detail page.
        items.getChildAt(3).performClick();
        assertEquals(BuyProductsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.rl_wait_conform).performClick();
        // The invitation banner again passes tab index "2" as a string extra.
        assertEquals("2", shadowOf(main).getNextStartedActivity().getStringExtra("tabIndex"));
    }

    @Test
    public void productPageShowsTheFirstThreeProducts() throws Exception {
        account(HEAD, "4", "");
        products();
        signIn(HEAD);
        ProductFragment page = new ProductFragment();
        Bundle args = new Bundle();
        // Arguments are set before host(), because a fragment that is already active cannot take
        // new ones.
        args.putInt("index", 1);
        page.setArguments(args);
        MainFragmentActivity main = host(page);
        ListView list = (ListView) page.getView().findViewById(R.id.prlv_fragment);
        // Three rows, the same three products, in the same order, that the principal strip shows.
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("滑梯", text(row(list.getAdapter(), 0), R.id.text_title));
        // Clicks row 1, 积木 (id 33). The row view, position and id are passed to the item listener
        // by hand.
        list.performItemClick(row(list.getAdapter(), 1), 1, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        // The product's desc field is forwarded as the "url" extra, so row 1 yields 33.html.
        assertEquals("http://shop.example/33.html", open.getStringExtra("url"));
    }
}
