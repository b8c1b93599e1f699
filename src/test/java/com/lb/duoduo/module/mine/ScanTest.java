/*
 * Checks the Me tab's scan entry. Clicking it must start CaptureActivity for a result. A scanner
 * built from that intent alone finishes cancelled, while one built with decoded content yields a
 * result that is handed back to the main screen. MineFragment must log the scanned text and keep
 * its header afterwards. MeTabTest supplies the api rule, the meTab login helper, the main
 * activity and its controller.
 */
package com.lb.duoduo.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.karics.library.zxing.android.CaptureActivity;
import com.lb.duoduo.R;
import com.lb.duoduo.module.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Job 44: the Me tab's scan entry starts the scanner for its result; a finished scan reaches the Me tab, which stays as it was. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest extends MeTabTest {
    private static final String PHONE = "13900001207";

    @Test
    public void scanEntryStartsScannerAndTheScanReachesMeTab() throws Exception {
        api.teacher(PHONE, "123456", "1", "大一班");
        meTab(PHONE);
        Screens.inFragment(main, MineFragment.class, R.id.ll_min_scan_code).performClick();
        // Reads the intent the main screen launched for a result, because that same intent is what
        // receiveResult must be given later to route the answer back.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), asked.intent.getComponent().getClassName());
        // Built from the very intent the app sent, with nothing decoded, the scanner finishes at
        // once.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, asked.intent).setup().get();
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());   // no camera, no scan
        // A copy of the app's intent with text under the scanner's own decoded-content key makes
        // the scanner produce a result carrying that text.
        CaptureActivity scanned = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(asked.intent).putExtra(CaptureActivity.DECODED_CONTENT_KEY, "T|7,李老师")).setup().get();
        // receiveResult is matched to the original request intent, so the scanner's code and data
        // reach the requester as the framework would route them.
        shadowOf(main).receiveResult(asked.intent, shadowOf(scanned).getResultCode(), shadowOf(scanned).getResultIntent());
        // Delivery is shown only by MineFragment's log line for onActivityResult ending with the
        // scanned text after a "::" separator.
        assertTrue(ShadowLog.getLogsForTag("MineFragment.onActivityResult").stream().anyMatch(l -> l.msg.endsWith("::T|7,李老师")));
        // Pausing and resuming after the result checks that the tab still shows its own header
        // title.
        mainScreen.pause().resume();
        assertEquals("我", ((android.widget.TextView) Screens.inFragment(main, MineFragment.class, R.id.tv_header_center)).getText().toString());
    }
}
