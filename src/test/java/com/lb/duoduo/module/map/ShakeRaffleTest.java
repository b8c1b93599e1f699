/*
 * Tests the shake raffle. A fake accelerometer event draws from the prizes of a stubbed period,
 * and the win is checked in the prize dialog, my prizes, the winners list, and the delivery and
 * payment screens. The Before method registers one accelerometer with the shadow SensorManager.
 * shake() sends events through it and spaces them at least 1.1 s apart, tracked in lastShake.
 * period() stubs the period's state, win limit and prizes, and every test that shakes calls it
 * before open(). win() and fillDelivery() chain a shake into the delivery form for the order
 * tests.
 */
package com.lb.duoduo.module.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayOutputStream;

/** Job 53: shake to draw from the period's prizes; the win shows, is listed in my prizes and among the winners. */
public class ShakeRaffleTest extends ShopTestBase {
    /**
     * Express money 10 plus raffle money 38 give the 48.0 shown on the delivery form; the prize
     * dialog shows the raffle money alone.
     */
    static final String BOOK = "{\"prize\":\"儿童绘本\",\"body\":\"一套十本\",\"group_id\":\"1\",\"group_name\":\"第1期\","
            + "\"gift_type\":\"0\",\"need_pay\":\"0\",\"express_money\":\"10\",\"raffle_money\":\"38\",\"original_money\":\"99\","
            + "\"is_active_pay_btn\":\"1\",\"link_url\":\"http://www.parenting-app.example/prize/1.html\"}";
    private SensorManager sensors;
    private Sensor accelerometer;
    /**
     * Wall-clock time of the last shake sent; it starts at 0, so the first shake does not wait.
     */
    private long lastShake;

    @Before
    public void accelerometer() {
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The shadow manager lists only the sensors added to it, so the screen's listener needs
        // this one.
        shadowOf(sensors).addSensor(accelerometer);
    }

    /** The period (running unless state is given) and its prizes, as the back office puts them. */
    void period(String state, int maxWins, String... prizes) {
        // In these tests state "1" runs the period and "0" draws nothing. max_win_count sets how
        // many wins one user may have.
        api.put("/indexpatch/raffle_index_info", "{\"group_info\":{\"id\":\"1\",\"group_name\":\"第1期\",\"titile\":\"摇一摇 赢好礼\","
                + "\"desc\":\"每天都能摇\",\"tip_txt\":\"活动进行中\",\"max_win_count\":\"" + maxWins + "\"},"
                + "\"status\":{\"state\":\"" + state + "\",\"is_timer\":\"0\"}}");
        // The prizes are joined into one JSON array.
        api.put("/indexpatch/raffle", "[" + String.join(",", prizes) + "]");
    }

    ShakeActivity open() throws InterruptedException {
        ShakeActivity a = start(ShakeActivity.class, new Intent());
        RecyclerView prizes = (RecyclerView) a.findViewById(R.id.rcv_images);
        // The prize adapter is set once the period info has loaded.
        await(() -> prizes.getAdapter() != null);
        return a;
    }

