package com.google.maps.android.quadtree;

import com.google.maps.android.geometry.Bounds;
import com.google.maps.android.geometry.Point;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Simple Quadtree class.
 *
 * @param <T> item type
 */
public class PointQuadTree<T extends PointQuadTree.Item> {

    /**
     * Items are held only while this node is a leaf; after a split items is null and children
     * holds exactly four children.
     */
    private List<T> items;
    private List<PointQuadTree<T>> children = null;
    private final Bounds bounds;

    private final int depth;

    public PointQuadTree(double minX, double maxX, double minY, double maxY) {
        this(new Bounds(minX, maxX, minY, maxY));
    }

    private PointQuadTree(double minX, double maxX, double minY, double maxY, int depth) {
        this(new Bounds(minX, maxX, minY, maxY), depth);
    }

    public PointQuadTree(Bounds bounds) {
        this(bounds, 0);
    }

    private PointQuadTree(Bounds bounds, int depth) {
        this.bounds = bounds;
        this.depth = depth;
    }

    /**
     * A point on a midline (x == midX or y == midY) goes to the child on the larger-coordinate
     * side.
     */
    private void insert(double x, double y, T value) {
        if (children != null) {
            //add to child (recursive)
            if (y < bounds.midY) {
                if (x < bounds.midX) {
                    children.get(0).insert(x, y, value);
                } else {
                    children.get(1).insert(x, y, value);
                }
            } else {
                if (x < bounds.midX) {
                    children.get(2).insert(x, y, value);
                } else {
                    children.get(3).insert(x, y, value);
                }
            }
            return;
        }

        //this.items holds all the items if this is a leaf,
        //so we add the item in this quad:
        if (items == null) {
            items = new ArrayList();
        }
        // Splitting stops at depth 40. Without that cap, more than 50 items at the same point
        // would be split forever, because every item lands in the same child again.
        items.add(value);

        //check if we should subdivide the tree:
        if (items.size() > 50 && depth < 40) {
            //if this leaf has more than 50 items, split
            split();
        }
    }

    private void search(Bounds searchBounds, Collection<T> results) {
        if (!bounds.intersects(searchBounds)) {
            return;
        }

        if (children != null) {
            for (PointQuadTree<T> quad : children) {
                quad.search(searchBounds, results);
            }
        } else if (items != null) {
            if (searchBounds.contains(bounds)) {
                results.addAll(items);
            } else {
                for (T item : items) {
                    if (searchBounds.contains(item.getPoint())) {
                        results.add(item);
                    }
                }
            }
        }
    }

    private void split() {
        children = new ArrayList(4);

        //NW:
        children.add(new PointQuadTree(bounds.minX, bounds.midX, bounds.minY, bounds.midY, depth + 1));

        //NE:
        children.add(new PointQuadTree(bounds.midX, bounds.maxX, bounds.minY, bounds.midY, depth + 1));

        //SW:
        children.add(new PointQuadTree(bounds.minX, bounds.midX, bounds.midY, bounds.maxY, depth + 1));

        //SE:
        children.add(new PointQuadTree(bounds.midX, bounds.maxX, bounds.midY, bounds.maxY, depth + 1));

        // children is already set at this point, so re-adding sends every item into a child and
        // none back into this node.
        List<T> items = this.items;
        this.items = null; //we no longer hold any items here, just the children.

        //re-add the items to this and the children:
        for (T item : items) {
            insert(item.getPoint().x, item.getPoint().y, item);
        }
    }

    /**
     * Each call returns a new list, which is empty when nothing matches.
     */
    public Collection<T> search(Bounds searchBounds) {
        final List<T> results = new ArrayList();
        search(searchBounds, results);
        return results;
    }

    /**
     * Drops all children and empties the item list; the bounds and depth stay as they were.
     */
    public void clear() {
        children = null;
        if (items != null) {
            items.clear();
        }
    }

    /**
     * An item whose point fails the bounds test on this tree is not stored, and no error is
     * raised.
     */
    public void add(T item) {
        final Point point = item.getPoint();
        if (bounds.contains(point.x, point.y)) {
            insert(point.x, point.y, item);
        }
    }

    public interface Item {
        Point getPoint();
    }
}
