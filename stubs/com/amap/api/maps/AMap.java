// Stand-in for AMap 3D map SDK AMap: keeps camera and markers; with no map renderer it draws only the shown info window (the adapter's view, else title and snippet) in the MapView.
package com.amap.api.maps;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap implements Marker.Host {
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker shownMarker;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
        shownMarker = null;
        render();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
        render();
    }

    @Override
    public void showInfoWindow(Marker marker) {
        shownMarker = marker;
        render();
    }

    private void render() {
        mapView.removeAllViews();
        if (shownMarker == null || !markers.contains(shownMarker)) {
            return;
        }
        // Only getInfoWindow is asked here; when it gives null the stub shows plain title and
        // snippet, whereas the real map next asks getInfoContents.
        View window = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(shownMarker) : null;
        if (window == null) {
            TextView text = new TextView(mapView.getContext());
            text.setText(shownMarker.getTitle() + "\n" + shownMarker.getSnippet());
            window = text;
        }
        mapView.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
