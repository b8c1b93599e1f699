// Stand-in for AMap 3D map SDK Marker: a placed marker; showing its info window asks the map to draw it.
package com.amap.api.maps.model;

public final class Marker {
    /** Called when the marker's info window is to be shown. */
    public interface Host {
        void showInfoWindow(Marker marker);
    }

    private final MarkerOptions options;
    private final Host host;

    public Marker(MarkerOptions options, Host host) {
        this.options = options;
        this.host = host;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }
}
