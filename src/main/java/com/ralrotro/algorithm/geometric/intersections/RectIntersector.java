/*
 * Reports each pair of overlapping rectangles once, by sweeping from left to right over the
 * rectangles sorted by their left side. A working list keeps only the rectangles whose right side
 * may still reach the current one, and each new rectangle is tested against that list alone.
 */
package com.ralrotro.algorithm.geometric.intersections;

import com.ralrotro.drawing.geometry.TSConstRect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Finds all pairs of intersecting rectangles in a collection, with a sweep from left to
 * right: each rectangle is tested only against those whose horizontal extent it reaches.
 * Subclasses receive each pair once through {@link #onIntersection}. Rectangles that only
 * touch intersect, as in {@link TSConstRect#intersects(TSConstRect)}.
 */
public abstract class RectIntersector {

    /**
     * Reports every intersecting pair of the given rectangles. In each pair the first
     * rectangle has the smaller left side (for equal sides, the earlier in the collection).
     *
     * @param rects a collection of <code>TSConstRect</code>.
     */
    public void intersect(Collection rects) {
        // The rectangles are copied so that sorting never reorders the caller's collection;
        // Collections.sort is stable, so rectangles with equal left sides keep their collection
        // order, which gives the documented first/second order of each pair.
        List<TSConstRect> sorted = new ArrayList<TSConstRect>(rects);
        Collections.sort(sorted, new Comparator<TSConstRect>() {
            public int compare(TSConstRect r1, TSConstRect r2) {
                return Double.compare(r1.getLeft(), r2.getLeft());
            }
        });

        List<TSConstRect> active = new ArrayList<TSConstRect>();
        for (TSConstRect rect : sorted) {
            for (Iterator<TSConstRect> it = active.iterator(); it.hasNext();) {
                TSConstRect other = it.next();
                // The test is strict, so a rectangle whose right side equals the new left side
                // stays in the list and is tested, keeping touching rectangles reported; for
                // example, a right side of 5 against a left side of 5 is kept.
                if (other.getRight() < rect.getLeft()) {
                    // Every later rectangle starts further right, so this one is done.
                    it.remove();
                } else if (other.intersects(rect)) {
                    onIntersection(other, rect);
                }
            }
            // The rectangle joins the working list only after it has been tested, so it is never
            // paired with itself and each pair comes up once, when its later-starting member is
            // reached.
            active.add(rect);
        }
    }

    /**
     * Called once for each pair of intersecting rectangles.
     */
    protected abstract void onIntersection(TSConstRect r1, TSConstRect r2);
}
