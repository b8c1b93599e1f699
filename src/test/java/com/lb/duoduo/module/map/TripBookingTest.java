/*
 * Tests trip bookings and family-activity orders against canned replies. book registers one trip
 * on sale and opens the booking screen with two days; chooseAndSubmit picks a date, raises the
 * head count and submits to reach the order screen. Each test then enters contact details and
 * pays, checking toasts, the detail screens and the stored order, which call reads back as a
 * signed request. PayTask.setResultStatusForTest sets the pay result before a pay click; the tests
 * that don't call it expect the 支付失败 toast. The last test pages through my orders and expects a
 * page that failed to load to arrive on the next pull.
 */
package com.lb.duoduo.module.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.module.Entity.ActivityPayEntity;
import com.lb.duoduo.module.Entity.TripEntity;
import com.lb.duoduo.module.crazyplaymate.CrazyOrderDetailActivity;
import com.lb.duoduo.module.crazyplaymate.TravelOrderDetailActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** Job 55: book a trip for a date and a count, or a family activity, and pay for it. */
public class TripBookingTest extends ShopTestBase {

    /** The trip on sale (back office) and the booking screen opened for it. */
    AppointmentImmediatelyActivity book() throws Exception {
        // Trip 11 here matches the TripEntity put in the intent; a later test replaces this reply
        // with an empty list to take the trip off sale.
        api.put("/crazy/order", "{\"trips\":[{\"id\":\"11\",\"activity_id\":\"5\",\"title\":\"两日游\",\"price\":\"300\",\"deposit\":\"100\"}]}");
        signIn(PHONE);
        TripEntity trip = new TripEntity();
        trip.id = "11";
        trip.activity_id = "5";
        trip.title = "两日游";
        trip.price = "300";
        trip.deposit = "100";
        ArrayList<TripEntity> trips = new ArrayList<TripEntity>();
        trips.add(trip);
        // Of the two days offered, 3 May is the one the calendar is expected to mark 可选.
        Intent i = new Intent().putExtra("days", new String[] {"2030-05-01", "2030-05-03"}).putExtra("title", "崇明岛亲子游")
                .putExtra("desc", "两天一夜").putExtra("trips", trips);
        return start(AppointmentImmediatelyActivity.class, i);
    }

    /** Picks 3 May in the calendar, two people, and confirms: the order screen. */
    TravelOrderDetailActivity chooseAndSubmit(AppointmentImmediatelyActivity a) throws Exception {
        // One person pays one deposit: 100.0.
        assertEquals("共100.0/元 定金", text(a, R.id.tv_money));
        click(a, R.id.tv_choose_time);
        // A calendar cell reads the day number, a newline, then 可选, and findText matches by
        // prefix.
        findText(dialog().getWindow().getDecorView(), "3\n可选").performClick();
        assertEquals("2030-05-03", text(a, R.id.tv_choose_time));
        // iv_add raises the count to 2, so the deposit total becomes 2 × 100 = 200.0.
        click(a, R.id.iv_add);
        assertEquals("共200.0/元 定金", text(a, R.id.tv_money));
        click(a, R.id.bt_submit);
        return next(a, TravelOrderDetailActivity.class);
    }

    static String orderId(Activity a) throws Exception {
        // getDeclaredField on the runtime class finds only fields declared on that class itself,
        // not inherited ones.
        Field f = a.getClass().getDeclaredField("orderId");
        f.setAccessible(true);
        return (String) f.get(a);
    }

