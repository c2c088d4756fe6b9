/*
 * Holds one edge end's clipping as an offset from the end's center plus two flags. The set methods
 * maintain one rule: calculated can be true only when specified is. projectOnto moves a specified
 * offset onto the outline of a shape after the connector it lies on changes size or shape.
 */
package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSShape;

import java.io.Serializable;

/**
 * The clipping of one end of an edge. An unspecified clipping lets the edge meet the outline of
 * its end node or connector wherever the first path segment crosses it. A specified clipping
 * fixes the point where the edge meets the end, as an offset from the center of that end in
 * local coordinates; a calculated one was placed by a layout and is dropped by
 * {@link TSDEdge#discardCalculatedClippings()}.
 */
public class EdgeClipping implements Serializable {
    /**
     * Offsets from the center of the end, in local coordinates; they mean something only while
     * specified is true.
     */
    double x;
    double y;
    /**
     * False means the edge meets the outline wherever its first segment crosses it, and x and y
     * are then ignored.
     */
    boolean specified;
    boolean calculated;

    /**
     * All fields keep their defaults, which makes this an unspecified clipping at offset (0, 0).
     */
    public EdgeClipping() {
    }

    /**
     * Copies through set, so a null argument gives the same unspecified clipping as the default
     * constructor.
     */
    public EdgeClipping(EdgeClipping clipping) {
        set(clipping);
    }

    /**
     * Constructs a specified clipping at the given offset from the center of the end.
     */
    public EdgeClipping(double x, double y, boolean calculated) {
        set(x, y, true, calculated);
    }

    /**
     * X offset of the clipping point from the center of the end.
     */
    public double getX() {
        return x;
    }

    /**
     * Y offset of the clipping point from the center of the end.
     */
    public double getY() {
        return y;
    }

    /**
     * Tells whether the clipping point is fixed rather than found on the outline of the end.
     */
    public boolean isSpecified() {
        return specified;
    }

    /**
     * Tells whether the fixed clipping point was placed by a layout, which may drop it.
     */
    public boolean isCalculated() {
        return calculated;
    }

    /**
     * Moves a specified clipping point onto the outline of a shape of the given size centered
     * at the center of the end, keeping its direction from the center.
     */
    void projectOnto(TSShape shape, double width, double height) {
        // An offset of (0, 0) has no direction from the center, so it is left alone, and an
        // unspecified clipping is never moved.
        if (specified && (x != 0 || y != 0)) {
            // The shape is placed at (0, 0) with the given size, so the point that comes back is
            // an offset from the center again, in the same frame as x and y.
            TSConstPoint point = shape.intersectionWithRay(new TSPoint(x, y), 0, 0, width,
                height);
            x = point.getX();
            y = point.getY();
        }
    }

    /**
     * Null resets to an unspecified clipping at (0, 0) and does not keep the old values.
     */
    void set(EdgeClipping clipping) {
        if (clipping == null) {
            set(0, 0, false, false);
        } else {
            set(clipping.x, clipping.y, clipping.specified, clipping.calculated);
        }
    }

    void set(double x, double y, boolean specified, boolean calculated) {
        this.x = x;
        this.y = y;
        this.specified = specified;
        // Forces the rule that calculated implies specified: set(x, y, false, true) stores
        // calculated as false.
        this.calculated = specified && calculated;
    }
}
