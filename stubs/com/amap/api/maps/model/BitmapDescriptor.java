// Stand-in for AMap 3D map SDK BitmapDescriptor: the marker icon (here only its hue).
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
