package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' marker icon factory.
 */
public class b {
    public static BitmapDescriptor a(int drawableId) {
        return new BitmapDescriptor(drawableId, 0, null);
    }
}
