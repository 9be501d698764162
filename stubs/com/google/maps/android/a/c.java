package com.google.maps.android.a;

import android.content.Context;

import com.google.maps.android.c.b;
import com.google.maps.android.d.a;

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
public class c<T extends b_2> implements com.google.android.gms.maps.c.d {

    /** Stand-in for the library's item info-window listener. */
    public interface e<T> {
        void a(T item);
    }

    private static final double DISTANCE_PIXELS = 100;

    private final com.google.android.gms.maps.c map;
    private final List<T> items = new ArrayList<>();
    private com.google.maps.android.a.b.b<T> renderer;
    private float clusteredZoom = -1;

    public c(Context context, com.google.android.gms.maps.c map) {
        this.map = map;
        this.renderer = new com.google.maps.android.a.b.b<>(context, map, this);
    }

    public void a(com.google.maps.android.a.b.b<T> renderer) {
        this.renderer = renderer;
    }

    public void e() {
        items.clear();
    }

    public void a(T item) {
        items.add(item);
    }

    /** Groups the items at the map's zoom and has the renderer show the groups. */
    public void f() {
        clusteredZoom = map.a().b;
        renderer.show(group(clusteredZoom));
    }

    /** Camera idle: groups again when the zoom has changed. */
    public void a() {
        if (map.a().b != clusteredZoom) f();
    }

    @Override
    public boolean a(com.google.android.gms.maps.model.c marker) {
        return renderer.click(marker);
    }

    private static class Point<T> implements a.a_2 {
        final T item;
        final com.google.maps.android.c.a point;

        Point(T item, com.google.maps.android.c.a point) {
            this.item = item;
            this.point = point;
        }

        @Override
        public com.google.maps.android.b.b d() {
            return point;
        }
    }

    List<List<T>> group(float zoom) {
        b projection = new b(1);
        a<Point<T>> tree = new a<>(0, 1, 0, 1);
        List<Point<T>> points = new ArrayList<>();
        for (T item : items) {
            Point<T> p = new Point<>(item, projection.a(item.a()));
            points.add(p);
            tree.a(p);
        }
        double span = DISTANCE_PIXELS / (256 * Math.pow(2, zoom)) / 2;
        Set<Point<T>> grouped = new HashSet<>();
        List<List<T>> groups = new ArrayList<>();
        for (Point<T> p : points) {
            if (grouped.contains(p)) continue;
            Collection<Point<T>> near = tree.a(new com.google.maps.android.b.a(
                    p.point.a - span, p.point.a + span, p.point.b - span, p.point.b + span));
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
