/*
 * Holds the app's single WeChat API object and uses it for payment and for web-page sharing.
 * getApi creates and registers the API lazily on first use; shareWebpage depends on that call
 * having happened and returns false otherwise. setThumbImage stores a compressed thumbnail in
 * thumbData, and every later share attaches it until it is set again. Several methods are plain
 * aliases that forward to pay, setThumbImage or shareWebpage.
 */
package com.lb.duoduo.wxapi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.lb.duoduo.config.AppConfig;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享与支付。分享参数 Bundle: webpageUrl, title, description; scene 0 微信好友, 1 朋友圈。
 * 支付结果以 "pay result" 广播送出 (code 0 成功, -1 失败, -2 取消)。
 */
public class WxApiManager {
    public static final String ACTION_PAY_RESULT = "pay result";
    /** 微信支付商户号 */
    public static final String PARTNER_ID = "YOUR_WX_PARTNER_ID";
    private static final int THUMB_SIZE = 150;

    private static WxApiManager instance;
    private IWXAPI api;
    /**
     * JPEG bytes from the last setThumbImage call; null until then, so a share sent before it
     * carries no thumbnail.
     */
    private byte[] thumbData;

    public static synchronized WxApiManager getInstance() {
        if (instance == null) {
            instance = new WxApiManager();
        }
        return instance;
    }

    /**
     * The context matters only on the first call; later calls return the existing object whatever
     * context is passed.
     */
    public synchronized IWXAPI getApi(Context context) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, AppConfig.WX_APP_ID, true);
            api.registerApp(AppConfig.WX_APP_ID);
        }
        return api;
    }

    public IWXAPI getWxApi(Context context) {
        return getApi(context);
    }

    /** 订单由服务器生成并签名，这里只把它交给微信。 */
    public void pay(Context context, String prepayId, String nonceStr, String timeStamp, String sign) {
        PayReq req = new PayReq();
        req.appId = AppConfig.WX_APP_ID;
        req.partnerId = PARTNER_ID;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        IWXAPI wxApi = getApi(context);
        // Only failures to start the payment are broadcast here, with code -1: WeChat is not
        // installed, or sendReq refuses the request.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, "您还没有安装微信，请先下载安装", Toast.LENGTH_SHORT).show();
            context.sendBroadcast(new Intent(ACTION_PAY_RESULT).putExtra("code", -1));
        } else if (!wxApi.sendReq(req)) {
            context.sendBroadcast(new Intent(ACTION_PAY_RESULT).putExtra("code", -1));
        }
    }

    public void sendPayRequest(Context context, String prepayId, String nonceStr, String timeStamp, String sign) {
        pay(context, prepayId, nonceStr, timeStamp, sign);
    }

    /** 分享缩略图: 缩成 150x150 的 JPEG (不超过 32K)；recycle 为 true 时回收原图。 */
    public void setThumbImage(boolean recycle, Bitmap bitmap) {
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        // createScaledBitmap can return the source bitmap itself when it already has the target
        // size, and recycling it then would destroy the thumbnail too.
        if (recycle && thumb != bitmap) {
            bitmap.recycle();
        }
        int quality = 90;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Lowers JPEG quality by 15 per pass until the bytes fit WeChat's thumbnail limit. It
        // tries 90, 75, 60, 45, 30 and 15, then stops because quality reaches 0, keeping the
        // result at 15 whatever its size.
        do {
            out.reset();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 15;
        } while (out.size() > WXMediaMessage.THUMB_LENGTH_LIMIT && quality > 10);
        thumbData = out.toByteArray();
    }

    public void setShareImage(boolean recycle, Bitmap bitmap) {
        setThumbImage(recycle, bitmap);
    }

    public void setThumbBitmap(boolean recycle, Bitmap bitmap) {
        setThumbImage(recycle, bitmap);
    }

    /** 分享网页；没有微信或请求没送出时返回 false。 */
    public boolean shareWebpage(Bundle params, int scene) {
        // Returns false if getApi has not been called yet, because only getApi creates the API
        // object.
        if (api == null) {
            return false;
        }
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(params.getString("webpageUrl")));
        message.title = params.getString("title");
        message.description = params.getString("description");
        message.thumbData = thumbData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp gives each request its own transaction id.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // A scene of 1 sends to the timeline, and any other value sends to a chat session.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }

    public boolean shareWebPage(Bundle params, int scene) {
        return shareWebpage(params, scene);
    }

    public boolean share(Bundle params, int scene) {
        return shareWebpage(params, scene);
    }

    public boolean shareToWeixin(Bundle params, int scene) {
        return shareWebpage(params, scene);
    }
}