    @Test
    public void aTripBookedForADateTotalsTheDepositAndStaysUnpaid() throws Exception {
        AppointmentImmediatelyActivity a = book();
        TravelOrderDetailActivity order = chooseAndSubmit(a);
        assertEquals("定金合计：￥200.0", text(order, R.id.tv_travel_allprice));
        assertEquals("出发日期:2030-05-03", text(order, R.id.tv_6));
        assertEquals("产品数量:2", text(order, R.id.tv_travel_amount));

        type(order, R.id.edt_travel_name, "王小明");
        click(order, R.id.rl_pay_alipay);
        click(order, R.id.tv_topay);
        // With a name but no phone, pay is refused with the phone format toast.
        assertEquals("请输入正确的手机格式", toast());
        // By this point the booking screen is expected to have finished, since the order screen
        // has replaced it.
        await(a::isFinishing);

        type(order, R.id.edt_travel_telephone, "13812345678");
        click(order, R.id.tv_topay);
        // No result status is set, so the payment fails and the order stays unpaid.
        await(() -> "支付失败".equals(toast()));
        // The order id is read from the order screen and looked up with a signed call on the same
        // account.
        JsonObject stored = call(PHONE, "/crazy/order_detail", "order_id", orderId(order)).getAsJsonObject("data");
        // 200 is the two-person deposit; order_pay "0" marks the order as unpaid.
        assertEquals("200", stored.get("order_pay_money").getAsString());
        assertEquals("2030-05-03", stored.get("trip_date").getAsString());
        assertEquals("13812345678", stored.get("phone").getAsString());
        assertEquals("0", stored.get("order_pay").getAsString());
    }

    @Test
    public void aPaidTripShowsItsOrderAsPaid() throws Exception {
        TravelOrderDetailActivity order = chooseAndSubmit(book());
        type(order, R.id.edt_travel_name, "王小明");
        type(order, R.id.edt_travel_telephone, "13812345678");
        click(order, R.id.rl_pay_alipay);
        // The status is set before the click, so the payment the click starts sees it.
        PayTask.setResultStatusForTest("9000");
        click(order, R.id.tv_topay);
        CrazyOrderDetailActivity detail = next(order, CrazyOrderDetailActivity.class);
        await(() -> "支付成功".equals(text(detail, R.id.tv_paid_status)));
        assertEquals("￥200(定金)", text(detail, R.id.tv_actually_paid));
        // Product money is price 300 × 2 people = 600.0, while only the 200 deposit shows as paid.
        assertEquals("￥600.0", text(detail, R.id.tv_product_money));
        assertEquals("2030-05-03", text(detail, R.id.tv_leave_time));
        assertEquals("X2", text(detail, R.id.tv_product_num));
    }

    @Test
    public void aTripWithNoDateIsRefused() throws Exception {
        AppointmentImmediatelyActivity a = book();
        // Submitting with no date chosen.
        click(a, R.id.bt_submit);
        assertEquals("请完整的填写信息", toast());
        // No screen is started on refusal.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aTripNoLongerOnSaleIsRefused() throws Exception {
        AppointmentImmediatelyActivity a = book();
        TravelOrderDetailActivity order = chooseAndSubmit(a);
        // The trip is taken off sale only after the order screen exists, so the refusal comes at
        // pay time.
        api.put("/crazy/order", "{\"trips\":[]}");
        type(order, R.id.edt_travel_name, "王小明");
        type(order, R.id.edt_travel_telephone, "13812345678");
        click(order, R.id.tv_topay);
        await(() -> "行程不存在".equals(toast()));
    }

