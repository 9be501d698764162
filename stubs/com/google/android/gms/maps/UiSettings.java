package com.google.android.gms.maps;

import android.view.View;

/**
 * Stand-in for Google Play services' map UI settings: zoom controls, my-location button and map
 * toolbar (which this map does not have).
 */
public class UiSettings {
    private final MapView view;

    UiSettings(MapView view) {
        this.view = view;
    }

    public void setZoomControlsEnabled(boolean zoomControls) {
        view.zoomControls.setVisibility(zoomControls ? View.VISIBLE : View.GONE);
    }

    public void setMyLocationButtonEnabled(boolean myLocationButton) {
        view.myLocationButton.setVisibility(myLocationButton ? View.VISIBLE : View.GONE);
    }

    public void setMapToolbarEnabled(boolean mapToolbar) {
    }
}
