package tallaria.android.finderbase;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.a.b_2;

import tallaria.android.finderbase.search.Place;

/**
 * Wraps a Place for the cluster manager. Position, title and address are read from the place on
 * each call.
 */
public class PlaceClusterItem implements b_2 {

    Place place;

    public PlaceClusterItem(Place pl) {
        place = pl;
    }

    @Override
    public LatLng a() {
        return place.location;
    }

    @Override
    public String b() {
        return place.name;
    }

    @Override
    public String c() {
        return place.address;
    }
}
