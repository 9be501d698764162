/*
 * Base for the Robolectric tests. Before each test it resets the app's static state and makes
 * AsyncTask bodies run inline. It then offers helpers to start the map, read private fields by
 * reflection, find started activities, grant location, simulate GPS fixes and dispatch touches.
 * Most helpers end with idle(), so work posted to the main looper has run before the caller
 * asserts.
 */
package tallaria.android.finderbase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

import tallaria.android.finderbase.search.ItemDatabase;

/**
 * Shared setup: a fresh process state for each test (the app keeps its state in statics), and
 * background tasks run at once so that idling the main looper delivers their results.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The map is expected to centre on these coordinates at start when no fix exists. A fix here
     * puts the first listed place 0.007 km away.
     */
    protected static final double LAT = 43.637236, LNG = -79.4009157;
    protected Application app;

    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // AsyncTask bodies run at once on the calling thread, so only their posted result delivery
        // is left, and idle() runs it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SearchManager.instance = new SearchManager();
        LocationActivity.lastLocation = null;
        DetailsView.bumpyRide = false;
        // These statics are not reachable otherwise, so they are nulled through reflection. If any
        // of these fields is renamed, getDeclaredField throws NoSuchFieldException and every test
        // fails in setup.
        for (Object[] f : new Object[][] {{SensorShakeDetector.class, "instance"},
                {ItemDatabase.class, "dbPath"}, {AdBanner.class, "currentAd"},
                {FinderSearchProvider.class, "cachedCountry"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Only fields declared on the object's own class are found; an inherited field makes
     * getDeclaredField throw NoSuchFieldException.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    protected static GoogleMap map(MapActivity a) throws Exception {
        return (GoogleMap) field(a, "map");
    }

    protected static void assertTarget(MapActivity a, double lat, double lng) throws Exception {
        LatLng t = map(a).getCameraPosition().target;
        // Both coordinates must match within 1e-6 degrees.
        assertEquals(lat, t.latitude, 1e-6);
        assertEquals(lng, t.longitude, 1e-6);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected MapActivity startMap() {
        // setup() drives the activity through create, start, post-create, resume and visible. The
        // extra idle lets work posted during those callbacks finish.
        MapActivity a = Robolectric.buildActivity(MapActivity.class).setup().get();
        idle();
        return a;
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences(app.getString(R.string.prefs), Context.MODE_PRIVATE);
    }

    /** The next started activity of that class, passing over others; null when there is none. */
    protected Intent started(Class<?> cls) {
        Intent i;
        // Intents are taken off the shadow's queue as they are read, so any passed over here for
        // another class are gone for later checks.
        while ((i = shadowOf(app).getNextStartedActivity()) != null)
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()))
                return i;
        return null;
    }

    protected void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** A GPS fix through the framework's LocationManager; it is also the last known one. */
    protected void fix(double lat, double lng) {
        // Each fix is stamped one minute after the previous one on both the wall and elapsed
        // clocks, so no two fixes share a time.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The shadow delivers the location to registered listeners and keeps it as the last known
        // one. idle() then runs any main-looper work that delivery posted.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(l);
        idle();
    }

    /**
     * A down and then an up event, both at time zero. Different points make a drag; equal points
     * make a tap.
     */
    protected static void touch(View v, float x0, float y0, float x1, float y1) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }
}
