// Stand-in for the karics zxing scanner CaptureActivity: no camera on the host; it returns no scan (cancelled) unless the starting intent carries "codedContent", which it hands back as the scan.
package com.karics.library.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    public static final String DECODED_CONTENT_KEY = "codedContent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String content = getIntent().getStringExtra(DECODED_CONTENT_KEY);
        if (content == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(DECODED_CONTENT_KEY, content));
        }
        finish();
    }
}
