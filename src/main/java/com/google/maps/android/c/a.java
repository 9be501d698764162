package com.google.maps.android.c;

/**
 * A point in the projection's units.
 */
public class a extends com.google.maps.android.b.b {
    public a(double x, double y) {
        super(x, y);
    }
}
