// Stand-in for AMap search SDK GeocodeSearch: reverse geocoding as GET /v3/geocode/regeo on the REST stand-in host; reply {"regeocode":{"formatted_address":..}}, none means no address.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.RestClient;

import org.json.JSONObject;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        String url = "/v3/geocode/regeo?location=" + RestClient.lonLat(query.point) + "&radius=" + (int) query.radius
                + "&coordsys=" + RestClient.enc(query.latLonType);
        RestClient.get(url, (reply, code) -> {
            JSONObject regeo = reply == null ? null : reply.optJSONObject("regeocode");
            // Only formatted_address is read; the real address also gives province, city, district
            // and nearby places.
            RegeocodeAddress address = regeo == null ? null : new RegeocodeAddress(regeo.optString("formatted_address"));
            if (listener != null) {
                listener.onRegeocodeSearched(new RegeocodeResult(address), code);
            }
        });
    }
}
