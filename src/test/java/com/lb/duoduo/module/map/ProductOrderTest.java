/*
 * Buys a stubbed product through its detail screens and checks the order in the order list, in the
 * order detail and through the orders endpoint. put() stubs product 7 with a sale price of 30 and
 * shipping of 8, so every order form from it is expected to total 38. order() walks a detail
 * screen through the delivery form and its confirm dialog and returns the form. orders() and
 * rows() read the order list that follows. An Alipay outcome is set through
 * PayTask.setResultStatusForTest before order() is called.
 */
package com.lb.duoduo.module.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.common.WebFragment;
import com.lb.duoduo.module.mine.H5ProductDetailActivity;
import com.lb.duoduo.module.mine.NewOrderDetailActivity;
import com.lb.duoduo.module.mine.OrderListActivity;
import com.lb.duoduo.module.mine.PaymentResultActivity;

import org.junit.Test;

import java.util.Map;

/** Job 54: buy a product from its detail page; the order is in 我的订单 and its detail. */
public class ProductOrderTest extends ShopTestBase {
    /**
     * This is the desc of the stubbed product; the detail screen's web view is expected to load
     * exactly this address.
     */
    static final String PAGE = "http://www.parenting-app.example/product/7.html";

    /** A product as the back office puts it; returns its id. */
    String put() {
        api.put("/product/detail", "[{\"id\":\"7\",\"name\":\"恐龙拼图\",\"desc\":\"" + PAGE + "\",\"sale_price\":\"30\",\"shipping_price\":\"8\","
                + "\"market_price\":\"50\",\"shipping_red\":\"0\",\"status\":\"1\",\"is_delete\":\"0\",\"date_add\":\"1500000000\","
                + "\"status_date_add\":\"1500000000\",\"start_time\":\"1500000000\",\"order_nums\":\"0\",\"storage\":\"100\","
                + "\"img_urls\":[{\"id\":\"1\",\"img_url\":\"http://img.s.example/p7.jpg\"}]}]");
        // The returned id matches the "id" in the stub, so callers pass it as product_id.
        return "7";
    }

    ShakeCommitOrderActivity order(android.app.Activity detail, boolean alipay) throws Exception {
        // Waits for the buy button, which shows once the product has loaded.
        await(() -> detail.findViewById(R.id.tv_buy).getVisibility() == View.VISIBLE);
        click(detail, R.id.tv_buy);
        ShakeCommitOrderActivity form = next(detail, ShakeCommitOrderActivity.class);
        // Sale price 30 plus shipping 8 gives 38, shown with one decimal.
        assertEquals("38.0", text(form, R.id.tv_order_totalmoney));
        type(form, R.id.et_order_name, "王小明");
        type(form, R.id.et_order_phone, "13812345678");
        type(form, R.id.et_order_address_1, "上海/上海市/徐汇区");
        type(form, R.id.et_order_address_2, "漕溪路1号");
        type(form, R.id.et_order_zipcode, "200030");
        // Without this click the form keeps its default payment choice, which the unpaid test
        // relies on.
        if (alipay) {
            click(form, R.id.rl_pay_alipay);
        }
        click(form, R.id.tv_topay);
        // Paying asks for confirmation first, and the order goes out only after tv_yes.
        dialog().findViewById(R.id.tv_yes).performClick();
        return form;
    }

    OrderListActivity orders(android.app.Activity from) throws Exception {
        OrderListActivity list = next(from, OrderListActivity.class);
        PullToRefreshListView lv = (PullToRefreshListView) list.findViewById(R.id.prlv_main);
        // The adapter has rows only after the first page arrives.
        await(() -> items(lv.getRefreshableView()).getCount() > 0);
        return list;
    }

    static ListAdapter rows(OrderListActivity list) {
        return items(((PullToRefreshListView) list.findViewById(R.id.prlv_main)).getRefreshableView());
    }

