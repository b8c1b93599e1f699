package com.lb.duoduo.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.karics.library.zxing.android.CaptureActivity;
import com.lb.duoduo.R;
import com.lb.duoduo.module.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 44: the Me tab's scan entry starts the scanner; a cancelled scan leaves the Me tab as it was. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest extends MeTabTest {
    private static final String PHONE = "13900001207";

    @Test
    public void scanEntryStartsScannerAndCancelLeavesMeTab() throws Exception {
        api.teacher(PHONE, "123456", "1", "大一班");
        meTab(PHONE);
        Screens.inFragment(main, MineFragment.class, R.id.ll_min_scan_code).performClick();
        Intent scan = Screens.awaitStarted(CaptureActivity.class, 1000);
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        // the Me tab reads only a finished scan: a cancelled one (no data) and a finished one both leave it as it was
        MineFragment me = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            me = f instanceof MineFragment ? (MineFragment) f : me;
        }
        me.onActivityResult(0, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        CaptureActivity scanned = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(scan).putExtra(CaptureActivity.DECODED_CONTENT_KEY, "T|7,李老师")).setup().get();
        me.onActivityResult(0, shadowOf(scanned).getResultCode(), shadowOf(scanned).getResultIntent());
        mainScreen.pause().resume();
        assertEquals("我", ((android.widget.TextView) Screens.inFragment(main, MineFragment.class, R.id.tv_header_center)).getText().toString());
    }
}
