package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.maps.android.geometry.Point;
import com.google.maps.android.projection.SphericalMercatorProjection;

/**
 * Stand-in for Google Play services' map projection: Mercator, 256 pixels around the world at
 * zoom 0, centred on the camera target in a view of the given size.
 */
public class Projection {
    private final SphericalMercatorProjection world;
    private final Point centre;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.world = new SphericalMercatorProjection(256 * Math.pow(2, camera.zoom));
        this.centre = world.toPoint(camera.target);
        this.width = width;
        this.height = height;
    }

    /** The screen point of a position, x then y. */
    public double[] toScreen(LatLng position) {
        Point p = world.toPoint(position);
        return new double[] { p.x - centre.x + width / 2.0, p.y - centre.y + height / 2.0 };
    }

    public LatLng fromScreen(double x, double y) {
        return world.toLatLng(new Point(centre.x + x - width / 2.0, centre.y + y - height / 2.0));
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(fromScreen(0, height), fromScreen(width, 0)));
    }
}
