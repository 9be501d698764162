package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Play services' camera update factory.
 */
public class b {
    public static CameraPosition a(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }
}
