// Stand-in for AMap Location SDK AMapLocationClientOption: accepts the options callers set; the stand-in client has no positioning for them to tune.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { return this; }
    public AMapLocationClientOption setNeedAddress(boolean b) { return this; }
    public AMapLocationClientOption setOnceLocation(boolean b) { return this; }
    public AMapLocationClientOption setWifiActiveScan(boolean b) { return this; }
    public AMapLocationClientOption setMockEnable(boolean b) { return this; }
    public AMapLocationClientOption setGpsFirst(boolean b) { return this; }
    public AMapLocationClientOption setInterval(long ms) { return this; }
}