    @Test
    public void aPaidProductOrderIsInMyOrdersAndItsDetail() throws Exception {
        String pid = put();
        String uid = signIn(PHONE).user_id;
        ProductDetailActivity detail = start(ProductDetailActivity.class, extras("product_id", pid, "product_title", "恐龙拼图"));
        assertEquals("恐龙拼图", text(detail, R.id.tv_header_center));
        await(() -> detail.findViewById(R.id.tv_buy).getVisibility() == View.VISIBLE);
        WebFragment web = (WebFragment) detail.getSupportFragmentManager().findFragmentByTag("WEB_FRAGMENT");
        await(() -> web.webView != null && shadowOf(web.webView).getLastLoadedUrl() != null);
        assertEquals(PAGE, shadowOf(web.webView).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(web.webView).getLastAdditionalHttpHeaders();
        assertEquals("android", headers.get("osname"));
        // The authentication header must start with the user id and a space; the part after the
        // space is not checked.
        assertTrue(headers.get("authentication"), headers.get("authentication").startsWith(uid + " "));

        // With the hook set to "9000", the Alipay step is expected to pass, so the payment result
        // screen follows.
        PayTask.setResultStatusForTest("9000");
        ShakeCommitOrderActivity form = order(detail, true);
        PaymentResultActivity done = next(form, PaymentResultActivity.class);
        click(done, R.id.text_order_detail);
        OrderListActivity list = orders(done);
        assertEquals("恐龙拼图", row(rows(list), 0, R.id.tv_order_name));
        assertEquals("已支付", row(rows(list), 0, R.id.tv_order_status));
        // The list shows the total as a whole number, unlike the form's 38.0.
        assertEquals("合计:￥38", row(rows(list), 0, R.id.tv_order_total));

        // Builds the view of row 0 and clicks it; the row view itself handles the click that opens
        // the detail.
        rows(list).getView(0, null, null).performClick();
        NewOrderDetailActivity order = next(list, NewOrderDetailActivity.class);
        await(() -> "已支付".equals(text(order, R.id.text_order_status)));
        assertEquals("王小明", text(order, R.id.tv_receiver_name));
        assertEquals("13812345678", text(order, R.id.tv_phone_code));
        // The region typed with slashes is shown split by two spaces, followed by the street.
        assertEquals("上海  上海市  徐汇区  漕溪路1号", text(order, R.id.tv_address));
        assertEquals("38", text(order, R.id.text_total));
    }

    @Test
    public void anUnpaidOrderFromTheH5PageStaysUnfinished() throws Exception {
        String pid = put();
        signIn(PHONE);
        H5ProductDetailActivity detail = start(H5ProductDetailActivity.class, extras("product_id", pid, "product_title", "商品详情"));
        // The H5 screen takes its title from the loaded product, not from the product_title extra.
        await(() -> "恐龙拼图".equals(text(detail, R.id.tv_header_center)));
        ShakeCommitOrderActivity form = order(detail, false);
        // With the default payment choice, the test expects a toast saying WeChat is not installed
        // and then the 支付失败 dialog.
        await(() -> "您还没有安装微信，请先下载安装".equals(toast()));
        await(() -> dialog() != null && dialog().findViewById(R.id.tv_content) != null
                && dialogText(R.id.tv_content).startsWith("支付失败"));
        JsonArray mine = call(PHONE, "/userpatch/orders", "page", "1").getAsJsonArray("data");
        assertEquals(1, mine.size());
        JsonObject o = mine.get(0).getAsJsonObject();
        // The order is still created, with status "0" and the full 38.
        assertEquals("0", o.get("status").getAsString());
        assertEquals("38", o.get("total").getAsString());

        dialog().findViewById(R.id.btn_quit_ok).performClick();
        // Closing the failure dialog finishes the form.
        assertTrue(form.isFinishing());
        OrderListActivity list = start(OrderListActivity.class, new android.content.Intent());
        await(() -> rows(list).getCount() > 0);
        // Status "0" is listed as 未完成.
        assertEquals("未完成", row(rows(list), 0, R.id.tv_order_status));
    }

    @Test
    public void anOrderForAProductNoLongerSoldIsRefused() throws Exception {
        signIn(PHONE);
        // Product 999 is not stubbed, so the order is refused; the money extras only fill the
        // form.
        ShakeCommitOrderActivity form = start(ShakeCommitOrderActivity.class, extras("needPay", "92", "product_id", "999",
                "prizeName", "旧商品", "expressMoney", "0", "raffleMoney", "10", "originalMoney", "20"));
        type(form, R.id.et_order_name, "王小明");
        type(form, R.id.et_order_phone, "13812345678");
        type(form, R.id.et_order_address_1, "上海/上海市/徐汇区");
        type(form, R.id.et_order_address_2, "漕溪路1号");
        type(form, R.id.et_order_zipcode, "200030");
        click(form, R.id.tv_topay);
        dialog().findViewById(R.id.tv_yes).performClick();
        await(() -> "商品不存在".equals(toast()));
        // The orders endpoint answers code 1001 here, which the test takes as no order stored for
        // this user.
        assertEquals(1001, call(PHONE, "/userpatch/orders", "page", "1").get("code").getAsInt());
    }

    @Test
    public void scrollingToTheEndOfMyOrdersAddsTheNextPage() throws Exception {
        put();
        signIn(PHONE);
        for (int i = 0; i < 11; i++) {
            call(PHONE, "/actpatch/order_create", "product_id", "7", "name", "王小明", "mobile", "13812345678", "address", "漕溪路1号");
        }
        OrderListActivity list = start(OrderListActivity.class, new android.content.Intent());
        // Eleven orders exist, but the first page holds ten.
        await(() -> rows(list).getCount() == 10);
        PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.prlv_main);
        // Reports the last of 11 items as visible (first 0, 11 visible, 11 total) and then goes
        // idle; that is how the list learns it reached the end and asks for the next page.
        ptr.onScroll(ptr.getRefreshableView(), 0, 11, 11);
        ptr.onScrollStateChanged(ptr.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        ApiStubRule.settle();
        // The next page adds the eleventh order to the ten already shown.
        assertEquals(11, rows(list).getCount());
    }
}
