/*
 * Tests the ad banner on the map screen against a local ad server started before each test and
 * stopped after it. A test that stops the server itself nulls the field, so the @After step does
 * not stop it a second time. The tests check which app is advertised while installed ones are
 * skipped, what the banner shows, where a press and a click lead, and when the no-ads dialog is
 * requested.
 */
package tallaria.android.finderbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import adserver.AdServer;

public class AdBannerTest extends AppTestBase {
    private AdServer server;

    @Before
    public void startAdService() throws Exception {
        server = AdServer.start();
    }

    @After
    public void stopAdService() {
        if (server != null) server.stop();
    }

    /**
     * Registers a package with the shadow package manager so the app sees it as installed; only
     * the package name is filled in.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static String text(View ad, int id) {
        return ((TextView) ad.findViewById(id)).getText().toString();
    }

    /** The ad shown on a new map screen, or null. */
    private View mapAd() {
        // Each call builds a fresh map activity, so later calls in one test see whatever state the
        // earlier screens and dialogs left behind; null means the container has no child.
        ViewGroup container = startMap().findViewById(R.id.map_adCont);
        return container.getChildAt(0);
    }

    @Test
    public void firstAppNotInstalledShowsWithItsIconAndTheNoticeOncePerVersion() {
        View ad = mapAd();
        assertEquals("From the makers of Place Finder", text(ad, R.id.ad_text));
        assertEquals("Tide Tables", text(ad, R.id.ad_text2));
        ImageView icon = ad.findViewById(R.id.ad_icon);
        assertEquals(48, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

        // The dialog the first screen requested is launched and the server stopped. The second map
        // screen is then expected to show the same ad without the server and without asking for
        // the dialog again.
        Robolectric.buildActivity(NoAdsDialog.class, started(NoAdsDialog.class)).setup();
        server.stop();
        server = null;
        assertEquals("Tide Tables", text(mapAd(), R.id.ad_text2));
        assertNull(started(NoAdsDialog.class));

        // A press alone is expected to switch the banner background to its pressed colour. The
        // click that follows opens the advertised app's page.
        ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(Color.rgb(0xff, 0x97, 0x30), ((ColorDrawable) ad.getBackground()).getColor());
        ad.performClick();
        assertEquals("https://www.appmaker.example/tides", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void installedAppsAreSkippedAndAMissingUrlOrSubtitleFallsBack() {
        // With the first advertised package installed, the next ad is shown. Its click opens a
        // market details link for its own package name.
        install("example.maker.tides");
        View ad = mapAd();
        assertEquals("Trail Maps", text(ad, R.id.ad_text2));
        assertNotNull(started(NoAdsDialog.class));
        ad.performClick();
        assertEquals("market://details?id=example.maker.trails", shadowOf(app).getNextStartedActivity().getDataString());

        // Once both packages are installed the third ad shows, and the generic prompt string takes
        // the place of the first text line.
        install("example.maker.trails");
        ad = mapAd();
        assertEquals("Clear Skies", text(ad, R.id.ad_text2));
        assertEquals(app.getString(R.string.ad_check_other_app), text(ad, R.id.ad_text));
    }

    @Test
    public void withTheServiceDownNothingShows() {
        // The server is stopped before the map opens, so the container stays empty and no dialog
        // is requested.
        server.stop();
        server = null;
        assertNull(mapAd());
        assertNull(started(NoAdsDialog.class));
    }
}
