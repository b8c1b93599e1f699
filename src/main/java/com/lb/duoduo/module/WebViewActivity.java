/*
 * Shows a web page from the launching intent in a WebView, under a header whose title falls back
 * to "详情". Links to mailto, geo and tel open outside the app, others load in the same view, and a
 * progress dialog covers only the first page load. When the activity is started with isScreenAd,
 * destroying it appends a ScreenRemain record to a JSON list kept in preferences. That record
 * holds the viewing start and end times.
 */
package com.lb.duoduo.module;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.PreferenceUtil;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.CustomProgress;
import com.lb.duoduo.module.Entity.ScreenRemain;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends BaseActivity {
    private ImageView iv_header_left, iv_header_right;
    private TextView tv_header_center;
    /**
     * Set in onPause and read only by the message 0 branch of mHandler.
     */
    private boolean isExit;
    private LinearLayout ll_parent;
    private Intent mIntent;
    private WebView wv;
    /**
     * Optional extras: project_id ends up in the ad record, and give_time is read by timerThread.
     */
    private String id, is_give, give_time, give_type, project_id, m_szImei;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (isExit) {
                    }
                    break;

                default:
                    break;
            }
        }
    };
    private Gson gson;
    /**
     * Seconds since the epoch when loadUrl was called, used as the start time of the ad record.
     */
    private long startdaytime;
    private boolean isScreenAd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();
        TelephonyManager TelephonyMgr = (TelephonyManager) this
                .getSystemService(TELEPHONY_SERVICE);
        // Reading the device ID needs READ_PHONE_STATE; the value is stored as device_id in the ad
        // record.
        m_szImei = TelephonyMgr.getDeviceId();

        init();
    }

    private void init() {
        setContentView(R.layout.activity_webview);
        iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        tv_header_center = (TextView) findViewById(R.id.tv_header_center);
        iv_header_right = (ImageView) findViewById(R.id.iv_header_right);
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        wv = (WebView) findViewById(R.id.wv);
        iv_header_right.setVisibility(View.GONE);

        mIntent = getIntent();
        if (StringUtil.isEmpty(mIntent.getStringExtra("title"))) {
            tv_header_center.setText("详情");
        } else {
            tv_header_center.setText(mIntent.getStringExtra("title"));
        }

        project_id = mIntent.getStringExtra("project_id");
        String url = mIntent.getStringExtra("url");
        id = mIntent.getStringExtra("id");
        is_give = mIntent.getStringExtra("is_give");
        give_time = mIntent.getStringExtra("give_time");
        give_type = mIntent.getStringExtra("give_type");
        isScreenAd = mIntent.getBooleanExtra("isScreenAd", false);

        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        // The URL is loaded before the client is set, and the start time is taken right after.
        wv.loadUrl(url);
        startdaytime = System.currentTimeMillis()/1000;

        MyWebViewClient mMyWebViewClient = new MyWebViewClient();
        wv.setWebViewClient(mMyWebViewClient);

        // is_give is parsed only when non-empty; a non-numeric value throws NumberFormatException.
        if (!StringUtil.isEmpty(is_give) && 1 == Integer.valueOf(is_give)) {
        }

        iv_header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the WebView from its parent before destroying it, then finishes.
                if (v.getId() == iv_header_left.getId()) {
                    if (wv != null) {
                        ll_parent.removeView(wv);
                        wv.destroy();
                    }
                    finish();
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
        if (wv != null) {
            ll_parent.removeView(wv);
            wv.destroy();
        }
        if(isScreenAd){
            // The ad record takes its location from the first school of userBean and its times in
            // whole seconds, so a start of 1000 and an end of 1030 give "1000" and "1030". A
            // missing project_id is stored as "null".
            long enddaytime =System.currentTimeMillis()/1000;
            ScreenRemain screenRemain = new ScreenRemain();
            screenRemain.province_id = userBean.school.get(0).province_id;
            screenRemain.city_id = userBean.school.get(0).city_id;
            screenRemain.area_id = userBean.school.get(0).area_id;
            screenRemain.school_id = userBean.school.get(0).school_id;
            screenRemain.position = "open_screen";
            screenRemain.user_id = userBean.user_id;
            screenRemain.mobile_type = "android";
            screenRemain.opt_start_time = startdaytime+"";
            screenRemain.opt_end_time = enddaytime+"";
            screenRemain.project_id =project_id+"";
            screenRemain.device_id = m_szImei;

            // With the key present, the stored list is parsed, the record appended and the whole
            // list written back; otherwise a one-item list is written, so records build up across
            // visits.
            if (PreferenceUtil.contains("screenRemainsS")) {
                String screenRemainsS = PreferenceUtil.getString("screenRemainsS");
                Type type = new TypeToken<ArrayList<ScreenRemain>>() {
                }.getType();
                ArrayList<ScreenRemain> screenRemains = gson.fromJson(screenRemainsS, type);
                screenRemains.add(screenRemain);
                String screenRemainsSs = gson.toJson(screenRemains);
                PreferenceUtil.putString("screenRemainsS", screenRemainsSs);
            } else {
                List<ScreenRemain> screenRemains = new ArrayList<ScreenRemain>();
                screenRemains.add(screenRemain);
                String screenRemainsSs = gson.toJson(screenRemains);
                PreferenceUtil.putString("screenRemainsS", screenRemainsSs);
            }
        }
        super.onDestroy();
    }

    /**
     * When run, sleeps give_time seconds ("5" gives 5000 ms), then posts message 0 to mHandler; a
     * non-numeric give_time throws before sleeping.
     */
    private Thread timerThread = new Thread() {
        @Override
        public void run() {
            try {
                sleep(Integer.valueOf(give_time) * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Message msg = new Message();
            msg.what = 0;
            mHandler.sendMessage(msg);
        }
    };

    class MyWebViewClient extends WebViewClient {
        /**
         * Shown with the WebView disabled when a page starts, then dismissed and set to null when
         * it finishes. Later page loads therefore show no dialog and leave the WebView enabled.
         */
        CustomProgress customProgress;

        public MyWebViewClient() {
            customProgress = CustomProgress.init(WebViewActivity.this,
                    "加载中，请稍后...", true, null);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (customProgress != null) {
                customProgress.show();
                wv.setEnabled(false);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (customProgress != null && customProgress.isShowing()) {
                customProgress.dismiss();
                customProgress = null;
                wv.setEnabled(true);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // mailto and geo go to ACTION_VIEW, and tel goes to ACTION_DIAL, which opens the
            // dialer without calling; any other URL is loaded in this WebView. Returning true
            // marks every URL as handled here.
            if (url.startsWith("mailto:") || url.startsWith("geo:")
                    || url.startsWith("tel:")) {
                Intent intent = new Intent(url.startsWith("tel:") ? Intent.ACTION_DIAL
                        : Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else {
                wv.loadUrl(url);
            }
            return true;
        }
    }
}
