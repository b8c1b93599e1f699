/*
 * Shows one web page in a WebView. newInstance stores the URL in the fragment arguments;
 * onCreateView inflates the layout, reads the URL back, configures the WebView and loads the page
 * with headers built by HttpParamsHelper. onDestroyView tears the WebView down again.
 */
package com.lb.duoduo.common;

import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lb.duoduo.R;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 浏览器
 */
public class WebFragment extends Fragment{

    private String url;
    public WebView webView;
    /**
     * Passing the URL through arguments lets it be read again when the system recreates the
     * fragment.
     */
    public static WebFragment newInstance(String url){
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview,container,false);
        webView = (WebView) view.findViewById(R.id.mywebview);
        // Must run before initWebView, which loads url at its end.
        loadArguments();
        initWebView();
        return view;
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        url = bundle.getString("url");
    }
    private void initWebView(){
        WebSettings settings = webView.getSettings();
        // JavaScript is off, pinch zoom works without on-screen buttons, and DOM storage is
        // enabled.
        settings.setJavaScriptEnabled(false);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any certificate error the load is cancelled rather than continued.
                handler.cancel();
                SslCertificate certificate = error.getCertificate();
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        // Only the headers collected by the two helpers are sent, each value turned into a string;
        // any non-header parameters they add are not used.
        RequestParams requestParams = new RequestParams();
        HttpParamsHelper.addCommonParams(requestParams);
        HttpParamsHelper.addExtraParams(requestParams);
        Map<String, String> map = new HashMap<>();
        for (org.xutils.common.util.KeyValue param:requestParams.getHeaders()){
            map.put(param.key,param.value.toString());
        }
        webView.loadUrl(url,map);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroyed after the base teardown; webView must not be used after this point.
        webView.destroy();
    }
}