    /** A sensor event above the threshold (the detector takes one a second), then the screen's 1.5 s wait. */
    void shake() throws InterruptedException {
        // Sleeps for whatever remains of 1100 ms since the last shake; for example, a shake 400 ms
        // after the last one sleeps 700 ms. The max keeps the sleep at zero once enough time has
        // passed.
        Thread.sleep(Math.max(0, lastShake + 1100 - System.currentTimeMillis()));
        lastShake = System.currentTimeMillis();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {20f, 20f, 20f}).setTimestamp(System.nanoTime()).build());
        later(1600);
    }

    JsonArray myWins() throws Exception {
        return call(PHONE, "/indexpatch/raffle_my_list", "page", "1").getAsJsonArray("data");
    }

    @Test
    public void aShakeWinsAPrizeThatIsInMyPrizesAndTheWinnersList() throws Exception {
        period("1", 3, BOOK);
        signIn(PHONE);
        ShakeActivity shake = open();
        assertEquals("摇一摇 赢好礼", text(shake, R.id.tv_title_1));
        assertEquals(1, ((RecyclerView) shake.findViewById(R.id.rcv_images)).getAdapter().getItemCount());

        shake();
        await(() -> dialog() != null && dialog().findViewById(R.id.tv_prize_name) != null);
        assertEquals("儿童绘本", dialogText(R.id.tv_prize_name));
        assertEquals("惊爆价￥38", dialogText(R.id.tv_raffle_price));
        // Three wins are allowed and one is used, so two are left.
        assertEquals("您还有2次摇奖机会", dialogText(R.id.tv_raffle_tip));
        assertEquals(1, myWins().size());

        click(shake, R.id.tv_header_right);
        ShakeWinningRecordActivity records = next(shake, ShakeWinningRecordActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) records.findViewById(R.id.prlv_shake_win);
        await(() -> items(list.getRefreshableView()) != null && items(list.getRefreshableView()).getCount() > 0);
        ListAdapter rows = items(list.getRefreshableView());
        assertEquals("儿童绘本", row(rows, 0, R.id.tv_record_prize));
        // A won prize stays 未支付 until it is paid.
        assertEquals("未支付", row(rows, 0, R.id.tv_record_status));

        click(shake, R.id.tv_winninglist);
        ListWinnersActivity winners = next(shake, ListWinnersActivity.class);
        PullToRefreshListView wl = (PullToRefreshListView) winners.findViewById(R.id.prlv_shake_win_all);
        await(() -> items(wl.getRefreshableView()) != null && items(wl.getRefreshableView()).getCount() > 0);
        assertEquals("第1期", text(winners, R.id.tv_group_name));
        // The winner appears under the phone number followed by 妈妈.
        assertEquals(PHONE + "妈妈", row(items(wl.getRefreshableView()), 0, R.id.tv_winner_name));
        assertEquals("儿童绘本", row(items(wl.getRefreshableView()), 0, R.id.tv_winner_prize));
    }

    @Test
    public void givingUpFreesTheShakeAndTheChancesRunOut() throws Exception {
        period("1", 1, BOOK);
        signIn(PHONE);
        ShakeActivity shake = open();
        shake();
        await(() -> dialog() != null && dialog().findViewById(R.id.tv_prize_name) != null);
        // With a limit of one, the single win uses up the period.
        assertEquals("本期的摇奖机会已用完", dialogText(R.id.tv_raffle_tip));
        dialog().findViewById(R.id.btn_quit_no).performClick();
        // Giving up is expected to set the win's order_status to "-1". str() returns null while
        // the list is empty, so the wait keeps polling.
        await(() -> "-1".equals(str(myWins(), "order_status")));

        JsonObject winners = call(PHONE, "/indexpatch/raffle_person", "city_id", "310100", "page", "1", "raffle_page", "1")
                .getAsJsonObject("data");
        // A given-up win is left out of the winners list.
        assertEquals(0, winners.getAsJsonArray("raffles").size());
        shake();
        // A dialog without tv_prize_name is the message dialog, not a prize.
        await(() -> dialog() != null && dialog().findViewById(R.id.tv_prize_name) == null);
        assertEquals("本期的摇奖机会已用完，下期再来吧~", dialogText(R.id.tv_raffle_message));
        // The refused shake adds no win.
        assertEquals(1, myWins().size());
    }

    @Test
    public void noRunningPeriodDrawsNothing() throws Exception {
        period("0", 3, BOOK);
        signIn(PHONE);
        ShakeActivity shake = open();
        shake();
        // Leaves time for a dialog that must not come.
        later(2000);
        assertNull(dialog());
        // With no running period no win is stored, and the endpoint answers 1001.
        await(() -> call(PHONE, "/indexpatch/raffle_my_list", "page", "1").get("code").getAsInt() == 1001);
    }

    /** Shakes until the prize dialog shows and takes the prize: the delivery form opens. */
    ShakeCommitOrderActivity win() throws Exception {
        period("1", 3, BOOK);
        signIn(PHONE);
        ShakeActivity shake = open();
        shake();
        await(() -> dialog() != null && dialog().findViewById(R.id.tv_prize_name) != null);
        // btn_quit_ok takes the prize, which opens the delivery form.
        dialog().findViewById(R.id.btn_quit_ok).performClick();
        return next(shake, ShakeCommitOrderActivity.class);
    }

    void fillDelivery(ShakeCommitOrderActivity form, String phone) {
        type(form, R.id.et_order_name, "王小明");
        type(form, R.id.et_order_phone, phone);
        type(form, R.id.et_order_address_1, "上海/上海市/徐汇区");
        type(form, R.id.et_order_address_2, "漕溪路1号");
        type(form, R.id.et_order_zipcode, "200030");
        click(form, R.id.rl_pay_alipay);
        click(form, R.id.tv_topay);
    }

    static String dialogContent() {
        // Returns "" when no dialog or no content view shows, so waits can call startsWith before
        // the dialog appears.
        return dialog() == null || dialog().findViewById(R.id.tv_content) == null ? "" : dialogText(R.id.tv_content);
    }

    @Test
    public void aClaimedPrizeStaysUnpaidUntilThePaymentPasses() throws Exception {
        ShakeCommitOrderActivity form = win();
        assertEquals("儿童绘本", text(form, R.id.tv_order_jiangpin));
        assertEquals("48.0", text(form, R.id.tv_order_totalmoney));

        fillDelivery(form, "");
        // An empty phone is refused on the form itself.
        assertEquals("请输入正确的手机格式", toast());
        // The refused submit leaves the phone unset on the order.
        assertNull(myWins().get(0).getAsJsonObject().get("phone"));

        fillDelivery(form, "13812345678");
        // With no success status set in this test, the payment is expected to fail while the
        // delivery details are still saved.
        dialog().findViewById(R.id.tv_yes).performClick();
        await(() -> dialogContent().startsWith("支付失败"));
        JsonObject order = myWins().get(0).getAsJsonObject();
        assertEquals("13812345678", order.get("phone").getAsString());
        // Region and street are stored joined by a comma.
        assertEquals("上海/上海市/徐汇区,漕溪路1号", order.get("address").getAsString());
        assertEquals("0", order.get("order_pay").getAsString());

        // The order id is the nested $id of _id.
        String orderId = order.getAsJsonObject("_id").get("$id").getAsString();
        OrderDetailActivity detail = start(OrderDetailActivity.class, extras("order_id", orderId));
        await(() -> text(detail, R.id.tv_delivery_status).endsWith("未支付"));
        assertEquals("王小明", text(detail, R.id.tv_receiver_name));

        // 在"我的奖品"里再去支付，这次测试让支付宝的替身答应付款
        PayTask.setResultStatusForTest("9000");
        ShakeWinningRecordActivity records = start(ShakeWinningRecordActivity.class, new Intent());
        PullToRefreshListView list = (PullToRefreshListView) records.findViewById(R.id.prlv_shake_win);
        await(() -> items(list.getRefreshableView()) != null && items(list.getRefreshableView()).getCount() > 0);
        // The pay button of the first record reopens the delivery form for that win.
        items(list.getRefreshableView()).getView(0, null, list.getRefreshableView()).findViewById(R.id.tv_record_pay).performClick();
        ShakeCommitOrderActivity again = next(records, ShakeCommitOrderActivity.class);
        // The form comes back filled with the saved phone.
        assertEquals("13812345678", text(again, R.id.et_order_phone));
        click(again, R.id.tv_topay);
        await(() -> dialogContent().startsWith("支付成功"));
        dialog().findViewById(R.id.btn_quit_ok).performClick();
        ShakePaySuccessActivity success = next(again, ShakePaySuccessActivity.class);
        await(() -> success.findViewById(R.id.btn_back_shake) != null);
        // order_pay turns "1" once the payment passes.
        assertEquals("1", myWins().get(0).getAsJsonObject().get("order_pay").getAsString());

        OrderDetailActivity paid = start(OrderDetailActivity.class, extras("order_id", orderId));
        await(() -> text(paid, R.id.tv_delivery_status).endsWith("已支付"));
    }

    @Test
    public void missingDeliveryDetailsAreAskedFor() throws Exception {
        ShakeCommitOrderActivity form = win();
        click(form, R.id.tv_topay);
        // With every field empty, the form asks for the delivery details in a dialog and shows no
        // phone toast.
        assertEquals("请填写您的收货信息", dialogContent());
        // Nothing is saved, so the name stays unset.
        assertNull(myWins().get(0).getAsJsonObject().get("name"));
    }

    @Test
    public void thePrizePictureOpensLarge() throws Exception {
        // A 24x12 PNG served by the stub server; a loaded width of 24 later shows that this exact
        // image arrived.
        Bitmap b = Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, png);
        String url = api.server().putFile("prize_book.png", png.toByteArray());
        signIn(PHONE);
        PrizeDetailActivity prize = start(PrizeDetailActivity.class, extras("picUrl", url));
        assertEquals("奖品详情", text(prize, R.id.tv_header_center));
        // The prize screen hides the right header icon.
        assertEquals(View.GONE, prize.findViewById(R.id.iv_header_right).getVisibility());
        ImageView img = (ImageView) prize.findViewById(R.id.iv_prizedetail);
        await(() -> img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 24);
        click(prize, R.id.iv_header_left);
        // The back icon finishes the screen.
        assertTrue(prize.isFinishing());
    }

    @Test
    public void stepPastTheLastPeriodKeepsItsWinnersShown() throws Exception {
        api.put("/indexpatch/raffle_order_detail", "[{\"group_id\":\"1\",\"group_name\":\"第1期\",\"user_nick\":\"乐乐妈妈\","
                + "\"raffle_prize\":\"儿童绘本\"}]");
        signIn(PHONE);
        ListWinnersActivity winners = start(ListWinnersActivity.class, new Intent());
        PullToRefreshListView wl = (PullToRefreshListView) winners.findViewById(R.id.prlv_shake_win_all);
        await(() -> items(wl.getRefreshableView()) != null && items(wl.getRefreshableView()).getCount() == 1);
        // tv_before steps to an earlier period. With only period 1 stubbed, the list and the group
        // name stay as they are.
        click(winners, R.id.tv_before);
        ApiStubRule.settle();
        assertEquals(1, items(wl.getRefreshableView()).getCount());
        assertEquals("第1期", text(winners, R.id.tv_group_name));
    }

    static String str(JsonArray a, String k) {
        // Returns null for an empty array; otherwise returns the first element's value under k as
        // a string.
        return a.size() == 0 ? null : a.get(0).getAsJsonObject().get(k).getAsString();
    }
}
