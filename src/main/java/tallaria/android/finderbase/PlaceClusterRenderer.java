/*
 * Draws place markers and clusters. Clusters use one fixed colour whatever their size, and single
 * places get a pin chosen by the place's type.
 */
package tallaria.android.finderbase;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

public class PlaceClusterRenderer extends DefaultClusterRenderer<PlaceClusterItem> {

    private int color;

    public PlaceClusterRenderer(Context context, GoogleMap map,
                                 ClusterManager<PlaceClusterItem> clusterManager,
                                 int clusterColor) {
        super(context, map, clusterManager);
        color = clusterColor;
        // Groups of fewer than seven nearby items are drawn as separate markers, not as a cluster.
        setMinClusterSize(7);
    }

    @Override
    protected int getColor(int numMarkers) {
        return color;
    }

    @Override
    protected void onBeforeClusterItemRendered(PlaceClusterItem item, MarkerOptions markerOptions) {
        int resId;
        // Type 0 gets pin2 and type 2 gets pin3; type 1 and any other value get the default pin.
        switch (item.place.type) {
            case 0: resId = R.drawable.pin2; break;
            case 2: resId = R.drawable.pin3; break;
            default: resId = R.drawable.pin; break;
        }
        markerOptions.icon(BitmapDescriptorFactory.fromResource(resId));
    }
}
