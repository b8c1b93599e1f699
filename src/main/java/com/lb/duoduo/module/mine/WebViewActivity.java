/*
 * Loads the URL passed in the "url" extra into a WebView, sending the app's common HTTP headers
 * with that first load, and shows the page's title in the header bar. Without that extra the
 * activity finishes at once. Links inside the page stay in the view when they contain "http" and
 * go to LinkDialog otherwise, and the back button or back key closes the screen.
 */
package com.lb.duoduo.module.mine;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.HttpHelper;
import com.lb.duoduo.common.views.LinkDialog;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;

/**
 * 个人中心：个人中心消息WebView活动
 */
public class WebViewActivity extends Activity implements View.OnClickListener{

    private WebView webView;
    private TextView titleView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_webview_layout);
        initViews();
        loadPage();
    }

    private void initViews(){
        findViewById(R.id.iv_header_left).setOnClickListener(this);
        webView = (WebView)findViewById(R.id.webvew);
        titleView = (TextView)findViewById(R.id.tv_header_center);
        WebSettings webSettings = webView.getSettings();
        // No cache, so each opening fetches the page again; wide viewport with overview mode fits
        // wide pages to the screen width.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    private void loadPage(){
        // Finishing here returns before any client is set or any load starts.
        if(getIntent().getExtras() == null || !getIntent().getExtras().containsKey("url")){
            this.finish();
            return;
        }

            webView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // The header shows whatever title the loaded page reports.
                    titleView.setText(title);
                }
            });
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Any URL with "http" anywhere, https included, loads in this view without the
                    // extra headers; other schemes go to LinkDialog, and returning true keeps the
                    // WebView from handling them itself.
                    if(url.contains("http"))
                        view.loadUrl(url);
                    else{
                        LinkDialog.show(WebViewActivity.this, url);
                    }
                    return true;
                }
            });
            String url = getIntent().getExtras().getString("url");
            RequestParams entity = new RequestParams();
            // Only the headers of this request object are copied below; the common params are not
            // passed to the page.
            HttpHelper.addCommonParams(entity);
            HttpHelper.addCommonHeaders(entity);
            //把请求参数中的header带到网页请求中
            Map<String , String> headers = new HashMap<String , String>();
            for (KeyValue h : entity.getHeaders()){
               headers.put(h.key,h.value.toString());
            }
            webView.loadUrl(url,headers);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWebView();
    }

    private void releaseWebView(){
        // Loading is stopped before destroy, and the field is nulled so it is not used after
        // release.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        webView = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_header_left:
                this.finish();
                break;
        }
    }
    //接管回退键

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        switch (key){
            // Back closes the screen rather than moving back through the page history.
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                break;
        }
        return super.onKeyDown(key, event);
    }
}
