/*
 * Treats the bounds box itself as the outline. Containment and ray clipping are handed to the
 * rectangle that centered builds from the center and size. One shared instance serves every caller
 * through getInstance.
 */
package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;

/**
 * The rectangle shape: the outline is the bounds themselves.
 */
public class TSRectShape extends TSAbstractShape {
    /**
     * Created when the class loads, so getInstance needs no lock.
     */
    private static final TSRectShape instance = new TSRectShape();

    public TSRectShape() {
        super("rectangle");
    }

    /**
     * Returns the shared rectangle shape.
     */
    public static TSRectShape getInstance() {
        return instance;
    }

    /**
     * Returns 1: the inner rectangle of a rectangle is the rectangle itself.
     */
    protected double getInnerRatio() {
        return 1.0;
    }

    /**
     * Returns whether the point lies inside the given bounds or on their border.
     */
    public boolean contains(TSConstPoint point, double centerX, double centerY, double width,
        double height) {
        return centered(centerX, centerY, width, height).contains(point);
    }

    /**
     * Returns where the line from the point to the center of the bounds crosses their border.
     */
    public TSConstPoint intersectionWithRay(TSConstPoint point, double centerX, double centerY,
        double width, double height) {
        // The center goes first and the outside point second, so the clipped segment runs from the
        // center toward the point.
        return centered(centerX, centerY, width, height)
            .intersectionWithRay(new TSPoint(centerX, centerY), point);
    }
}
