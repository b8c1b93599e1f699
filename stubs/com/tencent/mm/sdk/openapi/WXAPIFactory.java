// Stand-in for the WeChat SDK WXAPIFactory: the API talks to the WeChat app (package com.tencent.mm) through the package manager and an explicit intent, so without that app installed nothing is sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    /** The WeChat app states the API level it supports in this meta-data entry. */
    public static final String SDK_VERSION_META = "com.tencent.mm.BuildInfo.OPEN_SDK_VERSION";
    public static final String ENTRY_ACTIVITY = "com.tencent.mm.plugin.base.stub.WXEntryActivity";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new IWXAPI() {
            private String registeredAppId = appId;

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                return info() != null;
            }

            @Override
            public int getWXAppSupportAPI() {
                ApplicationInfo info = info();
                return info == null || info.metaData == null ? 0 : info.metaData.getInt(SDK_VERSION_META, 0);
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled() || req == null || !req.checkArgs()) {
                    return false;
                }
                Bundle extras = new Bundle();
                req.toBundle(extras);
                extras.putString("_mmessage_appPackage", app.getPackageName());
                extras.putString("_wxapi_appid", registeredAppId);
                Intent intent = new Intent().setClassName(WECHAT_PACKAGE, ENTRY_ACTIVITY).putExtras(extras)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    app.startActivity(intent);
                    return true;
                } catch (RuntimeException e) {
                    return false;
                }
            }

            private ApplicationInfo info() {
                try {
                    return app.getPackageManager().getApplicationInfo(WECHAT_PACKAGE, PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            }
        };
    }
}
