/*
 * Wraps a Place for the clustering library. Position, title and snippet are read from the place's
 * location, name and address on each call.
 */
package tallaria.android.finderbase;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import tallaria.android.finderbase.search.Place;

public class PlaceClusterItem implements ClusterItem {

    Place place;

    public PlaceClusterItem(Place pl) {
        place = pl;
    }

    @Override
    public LatLng getPosition() {
        return place.location;
    }

    @Override
    public String getTitle() {
        return place.name;
    }

    @Override
    public String getSnippet() {
        return place.address;
    }
}
