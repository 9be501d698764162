/*
 * Checks the library geometry the app relies on, a point quadtree and the spherical Mercator
 * projection, then the app's database search and lookup by id against the bundled rows. The search
 * test also inserts rows to show that a search with its last argument true caps its count at 100.
 */
package tallaria.android.finderbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.geometry.Bounds;
import com.google.maps.android.geometry.Point;
import com.google.maps.android.projection.SphericalMercatorProjection;
import com.google.maps.android.quadtree.PointQuadTree;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import tallaria.android.finderbase.search.Finder;
import tallaria.android.finderbase.search.Place;
import tallaria.android.finderbase.search.SearchResult;

public class RulesTest extends AppTestBase {

    /**
     * Minimal quadtree item: a fixed point the tree reads through getPoint.
     */
    static class Item implements PointQuadTree.Item {
        final Point point;

        Item(double x, double y) {
            point = new Point(x, y);
        }

        @Override
        public Point getPoint() {
            return point;
        }
    }

    @Test
    public void quadtreeFindsItemsAcrossItsSplitAndKeepsNoneOutsideIt() {
        PointQuadTree<Item> tree = new PointQuadTree<>(0, 1, 0, 1);
        Set<Item> expected = new HashSet<>();
        for (int i = 0; i < 60; i++) {
            // Items sit on the line x + y = 1 at the centres of 60 equal steps, x = (i + 0.5) /
            // 60. Items 18 to 41 (x from 0.308 to 0.692) fall inside 0.3..0.7, while 17 (0.292)
            // and 42 (0.708) fall just outside.
            Item item = new Item((i + 0.5) / 60, 1 - (i + 0.5) / 60);
            tree.add(item);
            if (i >= 18 && i <= 41) expected.add(item);
        }
        // x = 2 lies outside the tree's 0..1 bounds, so the tree keeps it out: even a search over
        // -1..3 finds only the 60.
        tree.add(new Item(2, 0.5));
        assertEquals(expected, new HashSet<>(tree.search(new Bounds(0.3, 0.7, 0.3, 0.7))));
        assertEquals(60, tree.search(new Bounds(-1, 3, -1, 3)).size());
    }

    @Test
    public void projectionMapsKnownPointsBothWays() {
        // A world 256 units wide: longitude 0 maps to x = 128 and 180 to the right edge at 256,
        // and the equator to y = 128, with northern latitudes at smaller y.
        SphericalMercatorProjection projection = new SphericalMercatorProjection(256);
        Point centre = projection.toPoint(new LatLng(0, 0));
        assertEquals(128, centre.x, 1e-9);
        assertEquals(128, centre.y, 1e-9);
        assertEquals(256, projection.toPoint(new LatLng(0, 180)).x, 1e-9);
        assertEquals(true, projection.toPoint(new LatLng(43.6, -79.4)).y < 128);
        LatLng back = projection.toLatLng(projection.toPoint(new LatLng(43.637236, -79.4009157)));
        assertEquals(43.637236, back.latitude, 1e-9);
        assertEquals(-79.4009157, back.longitude, 1e-9);
    }

    @Test
    public void databaseSearchKeepsToTheBoxNearestFirstUpToItsLimitAndFindsById() {
        SearchResult box = Finder.search(app, -79.4006, -79.4012, 43.63745, 43.6370, false);
        StringBuilder ids = new StringBuilder();
        for (Place p : box.places) ids.append(p.id).append(' ');
        // The four bundled rows inside the box are expected in the order 1, 4, 2, 3.
        assertEquals("1 4 2 3 ", ids.toString());
        assertEquals(4, box.count);

        Place p = Finder.findById(3, app);
        assertEquals("Corner Market", p.name);
        assertEquals("14 Harbour St", p.address);
        assertEquals("416-555-0103", p.phone);
        assertEquals(1, p.type);
        assertEquals(43.6374, p.location.latitude, 1e-9);
        assertEquals(-79.4007, p.location.longitude, 1e-9);
        assertNull(Finder.findById(999, app));

        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("finder.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        // Adds 120 rows with coordinates in millionths of a degree, for example lat 43000000 for
        // 43.0.
        for (int i = 0; i < 120; i++)
            db.execSQL("INSERT INTO DataItems (Name, Type, lat, lng, Flags) VALUES (?, 0, ?, ?, 0)",
                    new Object[] {"Stall " + i, 43000000 + i, -79000000});
        db.close();
        // The new rows alone exceed 100, so the count shows the search's cap.
        assertEquals(100, Finder.search(app, 0, 0, 0, 0, true).count);
    }
}
