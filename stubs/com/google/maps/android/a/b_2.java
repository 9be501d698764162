package com.google.maps.android.a;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the map clustering library's cluster item: a position, title and snippet.
 */
public interface b_2 {
    LatLng a();

    String b();

    String c();
}
