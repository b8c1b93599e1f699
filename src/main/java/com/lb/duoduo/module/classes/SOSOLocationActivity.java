/*
 * Runs in one of two modes, chosen by the "location" extra. With the extra, the send button is
 * hidden, answered is set, and the given LocationMessage is drawn on the map. Without it, a single
 * high-accuracy AMap fix builds a LocationMessage. The send button stays disabled until that fix
 * arrives, then hands the message to the callback RongCloudEvent holds and clears it. onDestroy
 * reports a failure only when nothing was answered and the screen is not being recreated.
 */
package com.lb.duoduo.module.classes;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.lb.duoduo.R;

import io.rong.imkit.RongIM;
import io.rong.message.LocationMessage;

/**
 * 位置消息。带 "location"（点开收到的位置消息）时在地图上标出该位置；否则定位当前位置，
 * 点“发送”后交给 RongCloudEvent 保存的位置回调，由会话发出。
 */
public class SOSOLocationActivity extends Activity implements View.OnClickListener, AMapLocationListener {
    private MapView mapView;
    private TextView tv_header_right, tv_address;
    private AMapLocationClient locationClient;
    private LocationMessage location;
    /**
     * True once the callback has been answered, or from the start in viewing mode where no answer
     * is owed; onDestroy reads it.
     */
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.de_ac_soso_map);
        mapView = (MapView) findViewById(R.id.mv_soso_map);
        tv_header_right = (TextView) findViewById(R.id.tv_header_right);
        tv_address = (TextView) findViewById(R.id.tv_soso_address);
        // MapView must receive the activity's lifecycle calls: onCreate here, then onResume,
        // onPause, onSaveInstanceState and onDestroy below.
        mapView.onCreate(savedInstanceState);
        findViewById(R.id.iv_header_left).setOnClickListener(this);
        tv_header_right.setOnClickListener(this);

        location = getIntent().getParcelableExtra("location");
        if (location != null) {
            tv_header_right.setVisibility(View.GONE);
            answered = true;
            show(location);
        } else {
            tv_header_right.setEnabled(false);
            locationClient = new AMapLocationClient(getApplicationContext());
            locationClient.setLocationListener(this);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setNeedAddress(true);
            // Asks for a single fix, with the address included so getAddress can fill the text.
            option.setOnceLocation(true);
            locationClient.setLocationOption(option);
            locationClient.startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A failed fix shows an error and leaves location null and the send button disabled.
        if (amapLocation == null || amapLocation.getErrorCode() != 0) {
            tv_address.setText("定位失败，请稍后再试");
            return;
        }
        String poi = amapLocation.getAddress();
        if (TextUtils.isEmpty(poi)) {
            // Fallback when no address came back: city, district and street joined together.
            poi = amapLocation.getCity() + amapLocation.getDistrict() + amapLocation.getStreet();
        }
        double lat = amapLocation.getLatitude();
        double lng = amapLocation.getLongitude();
        // 位置消息的缩略图：高德静态地图
        Uri img = Uri.parse("http://restapi.amap.example/v3/staticmap?zoom=16&size=240*240&location="
                + lng + "," + lat + "&markers=mid,,A:" + lng + "," + lat);
        // The thumbnail URI above gives longitude before latitude for both the centre and the
        // marker, while LocationMessage.obtain takes latitude first.
        location = LocationMessage.obtain(lat, lng, poi, img);
        show(location);
        tv_header_right.setEnabled(true);
    }

    private void show(LocationMessage m) {
        tv_address.setText(m.getPoi());
        LatLng latLng = new LatLng(m.getLat(), m.getLng());
        AMap map = mapView.getMap();
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16)));
        // Moves the camera to zoom 16 on the point and adds a marker with its info window open.
        // Each call adds another marker.
        map.addMarker(new MarkerOptions().position(latLng).title("位置").snippet(m.getPoi())).showInfoWindow();
    }

    @Override
    public void onClick(View v) {
        // Every click, back or send, ends in finish(). Send delivers only when both a callback and
        // a fix exist, and it clears the stored callback so it is not answered twice.
        if (v.getId() == R.id.tv_header_right) {
            RongIM.LocationProvider.LocationCallback callback = callback();
            if (callback != null && location != null) {
                answered = true;
                callback.onSuccess(location);
                RongCloudEvent.getInstance().setmLastLocationCallback(null);
            }
        }
        finish();
    }

    private static RongIM.LocationProvider.LocationCallback callback() {
        return RongCloudEvent.getInstance() == null ? null : RongCloudEvent.getInstance().getmLastLocationCallback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // 未发送就离开：告诉会话没有位置（旋转屏幕重建时回调留给新的界面）
        RongIM.LocationProvider.LocationCallback callback = callback();
        if (!answered && callback != null && !isChangingConfigurations()) {
            callback.onFailure("未选择位置");
            RongCloudEvent.getInstance().setmLastLocationCallback(null);
        }
        // locationClient exists only in picking mode.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        mapView.onDestroy();
        super.onDestroy();
    }
}
