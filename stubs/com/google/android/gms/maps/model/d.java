package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' marker options: position, title, snippet and icon.
 */
public class d {
    public LatLng position;
    public String title;
    public String snippet;
    public BitmapDescriptor icon = BitmapDescriptor.disc(0xffcc0000, null);

    public d position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public d a(BitmapDescriptor descriptor) {
        icon = descriptor;
        return this;
    }
}
