/*
 * Implements the oval's hit and edge tests by scaling points by the half axes, which turns the
 * ellipse into a unit circle.
 */
package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;

/**
 * The oval shape: the ellipse inscribed in the bounds. Its inner rectangle is the largest
 * one of the bounds' proportions inside the ellipse, 1/sqrt(2) of the bounds on each axis.
 */
public class TSOvalShape extends TSAbstractShape {
    /**
     * Returned by getInstance, though the public constructor still allows other instances.
     */
    private static final TSOvalShape instance = new TSOvalShape();

    public TSOvalShape() {
        super("oval");
    }

    /**
     * Returns the shared oval shape.
     */
    public static TSOvalShape getInstance() {
        return instance;
    }

    /**
     * Returns the ratio of the largest rectangle of the proportions of the bounds that fits inside
     * the ellipse.
     */
    protected double getInnerRatio() {
        return Math.sqrt(0.5);
    }

    /**
     * Returns whether the point lies inside the ellipse that fills the given bounds.
     */
    public boolean contains(TSConstPoint point, double centerX, double centerY, double width,
        double height) {
        // Example: bounds 10 by 4 centered at (0,0) and the point (3,1) give dx 0.6 and dy 0.5, a
        // sum of 0.61, so the point is inside.
        double dx = (point.getX() - centerX) / (width / 2);
        double dy = (point.getY() - centerY) / (height / 2);
        return dx * dx + dy * dy <= 1.0;
    }

    /**
     * Returns where the line from the point to the center of the bounds crosses the ellipse that
     * fills them.
     */
    public TSConstPoint intersectionWithRay(TSConstPoint point, double centerX, double centerY,
        double width, double height) {
        double dx = point.getX() - centerX;
        double dy = point.getY() - centerY;
        // Solve (t*dx / a)^2 + (t*dy / b)^2 = 1 for t, with a and b the half axes.
        double nx = dx / (width / 2);
        double ny = dy / (height / 2);
        // A point at the center gives 1/0 and an infinite t, and zero-sized bounds can give NaN;
        // both cases fall back to the center.
        double t = 1.0 / Math.sqrt(nx * nx + ny * ny);
        if (Double.isNaN(t) || Double.isInfinite(t)) {
            return new TSPoint(centerX, centerY);
        }
        // Example: bounds 10 by 4 centered at (0,0) and the point (10,0) give nx 2 and t 0.5, so
        // the result is (5,0), the right end of the ellipse.
        return new TSPoint(centerX + t * dx, centerY + t * dy);
    }
}
