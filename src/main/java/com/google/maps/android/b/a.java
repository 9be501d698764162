package com.google.maps.android.b;

/**
 * An axis-aligned box: a minX, b minY, c maxX, d maxY, e and f its centre. Edges count as inside.
 */
public class a {
    public final double a;
    public final double b;
    public final double c;
    public final double d;
    public final double e;
    public final double f;

    public a(double minX, double maxX, double minY, double maxY) {
        this.a = minX;
        this.b = minY;
        this.c = maxX;
        this.d = maxY;
        this.e = (minX + maxX) / 2;
        this.f = (minY + maxY) / 2;
    }

    public boolean a(double x, double y) {
        return a <= x && x <= c && b <= y && y <= d;
    }

    public boolean a(com.google.maps.android.b.b point) {
        return a(point.a, point.b);
    }

    /**
     * True when the two boxes overlap.
     */
    public boolean a(a bounds) {
        return bounds.a < c && a < bounds.c && bounds.b < d && b < bounds.d;
    }

    /**
     * True when the given box lies wholly inside this one.
     */
    public boolean b(a bounds) {
        return bounds.a >= a && bounds.c <= c && bounds.b >= b && bounds.d <= d;
    }
}
