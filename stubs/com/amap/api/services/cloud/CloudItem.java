// Stand-in for AMap search SDK CloudItem: one row of a cloud table.
package com.amap.api.services.cloud;

public class CloudItem {
    private final String id;

    public CloudItem(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }
}
