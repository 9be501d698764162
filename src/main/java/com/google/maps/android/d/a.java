package com.google.maps.android.d;

import com.google.maps.android.b.b;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Simple Quadtree class.
 *
 * @param <T> item type
 */
public class a<T extends a.a_2> {

    /**
     * Items are held only while this node is a leaf; after a split c is null and d holds exactly
     * four children.
     */
    private List<T> c;
    private List<a<T>> d = null;
    private final com.google.maps.android.b.a a;

    private final int b;

    public a(double minX, double maxX, double minY, double maxY) {
        this(new com.google.maps.android.b.a(minX, maxX, minY, maxY));
    }

    private a(double minX, double maxX, double minY, double maxY, int zoom) {
        this(new com.google.maps.android.b.a(minX, maxX, minY, maxY), zoom);
    }

    public a(com.google.maps.android.b.a bounds) {
        this(bounds, 0);
    }

    private a(com.google.maps.android.b.a bounds, int zoom) {
        this.a = bounds;
        this.b = zoom;
    }

    /**
     * A point on a midline (x == e or y == f) goes to the child on the larger-coordinate side.
     */
    private void a(double x, double y, T value) {
        if (d != null) {
            //add to child (recursive)
            if (y < a.f) {
                if (x < a.e) {
                    d.get(0).a(x, y, value);
                } else {
                    d.get(1).a(x, y, value);
                }
            } else {
                if (x < a.e) {
                    d.get(2).a(x, y, value);
                } else {
                    d.get(3).a(x, y, value);
                }
            }
            return;
        }

        //this.c holds all the items if this is a leaf,
        //so we add the item in this quad:
        if (c == null) {
            c = new ArrayList();
        }
        // Splitting stops at depth 40. Without that cap, more than 50 items at the same point
        // would be split forever, because every item lands in the same child again.
        c.add(value);

        //check if we should subdivide the tree:
        if (c.size() > 50 && b < 40) {
            //if this leaf has more than 50 items, split
            b();
        }
    }

    private void a(com.google.maps.android.b.a searchBounds, Collection<T> results) {
        if (!a.a(searchBounds)) {
            return;
        }

        if (d != null) {
            for (a<T> quad : d) {
                quad.a(searchBounds, results);
            }
        } else if (c != null) {
            if (searchBounds.b(a)) {
                results.addAll(c);
            } else {
                for (T item : c) {
                    if (searchBounds.a(item.d())) {
                        results.add(item);
                    }
                }
            }
        }
    }

    private void b() {
        d = new ArrayList(4);

        //NW:
        d.add(new a(a.a, a.e, a.b, a.f, b + 1));

        //NE:
        d.add(new a(a.e, a.c, a.b, a.f, b + 1));

        //SW:
        d.add(new a(a.a, a.e, a.f, a.d, b + 1));

        //SE:
        d.add(new a(a.e, a.c, a.f, a.d, b + 1));

        // d is already set at this point, so re-adding sends every item into a child and none back
        // into this node.
        List<T> items2 = c;
        c = null; //we no longer hold any items here, just the children.

        //re-add the items to this and the children:
        for (T item : items2) {
            a(item.d().a, item.d().b, item);
        }
    }

    /**
     * Each call returns a new list, which is empty when nothing matches.
     */
    public Collection<T> a(com.google.maps.android.b.a searchBounds) {
        final List<T> results = new ArrayList();
        a(searchBounds, results);
        return results;
    }

    /**
     * Drops all children and empties the item list; the bounds and depth stay as they were.
     */
    public void a() {
        d = null;
        if (c != null) {
            c.clear();
        }
    }

    /**
     * An item whose point fails the bounds test on this tree is not stored, and no error is
     * raised.
     */
    public void a(T item) {
        final b point = item.d();
        if (a.a(point.a, point.b)) {
            a(point.a, point.b, item);
        }
    }

    public interface a_2 {
        b d();
    }
}
