package tallaria.android.finderbase;

import android.content.Context;

/**
 * Uses one colour for all clusters regardless of size and picks a pin per place type.
 */
public class PlaceClusterRenderer extends com.google.maps.android.a.b.b<PlaceClusterItem> {

    private int color;

    public PlaceClusterRenderer(Context context, com.google.android.gms.maps.c map,
                                 com.google.maps.android.a.c<PlaceClusterItem> clusterManager,
                                 int clusterColor) {
        super(context, map, clusterManager);
        color = clusterColor;
        c(7);
    }

    @Override
    protected int a(int numMarkers) {
        return color;
    }

    @Override
    protected void a(PlaceClusterItem item, com.google.android.gms.maps.model.d markerOptions) {
        int resId;
        switch (item.place.type) {
            // Types 0 and 2 get their own pins. Type 1 and any other value use the default pin.
            case 0: resId = AppResources.Drawables.pin2; break;
            case 2: resId = AppResources.Drawables.pin3; break;
            default: resId = AppResources.Drawables.pin; break;
        }
        markerOptions.a(com.google.android.gms.maps.model.b.a(resId));
    }
}
