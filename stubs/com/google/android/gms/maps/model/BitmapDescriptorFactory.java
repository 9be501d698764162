package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' marker icon factory.
 */
public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int drawableId) {
        return new BitmapDescriptor(drawableId, 0, null);
    }
}
