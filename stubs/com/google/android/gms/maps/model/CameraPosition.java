package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' camera position: a the target, b the zoom.
 */
public class CameraPosition {
    public final LatLng a;
    public final float b;

    public CameraPosition(LatLng target, float zoom) {
        a = target;
        b = zoom;
    }
}
