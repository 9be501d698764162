/*
 * Immutable pair of double coordinates, fixed once the constructor runs.
 */
package com.google.maps.android.geometry;

/**
 * A point.
 */
public class Point {
    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
