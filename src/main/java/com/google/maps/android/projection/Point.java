package com.google.maps.android.projection;

/**
 * A point in the projection's units.
 */
public class Point extends com.google.maps.android.geometry.Point {
    public Point(double x, double y) {
        super(x, y);
    }
}
