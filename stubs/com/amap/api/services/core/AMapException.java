// Stand-in for AMap search SDK AMapException (1000 is the search callbacks' success code).
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    public static final int CODE_AMAP_CLIENT_IO_EXCEPTION = 1902;

    public AMapException(String message) {
        super(message);
    }
}
