package com.google.maps.android.b;

/**
 * A point: a is x, b is y.
 */
public class b {
    public final double a;
    public final double b;

    public b(double x, double y) {
        this.a = x;
        this.b = y;
    }
}
