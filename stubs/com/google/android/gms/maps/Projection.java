package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for Google Play services' map projection: Mercator, 256 pixels around the world at
 * zoom 0, centred on the camera target in a view of the given size.
 */
public class Projection {
    private final com.google.maps.android.c.b world;
    private final com.google.maps.android.c.a centre;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.world = new com.google.maps.android.c.b(256 * Math.pow(2, camera.b));
        this.centre = world.a(camera.a);
        this.width = width;
        this.height = height;
    }

    /** The screen point of a position, x then y. */
    public double[] toScreen(LatLng position) {
        com.google.maps.android.c.a p = world.a(position);
        return new double[] { p.a - centre.a + width / 2.0, p.b - centre.b + height / 2.0 };
    }

    public LatLng fromScreen(double x, double y) {
        return world.a(new com.google.maps.android.b.b(centre.a + x - width / 2.0, centre.b + y - height / 2.0));
    }

    public VisibleRegion a() {
        return new VisibleRegion(new LatLngBounds(fromScreen(0, height), fromScreen(width, 0)));
    }

    /** Stand-in for the visible region: e is its bounds. */
    public static class VisibleRegion {
        public final LatLngBounds e;

        VisibleRegion(LatLngBounds bounds) {
            e = bounds;
        }
    }
}
