/*
 * Tests exchanging points for goods on the market screens against the API stub. One test follows
 * the whole path: market list, goods detail, confirm tip, address list, new address, confirm
 * order, then back up through each screen's result. Each screen closes once its child reports
 * success. The helpers open a goods detail or a confirm screen directly from an Intent. Further
 * tests cover a balance too small for the goods, an order refused by the server, and a balance
 * that covers the goods but not the shipping in points.
 */
package com.lb.duoduo.module.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.module.mine.AreaPickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 48: exchange goods for points to an address added on the way; the exchange history shows it. */
public class ExchangeTest extends MarketTestBase {

    /** GoodsDetailActivity as a goods cell opens it, once the goods have loaded. */
    private static GoodsDetailActivity detail(String goodsId) throws Exception {
        // Only the id is set. The screen loads everything else, so the helper waits until the name
        // in the header is no longer empty.
        GoodsBean g = new GoodsBean();
        g.id = goodsId;
        Intent i = new Intent().putExtra(GoodsDetailActivity.KEY_GOODS, g);
        GoodsDetailActivity d = Robolectric.buildActivity(GoodsDetailActivity.class, i).setup().get();
        await(() -> !"".equals(text(header(d, R.id.activity_goods_detail_listview), R.id.cell_goods_detail_head_name)));
        return d;
    }

    /** The confirm screen for these goods (300 points; shipping 20 points or 8元) to 王芳's address. */
    private static ConfirmOrderActivity confirm(String id, String name) {
        // These values match what the goods helper gives the server for the same id, so the screen
        // and the server agree on price and shipping.
        GoodsBean g = new GoodsBean();
        g.id = id;
        g.name = name;
        g.sale_price = "300";
        g.market_price = "50";
        g.shipping_red = "20";
        g.shipping_price = "8";
        AddressBean a = new AddressBean();
        a.id = "1";
        a.receiver = "王芳";
        Intent i = new Intent().putExtra("goods", g).putExtra("address", a);
        return Robolectric.buildActivity(ConfirmOrderActivity.class, i).setup().get();
    }

