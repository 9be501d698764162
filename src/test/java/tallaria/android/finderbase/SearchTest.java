/*
 * Tests search through a Robolectric shadow of Geocoder that answers the bounded, listener-based
 * name lookup with a list the test sets. It checks the suggestion provider's rows, then a typed
 * search and a chosen suggestion delivered to the map. Delivery goes through onNewIntent or a new
 * activity, depending on the manifest's launch mode. A suggestion's coordinates travel as a
 * query-style string in the intent data, and malformed strings must leave the map's target
 * unchanged.
 */
package tallaria.android.finderbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The shadow applies to every test here; its address list is static, so each test sets it before
 * searching.
 */
@Config(shadows = SearchTest.BoxGeocoder.class)
public class SearchTest extends AppTestBase {

    /** The host's geocoder for the bounded name search: it answers with the addresses a test gives. */
    @Implements(Geocoder.class)
    public static class BoxGeocoder {
        static List<Address> addresses = new ArrayList<>();

        @Implementation
        protected void getFromLocationName(String name, int max, double lowLat, double lowLng,
                double highLat, double highLng, Geocoder.GeocodeListener listener) {
            // Name, limit and bounds are ignored: every call gets the whole list, delivered at
            // once.
            listener.onGeocode(addresses);
        }
    }

    private static Address address(String number, String street, String city, String area, double lat, double lng) {
        Address a = new Address(Locale.CANADA);
        a.setSubThoroughfare(number);
        a.setThoroughfare(street);
        a.setLocality(city);
        a.setAdminArea(area);
        a.setLatitude(lat);
        a.setLongitude(lng);
        return a;
    }

    /**
     * Flattens each row as id|text1|text2|data from the first four columns, then closes the
     * cursor.
     */
    private static String rows(Cursor c) {
        StringBuilder s = new StringBuilder();
        while (c.moveToNext())
            s.append(c.getInt(0)).append('|').append(c.getString(1)).append('|').append(c.getString(2))
                    .append('|').append(c.getString(3)).append('\n');
        c.close();
        return s.toString();
    }

    @Test
    public void suggestionsGiveMyLocationThenGeocoderMatches() {
        BoxGeocoder.addresses = List.of(address("12", "Main St", "Springfield", "Ontario", 43.6, -79.4),
                address(null, null, "Kingston", "Kingston", 44.2, -76.5));
        FinderSearchProvider p = Robolectric.setupContentProvider(FinderSearchProvider.class);
        String base = "content://" + app.getString(R.string.provider_authority) + "/search_suggest_query";
        // My Location always leads with id -1, and matches follow from id 1. A street address
        // joins number and street before the city, with the area as its second line. Kingston,
        // whose area repeats its city, has no second line. Each match's data carries northlat and
        // eastlng.
        assertEquals("-1|My Location||id=-1\n"
                + "1|12 Main St, Springfield|Ontario|id=1&northlat=43.6&eastlng=-79.4\n"
                + "2|Kingston||id=2&northlat=44.2&eastlng=-76.5\n",
                rows(p.query(Uri.parse(base + "/main st"), null, null, null, null)));
        // Without a query segment only My Location comes back.
        assertEquals("-1|My Location||id=-1\n", rows(p.query(Uri.parse(base), null, null, null, null)));
        try {
            // An unknown path must be rejected with IllegalArgumentException.
            p.query(Uri.parse("content://" + app.getString(R.string.provider_authority) + "/other"), null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    /** Delivers the intent to the map on top as the manifest's launch mode routes it. */
    private MapActivity deliver(MapActivity top, Intent i) throws Exception {
        // Follows whatever launch mode the manifest declares: single top reuses the given map,
        // anything else builds a new one from the intent.
        if (app.getPackageManager().getActivityInfo(top.getComponentName(), 0).launchMode
                == ActivityInfo.LAUNCH_SINGLE_TOP) {
            top.onNewIntent(i);
            idle();
            return top;
        }
        MapActivity a = Robolectric.buildActivity(MapActivity.class, i).setup().get();
        idle();
        return a;
    }

    @Test
    public void typedSearchMovesToTheFirstMatchOrShowsTheInvalidToast() throws Exception {
        MapActivity top = startMap();
        assertTrue(shadowOf(top).clickMenuItem(R.id.menu_search));
        BoxGeocoder.addresses = List.of(address("1", "Front St", "Toronto", "Ontario", 43.645, -79.38));
        assertTarget(deliver(top, new Intent(Intent.ACTION_SEARCH).putExtra("query", "Front St")), 43.645, -79.38);

        // An empty geocoder reply must show the toast quoting the query.
        BoxGeocoder.addresses = List.of();
        deliver(top, new Intent(Intent.ACTION_SEARCH).putExtra("query", "Nowhere Lane"));
        assertEquals("No place found for \"Nowhere Lane\"", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chosenSuggestionMovesToItOrToTheFix() throws Exception {
        MapActivity a = deliver(startMap(), new Intent(Intent.ACTION_VIEW, Uri.parse("id=2&northlat=44.2&eastlng=-76.5")));
        assertTarget(a, 44.2, -76.5);
        // A missing eastlng, a non-numeric id and a non-numeric northlat are each ignored, so the
        // target stays at 44.2, -76.5.
        for (String bad : new String[] {"id=3&northlat=44.3", "id=x", "id=4&northlat=x&eastlng=1"})
            a.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(bad)));
        assertTarget(a, 44.2, -76.5);

        // Id -1 means My Location: with permission granted and a known location, the map moves
        // there instead.
        grantLocation();
        fix(43.64, -79.39);
        a.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("id=-1")));
        idle();
        assertTarget(a, 43.64, -79.39);
    }
}
