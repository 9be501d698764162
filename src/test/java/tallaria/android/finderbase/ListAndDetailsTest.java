/*
 * Tests the places list opened from the map menu and the details screen built from an id extra,
 * against the places in the app's database. It checks list order and distance text with and
 * without a GPS fix, paging on scroll, and the switch to the list when no network is active. It
 * also checks the intents the details actions send, the directions fallback, and a place with no
 * phone, an unconfirmed warning and the shake flag, as well as an id with no record.
 */
package tallaria.android.finderbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import tallaria.android.finderbase.search.Place;

public class ListAndDetailsTest extends AppTestBase {

    private ItemsListView openList() {
        // The menu click only records the intent; the list activity is then built by hand from
        // that intent, since Robolectric does not start activities by itself.
        shadowOf(startMap()).clickMenuItem(R.id.menu_list);
        ItemsListView list = Robolectric.buildActivity(ItemsListView.class, started(ItemsListView.class))
                .setup().get();
        idle();
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsNearestPlacesByDistanceOpensDetailsAndPagesUpToTheTotal() {
        ItemsListView list = openList();
        ListView lv = list.findViewById(R.id.list_view);
        assertEquals(14, lv.getAdapter().getCount());
        View first = lv.getAdapter().getView(0, null, lv);
        assertEquals("Harbour Cafe", text(first, R.id.listItemTitle));
        assertEquals("Food", text(first, R.id.listItemType));
        assertEquals("10 Harbour St", text(first, R.id.listItemAddress));
        // No fix exists yet, so the first row's distance is the unknown text even though the rows
        // are already ordered.
        assertEquals("unknown", text(first, R.id.listDistance));
        assertEquals("Uptown Diner", ((Place) lv.getAdapter().getItem(13)).name);

        grantLocation();
        // The list is reopened so it is built after the fix; the first place then reads 0.007 km,
        // shown with three decimals.
        fix(LAT, LNG);
        list = openList();
        lv = list.findViewById(R.id.list_view);
        assertEquals("0.007 km", text(lv.getAdapter().getView(0, null, lv), R.id.listDistance));

        // A row click starts the details screen with that row's place id as the id extra.
        shadowOf(lv).performItemClick(2);
        assertEquals(((Place) lv.getAdapter().getItem(2)).id, started(DetailsView.class).getIntExtra("id", 0));

        // With first row 4, 10 visible and a total of 14, no page is fetched. With first row 3, 10
        // visible and a total of 13, one page of 14 more rows is fetched. idle() delivers that
        // page, taking the count to 28.
        list.onScroll(lv, 4, 10, 14);
        assertEquals(14, lv.getAdapter().getCount());
        list.onScroll(lv, 3, 10, 13);
        idle();
        assertEquals(28, lv.getAdapter().getCount());
    }

    @Test
    public void withoutANetworkTheMapOpensTheList() throws Exception {
        // With no active network, NetworkStatus reports no network.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        startMap();
        Intent list = null;
        // The test polls for the list intent up to 200 times, 10 ms apart (about two seconds),
        // instead of checking once. Each started() call also drops any other intents it passes
        // over.
        for (int i = 0; i < 200 && list == null; i++) {
            Thread.sleep(10);
            list = started(ItemsListView.class);
        }
        assertNotNull(list);
    }

    private DetailsView details(int id, boolean shake) {
        // The shake extra is passed as given; in this class only details(2, true) sets it.
        Intent i = new Intent(app, DetailsView.class).putExtra("id", id).putExtra("shake", shake);
        DetailsView d = Robolectric.buildActivity(DetailsView.class, i).setup().get();
        idle();
        return d;
    }


    @Test
    public void detailsShowThePlaceAndItsActions() {
        DetailsView d = details(1, false);
        assertEquals("Harbour Cafe", text(d.getWindow().getDecorView(), R.id.detail_name));
        assertEquals("Food", text(d.getWindow().getDecorView(), R.id.detail_itemType));
        assertEquals("Coffee and pastries by the water.", text(d.getWindow().getDecorView(), R.id.detail_desc));
        // Place 1 is confirmed and opened without a shake, so neither the warning nor the
        // bumpy-ride row is shown.
        assertEquals(View.GONE, d.findViewById(R.id.warning_uncofirmed).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.detail_bumpy_ride).getVisibility());

        d.findViewById(R.id.detail_contact_phone_row).performClick();
        // Each action starts one activity, read from the queue in order. These are a dial intent,
        // a chooser wrapping the share intent, a street view link and a chooser wrapping the mail
        // intent.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:416-555-0101", dial.getDataString());

        d.findViewById(R.id.detail_share_row).performClick();
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("A Food nearby", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Food: http://www.appmaker.example/SM/finder/1 (found with Place Finder)",
                share.getStringExtra(Intent.EXTRA_TEXT));

        d.findViewById(R.id.streetview_button).performClick();
        // The street view link carries the place's coordinates followed by fixed view parameters.
        assertEquals("google.streetview:cbll=43.6373,-79.4009&cbp=1,180,,0,1.0",
                shadowOf(app).getNextStartedActivity().getDataString());

        d.findViewById(R.id.update_button).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Place Finder 1.0 correction", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Correction for place 1:\n", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void directionsUseNavigationOrWebMapsWhenThatFails() {
        grantLocation();
        // With a fix present, the first directions request is expected to open navigation to the
        // place.
        fix(43.64, -79.39);
        DetailsView d = details(1, false);
        d.findViewById(R.id.directions_button).performClick();
        idle();
        assertEquals("google.navigation:q=43.6373,-79.4009", shadowOf(app).getNextStartedActivity().getDataString());

        // Registering a browser for http and enabling checkActivities makes a launch that no
        // activity can handle throw. The navigation intent then fails, and the web maps link with
        // the fix as its start is used instead.
        ComponentName browser = new ComponentName("example.browser", "example.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(app).checkActivities(true);
        shadowOf(d).clickMenuItem(R.id.menu_detail_directions);
        idle();
        assertEquals("http://maps.google.com/maps?saddr=43.64,-79.39&daddr=43.6373,-79.4009",
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void detailsWithoutPhoneWithWarningBumpyRideAndMissingRecord() {
        // Place 2 has no phone, so both phone rows are missing from the view tree rather than
        // hidden. It is also unconfirmed, and the shake flag brings up the bumpy-ride row.
        DetailsView d = details(2, true);
        assertNull(d.findViewById(R.id.detail_contact_phone_row));
        assertNull(d.findViewById(R.id.detail_contact_phone_row_post));
        assertEquals(View.VISIBLE, d.findViewById(R.id.warning_uncofirmed).getVisibility());
        CheckBox bumpy = d.findViewById(R.id.detail_bumpy_check_box);
        assertEquals(View.VISIBLE, d.findViewById(R.id.detail_bumpy_ride).getVisibility());
        // Ticking the box sets the static flag that AppTestBase resets before each test.
        bumpy.performClick();
        assertTrue(DetailsView.bumpyRide);

        // An id with no record shows an alert instead of finishing at once; the activity finishes
        // only after the positive button is pressed.
        d = details(999, false);
        assertFalse(d.isFinishing());
        AlertDialog missing = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.missing_record), shadowOf(missing).getMessage().toString());
        missing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(d.isFinishing());
    }
}
