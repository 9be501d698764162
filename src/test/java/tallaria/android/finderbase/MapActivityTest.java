/*
 * Tests the map screen: its toolbar, zoom control placement and starting camera, and the usage
 * count kept in preferences. It also covers markers and the cluster after the camera settles,
 * marker taps, and location following across pans, the button, the menu and pause. Finally it
 * checks the nearest-place menu and the shake gesture. Markers, camera and projection are read
 * from the map object, which is obtained by reflection.
 */
package tallaria.android.finderbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

public class MapActivityTest extends AppTestBase {

    private static View mapView(MapActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.map).getView();
    }

    @Test
    public void startShowsToolbarMapAndZoomControlsThenRecordsUses() throws Exception {
        MapActivity a = startMap();
        assertEquals("Place Finder", ((Toolbar) a.findViewById(R.id.my_toolbar)).getTitle());
        // The zoom control is expected to be pinned to the top of its parent with a 200-pixel top
        // margin.
        RelativeLayout.LayoutParams zoom =
                (RelativeLayout.LayoutParams) mapView(a).findViewById(2).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, zoom.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(200, zoom.topMargin);
        assertTarget(a, LAT, LNG);
        assertEquals(15f, map(a).getCameraPosition().zoom, 0);
        // After a first start, firstTime is stored as false and no usage count exists yet. With
        // adversion set to 1, the next start stores usageCount 2, which is read with a default of
        // 1 so that a missing value fails the check.
        assertFalse(prefs().getBoolean("firstTime", true));
        assertFalse(prefs().contains("usageCount"));

        prefs().edit().putInt("adversion", 1).commit();
        startMap();
        assertEquals(2, prefs().getInt("usageCount", 1));
    }

    @Test
    public void settledCameraShowsPinsPerTypeAClusterOrTheNoResultsToast() throws Exception {
        MapActivity a = startMap();
        Map<String, Integer> pins = new HashMap<>();
        Marker cluster = null;
        // A marker with no title is taken as the cluster. Every other marker is keyed by title to
        // its icon's drawable, and with a repeated title the last marker wins.
        for (Marker m : map(a).getMarkers()) {
            if (m.title == null) cluster = m;
            else pins.put(m.title, m.icon.drawableId);
        }
        // The cluster is expected to show 8 in the cluster colour, next to single pins whose
        // drawable differs by place type.
        assertEquals("8", cluster.icon.text);
        assertEquals(app.getColor(R.color.map_cluster), cluster.icon.color);
        assertEquals(Map.of("Pizza Place", R.drawable.pin2, "Fresh Grocer", R.drawable.pin,
                "Post Office", R.drawable.pin3), pins);

        // Moving the camera to latitude 10, longitude 10, where no places lie, is expected to
        // raise the no-results toast once the camera settles.
        map(a).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(10, 10), 15f));
        idle();
        assertEquals(app.getString(R.string.no_results), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOnAPlaceMarkerOpensItsDetails() throws Exception {
        MapActivity a = startMap();
        for (Marker m : map(a).getMarkers()) {
            if ("Pizza Place".equals(m.title)) {
                // The tap lands 5 pixels above the marker's projected screen point; the test
                // expects place 11 to open with shake false.
                double[] p = map(a).getProjection().toScreen(m.position);
                touch(mapView(a), (float) p[0], (float) p[1] - 5, (float) p[0], (float) p[1] - 5);
            }
        }
        Intent details = started(DetailsView.class);
        assertEquals(11, details.getIntExtra("id", 0));
        assertFalse(details.getBooleanExtra("shake", true));
    }

    @Test
    public void locationIsAskedForFollowedUntilAPanAndResumedByTheButtonOrMenu() throws Exception {
        startMap();
        // Two starts without the permission; the second one's last permission request must use
        // request code 1.
        assertEquals(1, shadowOf(startMap()).getLastRequestedPermission().requestCode);

        grantLocation();
        // With the permission and a fix in place before the activity starts, the camera begins on
        // that fix and follows each new one.
        fix(43.64, -79.39);
        ActivityController<MapActivity> c = Robolectric.buildActivity(MapActivity.class).setup();
        idle();
        MapActivity a = c.get();
        assertTarget(a, 43.64, -79.39);
        fix(43.65, -79.38);
        assertTarget(a, 43.65, -79.38);

        // A drag from (100,100) to (160,180) pans the camera, and after it a new fix no longer
        // moves the camera.
        touch(mapView(a), 100, 100, 160, 180);
        LatLng panned = map(a).getCameraPosition().target;
        assertNotEquals(43.65, panned.latitude, 1e-4);
        fix(43.66, -79.37);
        assertTarget(a, panned.latitude, panned.longitude);

        // Clicking the view with id 1 inside the map view recentres on the latest fix and brings
        // following back.
        mapView(a).findViewById(1).performClick();
        idle();
        assertTarget(a, 43.66, -79.37);
        fix(43.67, -79.36);
        assertTarget(a, 43.67, -79.36);

        // After another pan, the my-location menu item likewise recentres on the last fix, 43.67,
        // -79.36.
        touch(mapView(a), 100, 100, 160, 180);
        shadowOf(a).clickMenuItem(R.id.menu_mylocation);
        idle();
        assertTarget(a, 43.67, -79.36);

        // While the activity is paused a fix leaves the camera where it was; after resume the next
        // fix moves it again.
        c.pause();
        fix(43.68, -79.35);
        assertTarget(a, 43.67, -79.36);
        c.resume();
        fix(43.69, -79.34);
        assertTarget(a, 43.69, -79.34);
    }

    /** Four samples 150 ms apart, swinging by 40: three fast ones make a shake. */
    static void shake(SensorManager sm) throws InterruptedException {
        Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (int i = 0; i < 4; i++) {
            Thread.sleep(150);
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(acc).setValues(new float[] {i % 2 == 0 ? 20 : -20, 0, 0}).build());
        }
        idle();
    }

    @Test
    public void nearestMenuAndShakeOpenTheNearestPlaceButNotOnABumpyRide() throws Exception {
        grantLocation();
        fix(LAT, LNG);
        MapActivity a = startMap();
        // With the fix at the base coordinates, the nearest menu opens place 1 without the shake
        // flag and shows the shake hint toast.
        shadowOf(a).clickMenuItem(R.id.menu_nearest);
        idle();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.shake_phone)));
        Intent details = started(DetailsView.class);
        assertEquals(1, details.getIntExtra("id", 0));
        assertFalse(details.getBooleanExtra("shake", true));

        SensorManager sm = a.getSystemService(SensorManager.class);
        // An accelerometer is added to the shadow sensor manager before the detector starts, so
        // shake() can look one up.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        SensorShakeDetector.getInstance(a).start();
        shake(sm);
        assertEquals(app.getString(R.string.bumpy_toast), ShadowToast.getTextOfLatestToast());
        details = started(DetailsView.class);
        assertEquals(1, details.getIntExtra("id", 0));
        assertTrue(details.getBooleanExtra("shake", false));

        // After a one-second pause, a shake with the bumpy-ride flag set opens no details screen.
        DetailsView.bumpyRide = true;
        Thread.sleep(1000);
        shake(sm);
        assertNull(started(DetailsView.class));

        // Emptying the DataItems table in the app's database file leaves no nearest place, so the
        // menu then opens nothing.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("finder.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("DELETE FROM DataItems");
        db.close();
        shadowOf(a).clickMenuItem(R.id.menu_nearest);
        idle();
        assertNull(started(DetailsView.class));
    }
}
