package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' map: a camera, markers and listeners, shown by a plain
 * MapView. Camera moves take effect at once; move-started is reported then, idle later through the
 * main looper.
 */
public class GoogleMap {
    public interface OnCameraIdleListener { void onCameraIdle(); }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }

    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }

    public interface OnMyLocationButtonClickListener { boolean onMyLocationButtonClick(); }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings;
    final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraIdleListener idleListener;
    private OnCameraMoveStartedListener moveStartedListener;
    private OnInfoWindowClickListener infoWindowListener;
    private OnMarkerClickListener markerListener;
    private OnMyLocationButtonClickListener myLocationButtonListener;

    GoogleMap(MapView view) {
        this.view = view;
        this.uiSettings = new UiSettings(view);
    }

    public void moveCamera(CameraUpdate update) {
        move(update.position, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    void move(CameraPosition update, int reason) {
        camera = update;
        view.invalidate();
        if (moveStartedListener != null) moveStartedListener.onCameraMoveStarted(reason);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (idleListener != null) idleListener.onCameraIdle();
            }
        });
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getMapWidth(), view.getMapHeight());
    }

    /** The my-location layer: this map draws no location dot. */
    public void setMyLocationEnabled(boolean myLocation) {
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        moveStartedListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /**
     * Play services' GoogleMap has no remove or getMarkers methods; there a marker is removed
     * through Marker.remove().
     */
    public void remove(Marker marker) {
        markers.remove(marker);
        view.invalidate();
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /**
     * A tap on a marker: the marker-click listener first, then, unless it consumed the tap, the
     * info-window-click listener.
     */
    void clickMarker(Marker marker) {
        // Unlike Play services, where an unconsumed marker tap centres the camera and opens the
        // info window, and the info-window listener fires only on a later tap of that window.
        if (markerListener != null && markerListener.onMarkerClick(marker)) return;
        if (infoWindowListener != null) infoWindowListener.onInfoWindowClick(marker);
    }

    /**
     * The my-location button: its listener, and unless that consumed it, a move to the last fix.
     */
    void clickMyLocation(android.location.Location fix) {
        if (myLocationButtonListener != null && myLocationButtonListener.onMyLocationButtonClick())
            return;
        if (fix != null)
            move(new CameraPosition(new LatLng(fix.getLatitude(), fix.getLongitude()), camera.zoom),
                    OnCameraMoveStartedListener.REASON_API_ANIMATION);
    }
}
