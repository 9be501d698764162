/*
 * Runs the app's network client against a local HTTPS server that serves files written to a
 * temporary folder, then checks the bundled database. The failure helper reduces each post to the
 * reason it threw, so several outcomes can be compared: served, missing, non-JSON and data-less
 * replies, the error dialog and a lost network. A GetDataItemResult reply fills a Place, and edits
 * to the copied database file show when it is copied again.
 */
package tallaria.android.finderbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import adserver.AdServer;
import tallaria.android.finderbase.search.Finder;
import tallaria.android.finderbase.search.Place;

public class NetworkAndDatabaseTest extends AppTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Posts an empty JSON object with no callback and turns the outcome into a value: the reason
     * of the NetworkException thrown, or null when the call returned normally.
     */
    private NetworkException.ErrorReason failure(String path, boolean post) {
        try {
            NetworkClient.postJsonWithCallback(app, path, new JSONObject(), null, post);
        } catch (NetworkException e) {
            return e.reason;
        }
        return null;
    }

    /**
     * Takes name and content pairs and writes each pair as a file in the temporary folder; an odd
     * count runs past the end of the array at files[i + 1].
     */
    private AdServer serve(String... files) throws Exception {
        for (int i = 0; i < files.length; i += 2)
            Files.writeString(new File(folder.getRoot(), files[i]).toPath(), files[i + 1]);
        return AdServer.start(folder.getRoot());
    }

    @Test
    public void networkFailuresBecomeExceptionsOfTheirReason() throws Exception {
        StringBuilder body = new StringBuilder();
        // Seventy blocks of ten digits make 700 characters, so a limit of 500 must cut the read
        // short at exactly 500.
        for (int i = 0; i < 70; i++) body.append("0123456789");
        assertEquals(500, NetworkClient.readStream(new ByteArrayInputStream(body.toString().getBytes()), 500).length());

        AdServer server = serve("bad.htm", "not json", "nodata.htm", "{\"Other\": {}}", "ok.htm", "{\"Data\": {}}");
        try {
            assertNull(failure("ok.htm", false));
            // A 404 for a missing file, a body that is not JSON and JSON lacking a Data member all
            // map to the same Connection reason; only the Data reply passes.
            assertEquals(NetworkException.ErrorReason.Connection, failure("missing.htm", false));
            assertEquals(NetworkException.ErrorReason.Connection, failure("bad.htm", true));
            assertEquals(NetworkException.ErrorReason.Connection, failure("nodata.htm", false));

            Activity a = Robolectric.buildActivity(FaqActivity.class).setup().get();
            // The last argument decides whether a failure is shown: with true no dialog appears,
            // with false the connection-error dialog does.
            NetworkClient.loadAsync(a, "missing.htm", null, null, true);
            idle();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            NetworkClient.loadAsync(a, "missing.htm", null, null, false);
            idle();
            assertEquals(app.getString(R.string.connection_error),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

            // Confirming the error dialog is expected to finish the activity given to showError.
            SearchManager.showError(new NetworkException(), a, a);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(a.isFinishing());

            // With no active network the reason is NoNetwork even for ok.htm, whose reply
            // succeeded above.
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            assertEquals(NetworkException.ErrorReason.NoNetwork, failure("ok.htm", false));
        } finally {
            server.stop();
        }
    }

    @Test
    public void placeFillsItselfFromAGetDataItemResultReply() throws Exception {
        // Coordinates arrive as integers in millionths of a degree: 43645000 becomes 43.645 and
        // -79380000 becomes -79.38.
        AdServer server = serve("place.htm", "{\"GetDataItemResult\": {\"Id\": 7, \"name\": \"Ferry Dock\","
                + " \"Address\": \"1 Bay St\", \"Phone\": \"555\", \"Type\": 2, \"Latitude\": 43645000,"
                + " \"Longitude\": -79380000, \"Flags\": 1, \"Extra\": 0}}", "other.htm", "{\"Other\": {}}");
        try {
            Place p = new Place();
            NetworkClient.postJsonWithCallback(app, "place.htm", new JSONObject(), p, true);
            assertEquals(7, p.id);
            assertEquals("Ferry Dock", p.name);
            assertEquals("1 Bay St", p.address);
            assertEquals("555", p.phone);
            assertEquals(2, p.type);
            assertEquals(1, p.flags);
            assertEquals(43.645, p.location.latitude, 1e-9);
            assertEquals(-79.38, p.location.longitude, 1e-9);
            try {
                // A reply without GetDataItemResult, given a Place to fill, is expected to throw
                // ErrorOutcome.
                NetworkClient.postJsonWithCallback(app, "other.htm", new JSONObject(), new Place(), true);
                fail();
            } catch (ErrorOutcome expected) {
            }
        } finally {
            server.stop();
        }
    }

    private static SQLiteDatabase open(File f) {
        return SQLiteDatabase.openDatabase(f.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Test
    public void bundledDatabaseIsCopiedOnFirstUseAndAgainWhenItsVersionIsOld() {
        // The first lookup puts the bundled database in place, and the copy then carries the
        // version held in the dbv string resource.
        assertNotNull(Finder.findById(14, app));
        File file = app.getDatabasePath("finder.db");
        SQLiteDatabase db = open(file);
        assertEquals(Integer.parseInt(app.getString(R.string.dbv)), db.getVersion());
        db.execSQL("DELETE FROM DataItems WHERE id = 14");
        db.close();
        // Row 14 stays gone, so while the version matches, lookups read the copy and do not copy
        // the bundle again.
        assertNull(Finder.findById(14, app));

        db = open(file);
        // An older stored version makes the next lookup copy the bundle again, which brings row 14
        // back.
        db.setVersion(1);
        db.close();
        assertEquals("Uptown Diner", Finder.findById(14, app).name);
    }
}
