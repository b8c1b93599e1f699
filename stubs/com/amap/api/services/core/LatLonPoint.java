// Stand-in for AMap search SDK LatLonPoint.
package com.amap.api.services.core;

public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** "lng,lat" as the REST calls write a point. */
    String toLonLat() {
        return longitude + "," + latitude;
    }

    /** Parses a REST "lng,lat" string; null when it is not one. */
    static LatLonPoint parseLonLat(String text) {
        String[] parts = text == null ? new String[0] : text.split(",");
        try {
            return parts.length == 2 ? new LatLonPoint(Double.parseDouble(parts[1]), Double.parseDouble(parts[0])) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
