/*
 * Shows the web page from the intent's "url" extra in a WebView. The header shows the "title"
 * extra and a comment count built from the "comments_cnt" extra. Links inside the page load in the
 * same WebView, except mailto:, geo: and tel: links, which go to other apps through intents. The
 * right header text opens the comment list when there are comments. Otherwise it opens
 * CommentActivity to write one for the user's first school.
 */
package com.lb.duoduo.module.notice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.crazyplaymate.CommentActivity;

public class SchollIntroductWebActivity extends BaseActivity {
    private Intent mIntent;
    private ImageView iv_header_left;
    private TextView tv_header_center;
    private TextView tv_header_right;
    private LinearLayout ll_parent;
    private WebView wv;
    private boolean isExit;
    private String id;
    /**
     * Comment count kept as text, capped to "99+" for 100 or more. The right header click reads it
     * to choose which screen to open.
     */
    private String comments_cnt;

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (isExit) {
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setContentView(R.layout.activity_scholl_indroduct_web);
        iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        tv_header_center = (TextView) findViewById(R.id.tv_header_center);
        tv_header_right = (TextView) findViewById(R.id.tv_header_right);
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        wv = (WebView) findViewById(R.id.wv);
        mIntent = getIntent();
        if (StringUtil.isEmpty(mIntent.getStringExtra("title"))) {
            tv_header_center.setText("详情");
        } else {
            tv_header_center.setText(mIntent.getStringExtra("title"));
        }
        String url = mIntent.getStringExtra("url");
        id = mIntent.getStringExtra("id");
        comments_cnt = mIntent.getStringExtra("comments_cnt");
        // A non-empty value must be numeric for parseInt. For example, "150" becomes "99+" and
        // "12" stays as it is.
        if (!StringUtil.isEmpty(comments_cnt) && Integer.parseInt(comments_cnt) >= 100) {
            comments_cnt = "99+";
        }
        tv_header_right.setText("评论(" + comments_cnt + ")");
        tv_header_right.setVisibility(View.VISIBLE);
        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        wv.loadUrl(url);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 判断url是否为拨打电话地址
                if (url.startsWith("mailto:") || url.startsWith("geo:")
                        || url.startsWith("tel:")) {
                    // tel: only opens the dialer with the number filled in. mailto: and geo: go
                    // out as ACTION_VIEW.
                    Intent intent = new Intent(url.startsWith("tel:") ? Intent.ACTION_DIAL : Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    wv.loadUrl(url);
                }
                // Returning true tells the WebView that the link was handled here, including the
                // in-place reload above.
                return true;
            }
        });


        iv_header_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == iv_header_left.getId()) {
                    if (wv != null) {
                        wv.destroy();
                    }
                    finish();
                }
            }
        });
        tv_header_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "99+" is checked before parseInt because that value is not numeric. An empty or
                // zero count goes to the editor instead.
                if (!StringUtil.isEmpty(comments_cnt)
                        && ("99+".equals(comments_cnt) || Integer.parseInt(comments_cnt) > 0)) {
                    Intent intent = new Intent(SchollIntroductWebActivity.this, SchoolCommentActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SchollIntroductWebActivity.this, CommentActivity.class);
                    intent.putExtra("flag", 1);
                    // userBean comes from BaseActivity. Only its first school's id is passed, with
                    // flag 1.
                    intent.putExtra("school_id", userBean.school.get(0).school_id);
                    startActivity(intent);
                }

            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        isExit = true;
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView when the activity is torn down without using the back button.
        if (wv != null) {
            wv.destroy();
        }
        super.onDestroy();
    }
}
