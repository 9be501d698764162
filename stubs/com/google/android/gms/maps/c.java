package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' map: a camera, markers and listeners, shown by a plain
 * MapView. Camera moves take effect at once; move-started is reported then, idle later through the
 * main looper.
 */
public class c {
    public interface a { void a(); }

    public interface b { void a(int reason); }

    public interface c_2 { void a(com.google.android.gms.maps.model.c marker); }

    public interface d { boolean a(com.google.android.gms.maps.model.c marker); }

    public interface e { boolean a(); }

    public static final int REASON_GESTURE = 1;
    public static final int REASON_API_ANIMATION = 2;
    public static final int REASON_DEVELOPER_ANIMATION = 3;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings;
    final List<com.google.android.gms.maps.model.c> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private a idleListener;
    private b moveStartedListener;
    private c_2 infoWindowListener;
    private d markerListener;
    private e myLocationButtonListener;

    c(MapView view) {
        this.view = view;
        this.uiSettings = new UiSettings(view);
    }

    public void a(CameraPosition update) {
        move(update, REASON_DEVELOPER_ANIMATION);
    }

    void move(CameraPosition update, int reason) {
        camera = update;
        view.invalidate();
        if (moveStartedListener != null) moveStartedListener.a(reason);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (idleListener != null) idleListener.a();
            }
        });
    }

    public CameraPosition a() {
        return camera;
    }

    public UiSettings b() {
        return uiSettings;
    }

    public Projection c() {
        return new Projection(camera, view.getMapWidth(), view.getMapHeight());
    }

    /** The my-location layer: this map draws no location dot. */
    public void a(boolean myLocation) {
    }

    public void a(a listener) {
        idleListener = listener;
    }

    public void a(b listener) {
        moveStartedListener = listener;
    }

    public void a(c_2 listener) {
        infoWindowListener = listener;
    }

    public void a(d listener) {
        markerListener = listener;
    }

    public void a(e listener) {
        myLocationButtonListener = listener;
    }

    public com.google.android.gms.maps.model.c a(com.google.android.gms.maps.model.d options) {
        com.google.android.gms.maps.model.c marker = new com.google.android.gms.maps.model.c(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void remove(com.google.android.gms.maps.model.c marker) {
        markers.remove(marker);
        view.invalidate();
    }

    public List<com.google.android.gms.maps.model.c> getMarkers() {
        return new ArrayList<>(markers);
    }

    /**
     * A tap on a marker: the marker-click listener first, then, unless it consumed the tap, the
     * info-window-click listener.
     */
    void clickMarker(com.google.android.gms.maps.model.c marker) {
        if (markerListener != null && markerListener.a(marker)) return;
        if (infoWindowListener != null) infoWindowListener.a(marker);
    }

    /**
     * The my-location button: its listener, and unless that consumed it, a move to the last fix.
     */
    void clickMyLocation(android.location.Location fix) {
        if (myLocationButtonListener != null && myLocationButtonListener.a()) return;
        if (fix != null)
            move(new CameraPosition(new LatLng(fix.getLatitude(), fix.getLongitude()), camera.b),
                    REASON_API_ANIMATION);
    }
}
