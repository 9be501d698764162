/*
 * Converts between latitude/longitude and flat coordinates on a square world of side worldWidth,
 * treating the earth as a sphere. toPoint and toLatLng are inverses: longitude -180..180 maps to x
 * 0..worldWidth, and northern latitudes give smaller y.
 */
package com.google.maps.android.projection;

import com.google.android.gms.maps.model.LatLng;

/**
 * Assumes a spherical earth for the projection
 */
public class SphericalMercatorProjection {
    final double worldWidth;

    public SphericalMercatorProjection(double worldWidth) {
        this.worldWidth = worldWidth;
    }

    public LatLng toLatLng(com.google.maps.android.geometry.Point point) {
        double lng = (point.x / worldWidth - 0.5) * 360;
        double lat = 90 - Math.toDegrees(Math.atan(Math.exp(-(0.5 - (point.y / worldWidth)) * 2 * Math.PI)) * 2);
        return new LatLng(lat, lng);
    }

    public Point toPoint(LatLng latLng) {
        // Mercator projection
        double x = latLng.longitude / 360 + 0.5;
        double sinY = Math.sin(Math.toRadians(latLng.latitude));
        // At latitude 90 sinY is 1, so the log diverges and y becomes negative infinity.
        double y = 0.5 * Math.log((1 + sinY) / (1 - sinY)) / -(2 * Math.PI) + 0.5;
        return new Point(x * worldWidth, y * worldWidth);
    }
}
