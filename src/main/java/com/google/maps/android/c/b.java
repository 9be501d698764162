package com.google.maps.android.c;

import com.google.android.gms.maps.model.LatLng;

/**
 * Assumes a spherical earth for the projection
 */
public class b {
    /**
     * Width of the square world in projected units; x and y both run from 0 to this value.
     */
    final double a;

    public b(double worldWidth) {
        this.a = worldWidth;
    }

    public LatLng a(com.google.maps.android.b.b point) {
        double lng = (point.a / a - 0.5) * 360;
        double lat = 90 - Math.toDegrees(Math.atan(Math.exp(-(0.5 - (point.b / a)) * 2 * Math.PI)) * 2);
        return new LatLng(lat, lng);
    }

    /**
     * Longitude 0 maps to x = worldWidth / 2 and longitude 180 to worldWidth; latitudes north of
     * the equator give y below worldWidth / 2.
     */
    public a a(LatLng latLng) {
        // Mercator projection
        double x = latLng.longitude / 360 + 0.5;
        double sinY = Math.sin(Math.toRadians(latLng.latitude));
        // At latitude +90 or -90 sinY is 1 or -1, so y comes out infinite.
        double y = 0.5 * Math.log((1 + sinY) / (1 - sinY)) / -(2 * Math.PI) + 0.5;
        return new a(x * a, y * a);
    }
}
