// Stand-in for Google Play services' com.google.android.gms.maps.GoogleMap. Nothing is rendered: it
// keeps the markers, the camera and the listeners, and writes the marker titles and the camera into
// the plain TextView of its SupportMapFragment. The loaded callback runs once that view is attached.
// Test hooks: getMarkers() and performMarkerClick(Marker), besides the SDK's getCameraPosition()
// and isMyLocationEnabled().
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    private final List<Marker> markers = new ArrayList<Marker>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private boolean myLocationEnabled;
    private OnMapLoadedCallback loadedCallback;
    private OnMarkerClickListener markerClickListener;
    private boolean loaded;
    private final TextView view;

    /** Made by SupportMapFragment, which shows the map in this view. */
    GoogleMap(TextView view) {
        this.view = view;
        render();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        /** True when the click is consumed; false lets the map centre on the marker. */
        boolean onMarkerClick(Marker marker);
    }

    /** Called once the map has loaded; if it already has, on the next main-thread turn. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dispatchLoaded();
                }
            });
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        render();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        camera = new CameraPosition(update.target, update.zoom);
        render();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Test hook: the markers added so far, in order. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /**
     * Test hook: a tap on the marker. The listener is asked first; unless it consumes the click the
     * camera centres on the marker, keeping the zoom.
     */
    public boolean performMarkerClick(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return true;
        }
        moveCamera(new CameraUpdate(marker.getPosition(), camera.zoom));
        return false;
    }

    /** SupportMapFragment: the view is attached, so the map counts as loaded. */
    void onViewReady() {
        loaded = true;
        dispatchLoaded();
    }

    private void dispatchLoaded() {
        OnMapLoadedCallback callback = loadedCallback;
        loadedCallback = null; // once, as in the SDK
        if (callback != null) {
            callback.onMapLoaded();
        }
    }

    private void render() {
        StringBuilder text = new StringBuilder("Map camera: ")
                .append(camera.target.latitude).append(", ").append(camera.target.longitude)
                .append(" zoom ").append(camera.zoom);
        for (Marker m : markers) {
            text.append('\n').append(m.getTitle());
        }
        view.setText(text);
    }
}
