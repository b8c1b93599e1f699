/*
 * Shows a PDF file in a PDFView under a header whose back arrow closes the screen and whose title
 * is the "filename" extra. Every load goes through display, which always opens the file named by
 * the "filePath" extra; the asset names only set pdfName and the window title. onPageChanged keeps
 * pageNumber current, so a load that does not jump to page one reopens at the last page shown.
 */
package com.lb.duoduo.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.lb.duoduo.R;

import java.io.File;

public class OpenPDFActivity extends Activity implements OnPageChangeListener {

	public static final String ABOUT_FILE = "about.pdf";
	public static final String SAMPLE_FILE = "sample.pdf";

	PDFView pdfView;

	String pdfName = SAMPLE_FILE;
	Integer pageNumber = 1;
	private Intent intent;
	private ImageView iv_header_left;
	private TextView tv_header_center;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_pdf);
		intent = getIntent();
		String filename= intent.getStringExtra("filename");
		pdfView = (PDFView) findViewById(R.id.pdfView);
		iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
		tv_header_center = (TextView) findViewById(R.id.tv_header_center);
		iv_header_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OpenPDFActivity.this.finish();
			}
		});
		tv_header_center.setText(filename);
		// pdfName starts as SAMPLE_FILE, so this check always passes on creation and the file
		// opens at page one.
		if (!displaying(ABOUT_FILE))
			display(ABOUT_FILE, true);
	}

	void afterViews() {// 查看本地pdf文件
		display(pdfName, false);
	}

	
	public void about() {
		if (!displaying(ABOUT_FILE))
			display(SAMPLE_FILE, true);
	}

	private void display(String assetFileName, boolean jumpToFirstPage) {
		if (jumpToFirstPage)
			pageNumber = 1;
		pdfName = assetFileName;
		setTitle(assetFileName);
		// The intent must carry a "filePath" extra, since new File(null) throws a
		// NullPointerException.
		String filePath = intent.getStringExtra("filePath");
		File f = new File(filePath);
		pdfView.fromFile(f).defaultPage(pageNumber).onPageChange(this).load();
	}

	@Override
	public void onPageChanged(int page, int pageCount) {
		// The stored page becomes the defaultPage of the next display call made with
		// jumpToFirstPage false.
		pageNumber = page;
	}

	@Override
	public void onBackPressed() {
		// Back closes the activity whichever name is current, since both show the same file.
		if (ABOUT_FILE.equals(pdfName)) {
			super.onBackPressed();
		} else {
			super.onBackPressed();
		}

	}

	private boolean displaying(String fileName) {
		return fileName.equals(pdfName);
	}

}
