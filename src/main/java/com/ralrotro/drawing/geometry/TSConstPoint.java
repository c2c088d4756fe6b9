/*
 * Holds an x, y pair and offers distance helpers and value equality. The fields are protected, so
 * only subclasses and classes of this package can change them; through this type they can only be
 * read.
 */
package com.ralrotro.drawing.geometry;

import java.io.Serializable;

/**
 * A point in world or local coordinates that cannot be changed through this type.
 * {@link TSPoint} is the mutable form.
 */
public class TSConstPoint implements Serializable {
    protected double x;
    protected double y;

    /**
     * Constructs a point at the origin.
     */
    protected TSConstPoint() {
    }

    public TSConstPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public TSConstPoint(TSConstPoint point) {
        this(point.x, point.y);
    }

    /**
     * Returns the x coordinate of this point.
     */
    public double getX() {
        return x;
    }

    /**
     * Returns the y coordinate of this point.
     */
    public double getY() {
        return y;
    }

    /**
     * Returns the Euclidean distance between this point and the point at the given coordinates.
     */
    public double distance(double x, double y) {
        // Math.hypot avoids overflow and underflow in the intermediate squares. Example: (0, 0) to
        // (3, 4) gives 5.
        return Math.hypot(x - this.x, y - this.y);
    }

    /**
     * Returns the Euclidean distance between this point and the given one.
     */
    public double distance(TSConstPoint point) {
        return Math.hypot(point.x - x, point.y - y);
    }

    /**
     * Returns the square of the Euclidean distance between this point and the given one.
     */
    public double distanceSquared(TSConstPoint point) {
        // Skips the square root, which makes it cheaper for comparing distances; (0, 0) to (3, 4)
        // gives 25.
        return (point.x - x) * (point.x - x) + (point.y - y) * (point.y - y);
    }

    /**
     * Two points are equal when they have the same coordinates.
     */
    public boolean equals(Object obj) {
        // Checks only instanceof and the coordinates, so an instance of any subclass, a TSPoint
        // among them, can equal a TSConstPoint.
        return obj instanceof TSConstPoint
            && ((TSConstPoint) obj).x == x && ((TSConstPoint) obj).y == y;
    }

    /**
     * Returns a hash code that equal points share.
     */
    public int hashCode() {
        return Double.hashCode(x) * 31 + Double.hashCode(y);
    }
}
