/*
 * A singleton facade over WxApiManager: each method forwards to WxApiManager's shared instance, so
 * both classes use the same IWXAPI object and the same stored thumbnail.
 */
package com.lb.duoduo.wxapi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 早期页面用的微信分享入口，与 WxApiManager 共用同一个 IWXAPI。
 */
public class WXUtil {
    private static WXUtil instance;

    public static synchronized WXUtil getInstance() {
        if (instance == null) {
            instance = new WXUtil();
        }
        return instance;
    }

    public IWXAPI getApi(Context context) {
        return WxApiManager.getInstance().getApi(context);
    }

    /** 启动时把应用注册到微信。 */
    public void registerApp(Activity activity) {
        // getApi registers the app with WeChat only when it first creates the API object; later
        // calls add nothing.
        getApi(activity);
    }

    public void setIcon(boolean recycle, Bitmap bitmap) {
        WxApiManager.getInstance().setThumbImage(recycle, bitmap);
    }

    /** scene 0 微信好友, 1 朋友圈 */
    public boolean shareAppData(Bundle params, int scene) {
        return WxApiManager.getInstance().shareWebpage(params, scene);
    }
}
