package com.google.android.gms.maps;

import android.view.View;

/**
 * Stand-in for Google Play services' map UI settings: a zoom controls, b my-location button, c map
 * toolbar (which this map does not have).
 */
public class UiSettings {
    private final MapView view;

    UiSettings(MapView view) {
        this.view = view;
    }

    public void a(boolean zoomControls) {
        view.zoomControls.setVisibility(zoomControls ? View.VISIBLE : View.GONE);
    }

    public void b(boolean myLocationButton) {
        view.myLocationButton.setVisibility(myLocationButton ? View.VISIBLE : View.GONE);
    }

    public void c(boolean mapToolbar) {
    }
}