    private static Dialog exchangeTip(GoodsDetailActivity detail) {
        // The exchange button opens a dialog, and Robolectric's latest dialog is the one it just
        // showed.
        header(detail, R.id.activity_goods_detail_listview).findViewById(R.id.cell_goods_detail_head_exchange_btn).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void exchangeWithEnoughPointsToANewAddress() throws Exception {
        String me = signIn("13900004802", 500);
        api.put("/product/index", "[" + goods("811", "保温杯", 300, "2", STARTED, 10) + "]");

        MarketActivity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
        await(() -> rows(market, R.id.activity_market_listview).size() == 1);
        rows(market, R.id.activity_market_listview).get(0).performClick();
        GoodsDetailActivity detail = next(market, GoodsDetailActivity.class);
        await(() -> "兑换".equals(text(header(detail, R.id.activity_goods_detail_listview), R.id.cell_goods_detail_head_exchange_btn)));
        Dialog tip = exchangeTip(detail);
        assertEquals("确认兑换？", ((TextView) tip.findViewById(R.id.dialog_exchange_tip_msg)).getText().toString());
        tip.findViewById(R.id.dialog_exchange_tip_ok_btn).performClick();

        AddressActivity address = next(detail, AddressActivity.class);
        address.findViewById(R.id.xhc_title_right_btn).performClick();
        // Confirming with no address yet only shows a toast and stays on the address list.
        assertEquals("请先添加收货", ShadowToast.getTextOfLatestToast());
        address.findViewById(R.id.activity_address_add_btn).performClick();
        EditAddressActivity edit = next(address, EditAddressActivity.class);
        fill(edit, "王芳", "13800138000", "100000", "幸福路8号");
        edit.findViewById(R.id.activity_edit_address_add_btn).performClick();
        await(edit::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        giveResult(address, edit);
        await(() -> rows(address, R.id.activity_address_listview).size() == 1);

        address.findViewById(R.id.xhc_title_right_btn).performClick();
        ConfirmOrderActivity confirm = next(address, ConfirmOrderActivity.class);
        assertEquals("姓名：王芳", text(confirm, R.id.activity_confirm_order_address_name));
        assertEquals("邮编：100000", text(confirm, R.id.activity_confirm_order_address_zipcode));
        // Shipping is shown in money until the points box is ticked. Ticking it switches it to 20
        // points.
        assertEquals("运费支付：8元", text(confirm, R.id.activity_confirm_order_shipping_detail));
        ((CheckBox) confirm.findViewById(R.id.activity_confirm_order_pay_with_coin)).setChecked(true);
        assertEquals("运费支付：20积分", text(confirm, R.id.activity_confirm_order_shipping_detail));
        confirm.findViewById(R.id.xhc_title_right_btn).performClick();
        await(confirm::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        giveResult(address, confirm);
        // The confirm screen's result closes the address list, and the address list's result then
        // closes the goods detail.
        assertTrue(address.isFinishing());
        giveResult(detail, address);
        assertTrue(detail.isFinishing());

        // 500 points minus 300 for the goods and 20 for shipping paid in points leaves 180.
        assertEquals("180", points(me));
        market.findViewById(R.id.activity_market_history).performClick();
        ExchangeHistoryActivity history = next(market, ExchangeHistoryActivity.class);
        await(() -> rows(history, R.id.activity_exchange_history_listview).size() == 1);
        View order = rows(history, R.id.activity_exchange_history_listview).get(0);
        assertEquals("保温杯", text(order, R.id.cell_exchange_history_name));
        // The history shows the goods price of 300 only, without the shipping points.
        assertEquals("积分：300   兑换成功", text(order, R.id.cell_exchange_history_price));
        assertEquals("物流：--   --", text(order, R.id.cell_exchange_history_shipping_id));

        // A fresh detail screen for the same goods now shows it as exchanged, counting this order.
        View head = header(detail("811"), R.id.activity_goods_detail_listview);
        assertEquals("已兑换", text(head, R.id.cell_goods_detail_head_exchange_btn));
        assertEquals("已有1人兑换", text(head, R.id.cell_goods_detail_head_exchange_count));
    }

    /** Types the address form and picks the first area of the picker. */
    static void fill(EditAddressActivity edit, String name, String phone, String zip, String street) {
        ((TextView) edit.findViewById(R.id.activity_edit_address_name).findViewById(R.id.cell_edit_address_content)).setText(name);
        ((TextView) edit.findViewById(R.id.activity_edit_address_phone).findViewById(R.id.cell_edit_address_content)).setText(phone);
        ((TextView) edit.findViewById(R.id.activity_edit_address_zipcode).findViewById(R.id.cell_edit_address_content)).setText(zip);
        ((TextView) edit.findViewById(R.id.activity_edit_detail_edittext)).setText(street);
        // Picking an area opens the picker. Confirming at once takes its first choice, and its
        // result fills the form.
        edit.findViewById(R.id.activity_edit_province_and_city).performClick();
        AreaPickerActivity area = next(edit, AreaPickerActivity.class);
        area.findViewById(R.id.tv_conform).performClick();
        giveResult(edit, area);
    }

    @Test
    public void tooFewPointsOnlyShowsWhatIsMissing() throws Exception {
        // 120 points against a price of 300: the tip shows 300 − 120 = 180 missing and hides both
        // buttons, so nothing can be confirmed.
        signIn("13900004803", 120);
        api.put("/product/index", "[" + goods("831", "故事机", 300, "2", STARTED, 10) + "]");

        Dialog tip = exchangeTip(detail("831"));
        assertEquals("还差180积分哦", ((TextView) tip.findViewById(R.id.dialog_exchange_tip_msg)).getText().toString());
        assertEquals(View.GONE, tip.findViewById(R.id.dialog_exchange_tip_ok_btn).getVisibility());
        assertEquals(View.GONE, tip.findViewById(R.id.dialog_exchange_tip_cancel_btn).getVisibility());
    }

    @Test
    public void theStandInRefusesAnOrderThePointsNoLongerCover() throws Exception {
        String me = signIn("13900004805", 500);
        api.put("/product/index", "[" + goods("851", "拼图", 300, "2", STARTED, 10) + "]");
        // The server now holds only 100 points, after sign-in showed 500, so the order has to fail
        // on the server side.
        api.put("/user/loginbg?m=13900004805", "{\"user\":{\"user_red\":\"100\"}}");
        ConfirmOrderActivity confirm = confirm("851", "拼图");

        confirm.findViewById(R.id.xhc_title_right_btn).performClick();
        await(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(confirm.isFinishing());
        // After the refusal the confirm button works again, and the server still shows 100 points.
        assertTrue(confirm.findViewById(R.id.xhc_title_right_btn).isClickable());
        assertEquals("100", points(me));
    }

    @Test
    public void pointsShortOfGoodsAndShippingPayTheShippingInMoney() throws Exception {
        String me = signIn("13900004806", 310);
        api.put("/product/index", "[" + goods("861", "积木", 300, "2", STARTED, 10) + "]");
        ConfirmOrderActivity confirm = confirm("861", "积木");
        assertEquals("运费支付：8元", text(confirm, R.id.activity_confirm_order_shipping_detail));

        confirm.findViewById(R.id.xhc_title_right_btn).performClick();
        await(confirm::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("10", points(me));
    }
}