    @Test
    public void aFamilyActivityOrderIsPaidFromMyOrders() throws Exception {
        api.put("/map/act_order", "{\"types\":[{\"id\":\"21\",\"title\":\"亲子烘焙\",\"price\":\"88\",\"ori_money\":\"120\","
                + "\"landmark_name\":\"欢乐工坊\",\"amap_id\":\"B001\"}]}");
        signIn(PHONE);
        ActivityPayEntity e = new ActivityPayEntity();
        e.id = "21";
        e.name = "王小明";
        e.phone = "13812345678";
        e.nub = "2";
        // pay_sum is given directly as price 88 × nub 2 = 176.
        e.pay_sum = 176;
        e.desc = "周六下午";
        ChoasePayActivity pay = start(ChoasePayActivity.class, new Intent().putExtra("activityPayEntity", e));
        assertEquals("您需支付: ￥176.0", text(pay, R.id.tv_pay));
        click(pay, R.id.rl_pay_alipay);
        // Paying without a status set fails; the pay screen closes and leaves an unpaid order
        // behind.
        await(() -> "支付失败".equals(toast()) && pay.isFinishing());

        // The "mark" extra "order" makes the record screen list my orders.
        ShakeWinningRecordActivity mine = start(ShakeWinningRecordActivity.class, new Intent().putExtra("mark", "order"));
        assertEquals("我的订单", text(mine, R.id.tv_header_center));
        PullToRefreshListView list = (PullToRefreshListView) mine.findViewById(R.id.prlv_shake_win);
        // items unwraps the header adapter; the wait ends once the first rows arrive.
        await(() -> items(list.getRefreshableView()) != null && items(list.getRefreshableView()).getCount() > 0);
        ListAdapter rows = items(list.getRefreshableView());
        assertEquals("亲子烘焙", row(rows, 0, R.id.tv_order_title));
        assertEquals("￥176", row(rows, 0, R.id.tv_order_money));
        assertEquals("立即支付", row(rows, 0, R.id.tv_order_status));

        // A row view built fresh from the adapter is clicked to open the order again.
        rows.getView(0, null, null).performClick();
        TravelOrderDetailActivity again = next(mine, TravelOrderDetailActivity.class);
        assertEquals("王小明", text(again, R.id.edt_travel_name));
        PayTask.setResultStatusForTest("9000");
        click(again, R.id.tv_topay);
        // An activity order leads to MapActivityOrderDetailActivity, not the trip detail screen.
        MapActivityOrderDetailActivity detail = next(again, MapActivityOrderDetailActivity.class);
        await(() -> "支付成功".equals(text(detail, R.id.tv_paid_status)));
        assertEquals("欢乐工坊", text(detail, R.id.tv_landmark_name));
        assertEquals("￥176", text(detail, R.id.tv_actually_paid));
    }

    @Test
    public void aPageOfMyOrdersThatFailedToLoadComesWithTheNextPull() throws Exception {
        api.put("/map/act_order", "{\"types\":[{\"id\":\"21\",\"title\":\"亲子烘焙\",\"price\":\"88\"}]}");
        signIn(PHONE);
        // Eleven orders are made, one more than the first page of 10 that the list shows.
        for (int i = 0; i < 11; i++) {
            call(PHONE, "/map/act_order", "type_id", "21", "name", "王小明", "phone", "13812345678");
        }
        ShakeWinningRecordActivity mine = start(ShakeWinningRecordActivity.class, new Intent().putExtra("mark", "order"));
        PullToRefreshListView list = (PullToRefreshListView) mine.findViewById(R.id.prlv_shake_win);
        await(() -> items(list.getRefreshableView()) != null && items(list.getRefreshableView()).getCount() == 10);
        // Lets pending calls finish before the network is cut.
        ApiStubRule.settle();

        // a pull up while the network is gone, then another once it is back
        String port = System.getProperty("http.proxyPort");
        // The saved port is restored before the second pull.
        System.setProperty("http.proxyPort", "1");
        pullUp(list);
        ApiStubRule.settle();
        System.setProperty("http.proxyPort", port);
        pullUp(list);
        // The eleventh row arrives only with the second pull.
        await(() -> items(list.getRefreshableView()).getCount() == 11);
    }

    /** The user drags the list up past its end. */
    static void pullUp(PullToRefreshListView list) {
        // Setting the mode to PULL_FROM_END makes setRefreshing start an end-side refresh, as a
        // drag past the end would; the mode is then set back to BOTH.
        list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        list.setRefreshing(true);
        list.setMode(PullToRefreshBase.Mode.BOTH);
    }
}
