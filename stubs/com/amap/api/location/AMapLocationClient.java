// Stand-in for AMap Location SDK AMapLocationClient: the host has no positioning, so a start answers once, on the main thread, with the location a test fixed or with "no fix" (error 13).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static AMapLocation fixedLocation;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    /** Test hook: the location every client answers with from now on; null means no fix. */
    public static void setFixedLocation(AMapLocation location) {
        fixedLocation = location;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        started = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onLocationChanged(currentLocation());
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    private static AMapLocation currentLocation() {
        AMapLocation fixed = fixedLocation;
        if (fixed != null) {
            fixed.setTime(System.currentTimeMillis());
            return fixed;
        }
        AMapLocation none = new AMapLocation("lbs");
        none.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        none.setErrorInfo("定位失败，无法获取有效定位依据");
        return none;
    }
}
