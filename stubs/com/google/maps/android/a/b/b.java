package com.google.maps.android.a.b;

import android.content.Context;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.d;
import com.google.maps.android.a.b_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the map clustering library's default renderer. A group of at least the minimum
 * size shows as one marker in a(size)'s colour with its count; a smaller group shows its items'
 * markers, each dressed by a(item, options). A click on an item's marker reaches the item
 * listener.
 */
public class b<T extends b_2> {
    private final com.google.android.gms.maps.c map;
    private int minClusterSize = 4;
    private com.google.maps.android.a.c.e<T> itemListener;
    private final List<com.google.android.gms.maps.model.c> markers = new ArrayList<>();
    private final Map<com.google.android.gms.maps.model.c, T> itemMarkers = new HashMap<>();

    public b(Context context, com.google.android.gms.maps.c map, com.google.maps.android.a.c<T> manager) {
        this.map = map;
    }

    public void c(int minClusterSize) {
        this.minClusterSize = minClusterSize;
    }

    protected int a(int size) {
        return 0xff0099cc;
    }

    protected void a(T item, d markerOptions) {
    }

    public void a(com.google.maps.android.a.c.e<T> listener) {
        itemListener = listener;
    }

    public void show(List<List<T>> groups) {
        for (com.google.android.gms.maps.model.c m : markers) map.remove(m);
        markers.clear();
        itemMarkers.clear();
        for (List<T> group : groups) {
            if (group.size() >= minClusterSize) {
                double lat = 0, lng = 0;
                for (T item : group) {
                    lat += item.a().latitude;
                    lng += item.a().longitude;
                }
                d options = new d().position(new LatLng(lat / group.size(), lng / group.size()))
                        .a(BitmapDescriptor.disc(a(group.size()), Integer.toString(group.size())));
                markers.add(map.a(options));
            } else {
                for (T item : group) {
                    d options = new d().position(item.a());
                    options.title = item.b();
                    options.snippet = item.c();
                    a(item, options);
                    com.google.android.gms.maps.model.c marker = map.a(options);
                    markers.add(marker);
                    itemMarkers.put(marker, item);
                }
            }
        }
    }

    /** True when the marker is an item's and the item listener took it. */
    public boolean click(com.google.android.gms.maps.model.c marker) {
        T item = itemMarkers.get(marker);
        if (item == null || itemListener == null) return false;
        itemListener.a(item);
        return true;
    }
}
