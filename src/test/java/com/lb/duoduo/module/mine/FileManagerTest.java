/*
 * Drives the teacher's file manager against the ApiStubRule server. The first test serves a
 * two-page PDF and a /doc/index reply with two documents, then expects one listed row, a download
 * when its icon is tapped, and an OpenPDFActivity launch showing the page count. The second test
 * puts no documents and expects the empty-list view. Both reach the screen through MeTabTest's
 * meTab and fromMe, so login always comes first.
 */
package com.lb.duoduo.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.module.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;

/** Job 45: a teacher's file manager lists the school's documents; one downloads and opens in the PDF viewer. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest extends MeTabTest {
    private static final String PHONE = "13900001205";

    @Test
    public void listsDownloadsAndOpensPdf() throws Exception {
        api.teacher(PHONE, "123456", "1", "大一班");
        // The body declares a /Pages object with /Count 2 and two /Page objects, which is why the
        // viewer label further down ends in 1/2. ISO-8859-1 turns each character into exactly one
        // byte.
        String url = api.server().putFile("rules.pdf", ("%PDF-1.4\n1 0 obj << /Type /Pages /Count 2 >> endobj\n"
                + "2 0 obj << /Type /Page >> endobj\n3 0 obj << /Type /Page >> endobj\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
        // The second document carries school_id 2 while the teacher was set up with "1", and the
        // list is expected to leave it out.
        api.put("/doc/index", "[{\"id\":\"31\",\"user_doc_name\":\"园规\",\"content\":\"开学前请阅读\",\"url\":\"" + url
                + "\",\"date_add\":\"1714953600\",\"school_id\":\"1\"},{\"id\":\"32\",\"user_doc_name\":\"别校文件\",\"school_id\":\"2\","
                + "\"url\":\"" + url + "\",\"date_add\":\"1714953600\"}]");
        meTab(PHONE);
        assertEquals(View.VISIBLE, Screens.inFragment(main, MineFragment.class, R.id.ll_min_fileManage).getVisibility());
        FileManagerActivity files = fromMe(R.id.ll_min_fileManage, FileManagerActivity.class);
        final ListView lv = ((PullToRefreshListView) files.findViewById(R.id.prlv_file)).getRefreshableView();
        // Header rows of the ListView count in its adapter, so one document means a count of 1
        // plus the headers, and the first document sits at index getHeaderViewsCount().
        ApiStubRule.await(() -> lv.getAdapter().getCount() == 1 + lv.getHeaderViewsCount(), 3000);
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals("园规", ((TextView) row.findViewById(R.id.file_name)).getText().toString());
        // date_add is epoch seconds, and the row is expected to show it as a year-month-day string
        // in Chinese form.
        assertEquals("2024年05月06日", ((TextView) row.findViewById(R.id.file_time)).getText().toString());
        assertEquals("未下载", ((TextView) row.findViewById(R.id.file_tag)).getText().toString());

        // Tapping the icon of a row tagged 未下载 (not downloaded) downloads the file before the
        // viewer starts, so the wait allows more time than the list load.
        row.findViewById(R.id.iv_file).performClick();
        Intent open = Screens.awaitStarted(OpenPDFActivity.class, 5000);
        assertEquals("园规", open.getStringExtra("filename"));
        assertTrue(new File(open.getStringExtra("filePath")).isFile());
        // The row is built again here, so the 已下载 (downloaded) tag shows that the adapter's data
        // changed, not just the view that was tapped.
        assertEquals("已下载", ((TextView) lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.file_tag)).getText().toString());
        OpenPDFActivity pdf = Screens.open(OpenPDFActivity.class, open);
        assertEquals("园规", Screens.text(pdf, R.id.tv_header_center));
        // The label joins the name with .pdf and the current page over the page count declared in
        // the served file.
        assertEquals("园规.pdf  1/2", Screens.text(pdf, R.id.pdfView));
        pdf.onBackPressed();
        assertTrue(pdf.isFinishing());
    }

    @Test
    public void noDocumentsShowsEmptyList() throws Exception {
        api.teacher(PHONE, "123456", "1", "大一班");
        meTab(PHONE);
        final FileManagerActivity files = fromMe(R.id.ll_min_fileManage, FileManagerActivity.class);
        // With no documents the list stays empty, and the test only waits for the tv_no_file
        // placeholder to become visible.
        ApiStubRule.await(() -> files.findViewById(R.id.tv_no_file).getVisibility() == View.VISIBLE, 3000);
    }
}
