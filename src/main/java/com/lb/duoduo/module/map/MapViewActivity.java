/*
 * Shows one location on an AMap MapView. The location comes from the "coordinate", "title" and
 * "address" intent extras, and is drawn as a marker whose info window is a custom layout. Activity
 * lifecycle calls are forwarded to the MapView, as the map SDK requires. As a LocationSource,
 * activate starts a high-accuracy location client, and deactivate stops it and releases it. Each
 * successful fix is passed to the map's listener and then starts an asynchronous reverse-geocode
 * query.
 */
package com.lb.duoduo.module.map;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.StringUtils;
import com.lb.duoduo.module.BaseActivity;
import com.lidroid.xutils.util.LogUtils;

public class MapViewActivity extends BaseActivity implements AMapLocationListener,
        com.amap.api.maps.AMap.InfoWindowAdapter, LocationSource,
        com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener {

    private MapView mapView;
    private com.amap.api.maps.AMap aMap;
    private com.amap.api.location.AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private Marker marker;
    /**
     * The marker position; it is set only on the first pass through initMap, when aMap is still
     * null.
     */
    private LatLng latLng;
    private TextView titleView, addressView;
    private LocationSource.OnLocationChangedListener locationListener;
    /**
     * Filled from the intent and used for the marker; fillInfoWindow overwrites both with the
     * marker's title and snippet.
     */
    private String title, address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_view);
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before getMap is used in initMap.
        mapView.onCreate(savedInstanceState);
        initMap();

    }

    private void initMap() {
        Intent intent = getIntent();
        String info = intent.getStringExtra("coordinate");
        title = intent.getStringExtra("title");
        // The coordinate is read as "longitude,latitude". For example, "116.4,39.9" gives a
        // latitude of 39.9 and a longitude of 116.4.
        String[] coodinate = info.split(",");
        address = getIntent().getStringExtra("address");
        // These defaults are used when the string has fewer than two comma-separated parts.
        double latitude = 39.964541, longitude = 116.465408;
        if (coodinate != null && coodinate.length > 1) {
            latitude = Double.parseDouble(coodinate[1]);
            longitude = Double.parseDouble(coodinate[0]);
        }
        LogUtils.i("-----latitude-------::" + latitude);
        LogUtils.i("-----longitude-------::" + longitude);

        if (aMap == null) {
            latLng = new LatLng(latitude, longitude);
            aMap = mapView.getMap();

            // 自定义放大级别
            com.amap.api.maps.CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .zoom(14.0F).target(
                            latLng).build());
            // The camera is centred on the point at zoom 14 before the marker is added.
            aMap.moveCamera(cameraUpdate);

            addMarker(latLng);
        }
        ImageView backButton = (ImageView) findViewById(R.id.iv_header_left);
        TextView titleView = (TextView) findViewById(R.id.tv_header_center);
        if (StringUtils.isEmpty(title)) {
            titleView.setText("地图");
        } else {
            titleView.setText(title);
        }
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Installed after the marker has already shown its window; getInfoWindow below builds the
        // view that AMap displays.
        aMap.setInfoWindowAdapter(this);
    }

    private void addMarker(LatLng latlng) {
        marker = aMap.addMarker(new MarkerOptions()
                .position(latlng)
                .title(title)
                .snippet(address)
                .icon(BitmapDescriptorFactory.defaultMarker(210.0F)).draggable(
                        false));

        // Opens the info window at once, so the title and address show without a tap.
        marker.showInfoWindow();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = getLayoutInflater().inflate(
                R.layout.item_map_view, null);
        fillInfoWindow(marker, infoWindow);
        return infoWindow;
    }

    private void fillInfoWindow(Marker marker, View v) {
        titleView = (TextView) v
                .findViewById(R.id.tv_map_title);
        addressView = (TextView) v
                .findViewById(R.id.tv_map_address);
        title = marker.getTitle();
        address = marker.getSnippet();
        // Text is set when either value is non-null; a null one is set as is.
        if (title != null || address != null) {
            titleView.setText(title);
            addressView.setText(address);
        }
    }


    @Override
    public View getInfoContents(Marker marker) {
        // An empty placeholder view is returned for the contents callback, because the full window
        // comes from getInfoWindow.
        return new View(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map is cleared only if it was obtained, which happens in initMap.
        mapView.onDestroy();
        if (aMap != null) {
            aMap.clear();
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        locationListener = listener;
        if (locationClient == null) {
            locationClient = new com.amap.api.location.AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置为高精度定位模式
            locationOption
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Nulling the client here lets the next call to activate build a new one.
        locationClient = null;
    }

    // 定位结果的回调方法
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Checking the listener drops results that arrive after deactivate() has cleared it.
        if (locationListener != null && amapLocation != null) {
            // Error code 0 is treated as success; any other code is logged with its message and
            // not passed to the map.
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                locationListener.onLocationChanged(amapLocation);
                startGeocode();
            } else {
                Log.e("AmapErr", "定位失败," + amapLocation.getErrorCode() + ": "
                        + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Builds a reverse-geocode query for the constant point below, with a radius of 500 and the
     * "autonavi" coordinate type. The result comes back asynchronously in onRegeocodeSearched.
     */
    private void startGeocode() {
        com.amap.api.services.geocoder.GeocodeSearch geocodeSearch = new com.amap.api.services.geocoder.GeocodeSearch(
                this);
        LatLonPoint lp = new LatLonPoint(39.967324,
                116.463683);
        com.amap.api.services.geocoder.RegeocodeQuery query = new com.amap.api.services.geocoder.RegeocodeQuery(lp, 500.0F,
                "autonavi");
        geocodeSearch.getFromLocationAsyn(query);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    @Override
    public void onRegeocodeSearched(com.amap.api.services.geocoder.RegeocodeResult result, int rCode) {
        // Only rCode 1000 with a non-null address gets as far as reading the formatted address.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null) {
                result.getRegeocodeAddress().getFormatAddress();
            }
        }
    }

    @Override
    public void onGeocodeSearched(com.amap.api.services.geocoder.GeocodeResult result, int rCode) {

    }

}
