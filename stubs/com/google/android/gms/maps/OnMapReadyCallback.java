package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' map-ready callback.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
