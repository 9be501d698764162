package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' marker options: position, title, snippet and icon.
 */
public class MarkerOptions {
    public LatLng position;
    public String title;
    public String snippet;
    public BitmapDescriptor icon = BitmapDescriptor.disc(0xffcc0000, null);

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor descriptor) {
        icon = descriptor;
        return this;
    }
}
