package com.lb.duoduo.module.map;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.b;
import com.amap.api.maps.MapView;
import com.amap.api.maps.e;
import com.amap.api.maps.g;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.c;
import com.amap.api.maps.model.i;
import com.amap.api.services.core.LatLonPoint;
import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.StringUtils;
import com.lb.duoduo.module.BaseActivity;
import com.lidroid.xutils.util.LogUtils;

/**
 * Shows the place given by the intent extras "coordinate", "title" and "address" under one marker.
 * The header falls back to "地图" when there is no title.
 */
public class MapViewActivity extends BaseActivity implements b,
        com.amap.api.maps.a.b, g,
        com.amap.api.services.geocoder.b.a {

    private MapView mapView;
    private com.amap.api.maps.a aMap;
    private com.amap.api.location.a locationClient;
    private AMapLocationClientOption locationOption;
    private i marker;
    private LatLng latLng;
    private TextView titleView, addressView;
    private g.a locationListener;
    private String title, address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_view);
        mapView = (MapView) findViewById(R.id.map);
        mapView.a(savedInstanceState);
        initMap();

    }

    private void initMap() {
        Intent intent = getIntent();
        String info = intent.getStringExtra("coordinate");
        title = intent.getStringExtra("title");
        // The coordinate extra is "longitude,latitude": index 0 is the longitude and index 1 the
        // latitude.
        String[] coodinate = info.split(",");
        address = getIntent().getStringExtra("address");
        // These defaults are used when the extra has fewer than two comma-separated parts.
        double latitude = 39.964541, longitude = 116.465408;
        if (coodinate != null && coodinate.length > 1) {
            latitude = Double.parseDouble(coodinate[1]);
            longitude = Double.parseDouble(coodinate[0]);
        }
        LogUtils.i("-----latitude-------::" + latitude);
        LogUtils.i("-----longitude-------::" + longitude);

        // The camera and the marker are set up only the first time, while aMap is still null.
        if (aMap == null) {
            latLng = new LatLng(latitude, longitude);
            aMap = mapView.getMap();

            // 自定义放大级别
            com.amap.api.maps.d cameraUpdate = e.a(new CameraPosition.a()
                    .a(14.0F).a(
                            latLng).a());
            aMap.a(cameraUpdate);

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
        aMap.a(this);
    }

    private void addMarker(LatLng latlng) {
        marker = aMap.a(new MarkerOptions()
                .a(latlng)
                .a(title)
                .b(address)
                .a(c.a(210.0F)).b(
                        false));

        marker.g();
    }

    @Override
    public View a(i marker) {
        View infoWindow = getLayoutInflater().inflate(
                R.layout.item_map_view, null);
        fillInfoWindow(marker, infoWindow);
        return infoWindow;
    }

    /**
     * Besides filling the view, this also overwrites the title and address fields with the
     * marker's values.
     */
    private void fillInfoWindow(i marker, View v) {
        titleView = (TextView) v
                .findViewById(R.id.tv_map_title);
        addressView = (TextView) v
                .findViewById(R.id.tv_map_address);
        title = marker.e();
        address = marker.f();
        // The texts are set only when at least one of the two is non-null; otherwise the layout's
        // own text stays.
        if (title != null || address != null) {
            titleView.setText(title);
            addressView.setText(address);
        }
    }


    @Override
    public View b(i marker) {
        return new View(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.a();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.b();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.b(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.c();
        if (aMap != null) {
            aMap.a();
        }
    }

    /**
     * The client is created only once, and later calls just replace locationListener.
     */
    @Override
    public void a(g.a listener) {
        locationListener = listener;
        if (locationClient == null) {
            locationClient = new com.amap.api.location.a(this);
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.a(this);
            // 设置为高精度定位模式
            locationOption
                    .a(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            locationClient.a(locationOption);
            locationClient.a();
        }
    }

    @Override
    public void a() {
        locationListener = null;
        if (locationClient != null) {
            locationClient.b();
            locationClient.e();
        }
        // Nulling the client here lets the next call to a(g.a) build a new one.
        locationClient = null;
    }

    // 定位结果的回调方法
    @Override
    public void a(AMapLocation amapLocation) {
        // Checking the listener drops results that arrive after a() has cleared it.
        if (locationListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.b() == 0) {
                locationListener.a(amapLocation);
                startGeocode();
            } else {
                Log.e("AmapErr", "定位失败," + amapLocation.b() + ": "
                        + amapLocation.c());
            }
        }
    }

    private void startGeocode() {
        com.amap.api.services.geocoder.b geocodeSearch = new com.amap.api.services.geocoder.b(
                this);
        LatLonPoint lp = new LatLonPoint(39.967324,
                116.463683);
        com.amap.api.services.geocoder.c query = new com.amap.api.services.geocoder.c(lp, 500.0F,
                "autonavi");
        geocodeSearch.b(query);
        geocodeSearch.a(this);
    }

    @Override
    public void a(com.amap.api.services.geocoder.d result, int rCode) {
        if (rCode == 1000) {
            if (result != null && result.a() != null) {
                result.a().a();
            }
        }
    }

    @Override
    public void a(com.amap.api.services.geocoder.a result, int rCode) {

    }

}
