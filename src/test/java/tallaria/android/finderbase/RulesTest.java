package tallaria.android.finderbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.b.b;
import com.google.maps.android.d.a;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import tallaria.android.finderbase.search.Finder;
import tallaria.android.finderbase.search.Place;
import tallaria.android.finderbase.search.SearchResult;

public class RulesTest extends AppTestBase {

    static class Item implements a.a_2 {
        final b point;

        Item(double x, double y) {
            point = new b(x, y);
        }

        @Override
        public b d() {
            return point;
        }
    }

    @Test
    public void quadtreeFindsItemsAcrossItsSplitAndKeepsNoneOutsideIt() {
        a<Item> tree = new a<>(0, 1, 0, 1);
        Set<Item> expected = new HashSet<>();
        for (int i = 0; i < 60; i++) {
            Item item = new Item((i + 0.5) / 60, 1 - (i + 0.5) / 60);
            tree.a(item);
            if (i >= 18 && i <= 41) expected.add(item);
        }
        tree.a(new Item(2, 0.5));
        assertEquals(expected, new HashSet<>(tree.a(new com.google.maps.android.b.a(0.3, 0.7, 0.3, 0.7))));
        assertEquals(60, tree.a(new com.google.maps.android.b.a(-1, 3, -1, 3)).size());
    }

    @Test
    public void projectionMapsKnownPointsBothWays() {
        com.google.maps.android.c.b projection = new com.google.maps.android.c.b(256);
        b centre = projection.a(new LatLng(0, 0));
        assertEquals(128, centre.a, 1e-9);
        assertEquals(128, centre.b, 1e-9);
        assertEquals(256, projection.a(new LatLng(0, 180)).a, 1e-9);
        assertEquals(true, projection.a(new LatLng(43.6, -79.4)).b < 128);
        LatLng back = projection.a(projection.a(new LatLng(43.637236, -79.4009157)));
        assertEquals(43.637236, back.latitude, 1e-9);
        assertEquals(-79.4009157, back.longitude, 1e-9);
    }

    @Test
    public void databaseSearchKeepsToTheBoxNearestFirstUpToItsLimitAndFindsById() {
        SearchResult box = Finder.search(app, -79.4006, -79.4012, 43.63745, 43.6370, false);
        StringBuilder ids = new StringBuilder();
        for (Place p : box.places) ids.append(p.id).append(' ');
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
        for (int i = 0; i < 120; i++)
            db.execSQL("INSERT INTO DataItems (Name, Type, lat, lng, Flags) VALUES (?, 0, ?, ?, 0)",
                    new Object[] {"Stall " + i, 43000000 + i, -79000000});
        db.close();
        assertEquals(100, Finder.search(app, 0, 0, 0, 0, true).count);
    }
}
