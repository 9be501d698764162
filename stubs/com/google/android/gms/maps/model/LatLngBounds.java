package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' map bounds: a is the south-west corner, b the north-east.
 */
public class LatLngBounds {
    public final LatLng a;
    public final LatLng b;

    public LatLngBounds(LatLng southWest, LatLng northEast) {
        a = southWest;
        b = northEast;
    }
}
