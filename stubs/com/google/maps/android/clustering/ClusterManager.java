package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.geometry.Bounds;
import com.google.maps.android.projection.SphericalMercatorProjection;
import com.google.maps.android.quadtree.PointQuadTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the map clustering library's cluster manager. It groups its items with the
 * project's quadtree over its Mercator projection: at the current zoom, the items within 100
 * pixels of an item not yet grouped form that item's group. The renderer shows the groups, and a
 * marker click reaches it.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnMarkerClickListener {

    /** Stand-in for the library's item info-window listener. */
    public interface OnClusterItemInfoWindowClickListener<T> {
        void onClusterItemInfoWindowClick(T item);
    }

    private static final double DISTANCE_PIXELS = 100;

    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private float clusteredZoom = -1;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        this.renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public void clearItems() {
        items.clear();
    }

    public void addItem(T item) {
        items.add(item);
    }

    /** Groups the items at the map's zoom and has the renderer show the groups. */
    public void cluster() {
        clusteredZoom = map.getCameraPosition().zoom;
        renderer.show(group(clusteredZoom));
    }

    /** Camera idle: groups again when the zoom has changed. */
    public void onCameraIdle() {
        if (map.getCameraPosition().zoom != clusteredZoom) cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return renderer.click(marker);
    }

    private static class Point<T> implements PointQuadTree.Item {
        final T item;
        final com.google.maps.android.projection.Point point;

        Point(T item, com.google.maps.android.projection.Point point) {
            this.item = item;
            this.point = point;
        }

        @Override
        public com.google.maps.android.geometry.Point getPoint() {
            return point;
        }
    }

    List<List<T>> group(float zoom) {
        SphericalMercatorProjection projection = new SphericalMercatorProjection(1);
        PointQuadTree<Point<T>> tree = new PointQuadTree<>(0, 1, 0, 1);
        List<Point<T>> points = new ArrayList<>();
        for (T item : items) {
            Point<T> p = new Point<>(item, projection.toPoint(item.getPosition()));
            points.add(p);
            tree.add(p);
        }
        double span = DISTANCE_PIXELS / (256 * Math.pow(2, zoom)) / 2;
        Set<Point<T>> grouped = new HashSet<>();
        List<List<T>> groups = new ArrayList<>();
        for (Point<T> p : points) {
            if (grouped.contains(p)) continue;
            Collection<Point<T>> near = tree.search(new Bounds(
                    p.point.x - span, p.point.x + span, p.point.y - span, p.point.y + span));
            List<T> group = new ArrayList<>();
            group.add(p.item);
            grouped.add(p);
            for (Point<T> q : near) {
                if (grouped.add(q)) group.add(q.item);
            }
            groups.add(group);
        }
        return groups;
    }
}
