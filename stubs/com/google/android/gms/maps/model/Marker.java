package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' map marker: what its options gave it when it was added.
 */
public class Marker {
    public final LatLng position;
    public final String title;
    public final String snippet;
    public final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
    }
}
