/*
 * Adds setters to TSConstPoint by writing its protected x and y fields. A point can be set
 * directly, copied from another point, or moved by a size that serves as a displacement.
 */
package com.ralrotro.drawing.geometry;

/**
 * A mutable point.
 */
public class TSPoint extends TSConstPoint {

    public TSPoint() {
    }

    public TSPoint(double x, double y) {
        super(x, y);
    }

    public TSPoint(TSConstPoint point) {
        super(point);
    }

    /**
     * Sets the x coordinate of this point.
     */
    public void setX(double x) {
        this.x = x;
    }

    /**
     * Sets the y coordinate of this point.
     */
    public void setY(double y) {
        this.y = y;
    }

    /**
     * Moves this point to the given coordinates.
     */
    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Moves this point to the given point.
     */
    public void setLocation(TSConstPoint point) {
        // A null point throws NullPointerException.
        setLocation(point.getX(), point.getY());
    }

    /**
     * Moves this point by the width (in x) and the height (in y) of the given size.
     */
    public void moveBy(TSConstSize delta) {
        // For example the point (1, 2) moved by the size (3, -4) ends at (4, -2).
        setLocation(x + delta.getWidth(), y + delta.getHeight());
    }
}
