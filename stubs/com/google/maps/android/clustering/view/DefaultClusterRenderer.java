/*
 * Removes the previous markers and adds the new ones at once, where the library's renderer works
 * in the background and animates. getColor gives one colour whatever the size, not the library's
 * shade by size. A plain tap on an item's marker reaches the info-window listener, which the
 * library calls only for a tap on the info window.
 */
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the map clustering library's default renderer. A group of at least the minimum
 * size shows as one marker in getColor(size)'s colour with its count; a smaller group shows its
 * items' markers, each dressed by onBeforeClusterItemRendered(item, options). A click on an
 * item's marker reaches the item listener.
 */
public class DefaultClusterRenderer<T extends ClusterItem> {
    private final GoogleMap map;
    private int minClusterSize = 4;
    private ClusterManager.OnClusterItemInfoWindowClickListener<T> itemListener;
    private final List<Marker> markers = new ArrayList<>();
    private final Map<Marker, T> itemMarkers = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> manager) {
        this.map = map;
    }

    public void setMinClusterSize(int minClusterSize) {
        this.minClusterSize = minClusterSize;
    }

    protected int getColor(int size) {
        return 0xff0099cc;
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    public void setOnClusterItemInfoWindowClickListener(
            ClusterManager.OnClusterItemInfoWindowClickListener<T> listener) {
        itemListener = listener;
    }

    public void show(List<List<T>> groups) {
        for (Marker m : markers) map.remove(m);
        markers.clear();
        itemMarkers.clear();
        for (List<T> group : groups) {
            if (group.size() >= minClusterSize) {
                double lat = 0, lng = 0;
                for (T item : group) {
                    lat += item.getPosition().latitude;
                    lng += item.getPosition().longitude;
                }
                MarkerOptions options = new MarkerOptions()
                        .position(new LatLng(lat / group.size(), lng / group.size()))
                        .icon(BitmapDescriptor.disc(getColor(group.size()),
                                Integer.toString(group.size())));
                markers.add(map.addMarker(options));
            } else {
                for (T item : group) {
                    MarkerOptions options = new MarkerOptions().position(item.getPosition());
                    options.title = item.getTitle();
                    options.snippet = item.getSnippet();
                    onBeforeClusterItemRendered(item, options);
                    Marker marker = map.addMarker(options);
                    markers.add(marker);
                    itemMarkers.put(marker, item);
                }
            }
        }
    }

    /** True when the marker is an item's and the item listener took it. */
    public boolean click(Marker marker) {
        T item = itemMarkers.get(marker);
        if (item == null || itemListener == null) return false;
        itemListener.onClusterItemInfoWindowClick(item);
        return true;
    }
}
