// Stand-in for AMap search SDK CloudItemDetail (the answer to a single-row search, which the app never makes).
package com.amap.api.services.cloud;

public class CloudItemDetail extends CloudItem {
    public CloudItemDetail(String id) {
        super(id);
    }
}
