/*
 * Tests the daily card records and the QR code screens reached from the Me tab, against the API
 * stub. Card records are placed on the stub for a parent's child, for another child, and for a
 * teacher's classes. The tests check which rows the list keeps and in what order. For a parent,
 * the QR bitmap is read back into pixels and decoded with ZXing, and its text is compared with the
 * signed-in user's child data.
 */
package com.lb.duoduo.module.mine;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.model.bean.StudentsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * Job 38: the child's card records from the stand-in, newest day first; a teacher's are her classes'; my QR code decodes to
 * the child's card text.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsAndQrCodeTest extends MeTabTest {
    private static final String PHONE = "13900001204";

    /**
     * Skips the list's header views, so position 0 is the first record row.
     */
    private static String cell(ListView lv, int position, int id) {
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount() + position, null, lv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void cardRecordsAndQrCode() throws Exception {
        parent(PHONE);
        // The parent's child is expected to have this id, as the QR text checked below also shows.
        String kid = "s" + PHONE;
        // Four records: three for this child over two days and one for another student. Only the
        // child's three should be listed.
        api.put("/attence/card_list", "[{\"student_id\":\"" + kid + "\",\"user_name\":\"小宝\",\"check\":\"1\",\"opt_date\":\"2024-05-06\",\"opt_time\":\"08:01\"},"
                + "{\"student_id\":\"" + kid + "\",\"user_name\":\"小宝\",\"check\":\"2\",\"opt_date\":\"2024-05-06\",\"opt_time\":\"17:30\"},"
                + "{\"student_id\":\"" + kid + "\",\"user_name\":\"小宝\",\"check\":\"1\",\"opt_date\":\"2024-05-07\",\"opt_time\":\"07:55\"},"
                + "{\"student_id\":\"s13900009999\",\"user_name\":\"别人\",\"check\":\"1\",\"opt_date\":\"2024-05-07\",\"opt_time\":\"08:00\"}]");
        meTab(PHONE);
        EveryCardActivity cards = fromMe(R.id.ll_min_everyday, EveryCardActivity.class);
        final ListView lv = ((PullToRefreshListView) cards.findViewById(R.id.prlv_card)).getRefreshableView();
        // Waits until exactly three record rows follow the headers, so the other student's record
        // must have been dropped.
        ApiStubRule.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == lv.getHeaderViewsCount() + 3, 3000);
        // The later day's record comes first, and row 2 belongs to the earlier day.
        assertEquals("2024-05-07", cell(lv, 0, R.id.tv_card_year));
        assertEquals("07:55", cell(lv, 0, R.id.tv_card_time));
        // A record with check 1 shows as arrived at school.
        assertEquals("已入园", cell(lv, 0, R.id.tv_card_in));
        assertEquals("2024-05-06", cell(lv, 2, R.id.tv_card_year));
        assertEquals(View.GONE, cards.findViewById(R.id.tv_no_data).getVisibility());

        QrCodeActivity qr = fromMe(R.id.iv_header_right, QrCodeActivity.class);
        Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // PURE_BARCODE tells the reader the bitmap holds only the code with no surroundings. The
        // pixels are first copied into an int array for the luminance source.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        StudentsBean child = main.userBean.babys.get(0);
        // The text is the student id, class name, child name and parent user id, joined by commas.
        assertEquals(kid + "," + child.class_name + ",小宝," + main.userBean.user_id, text);
        assertEquals("小宝", ((TextView) qr.findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void childWithNoRecordsYetGetsAnEmptyList() throws Exception {
        parent("13900001206");
        meTab("13900001206");
        EveryCardActivity cards = fromMe(R.id.ll_min_everyday, EveryCardActivity.class);
        final ListView lv = ((PullToRefreshListView) cards.findViewById(R.id.prlv_card)).getRefreshableView();
        ApiStubRule.await(() -> lv.getAdapter() != null, 3000);
        // No record rows at all: the adapter holds only the headers, and the no-data view is
        // shown.
        assertEquals(lv.getHeaderViewsCount(), lv.getAdapter().getCount());
        assertEquals(View.VISIBLE, cards.findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void teacherSeesHerClassesRecords() throws Exception {
        api.teacher("13900001205", "123456", "1", "大一班");
        // The teacher is in class 1, and only the class 1 record should be listed.
        api.put("/attence/card_list_teacher", "[{\"class_id\":\"1\",\"student_id\":\"s1\",\"user_name\":\"小宝\",\"check\":\"1\","
                + "\"opt_date\":\"2024-05-06\",\"opt_time\":\"08:01\"},{\"class_id\":\"2\",\"student_id\":\"s2\",\"user_name\":\"别人\","
                + "\"check\":\"1\",\"opt_date\":\"2024-05-07\",\"opt_time\":\"08:00\"}]");
        meTab("13900001205");
        EveryCardActivity cards = fromMe(R.id.ll_min_everyday, EveryCardActivity.class);
        final ListView lv = ((PullToRefreshListView) cards.findViewById(R.id.prlv_card)).getRefreshableView();
        ApiStubRule.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount(), 3000);
        // Exactly one record row is shown, so the class 2 record was left out.
        assertEquals(lv.getHeaderViewsCount() + 1, lv.getAdapter().getCount());
        assertEquals("小宝", cell(lv, 0, R.id.tv_card_name));
    }
}
