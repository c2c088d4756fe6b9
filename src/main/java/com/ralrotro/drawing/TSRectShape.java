package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;

/**
 * The rectangle shape: the outline is the bounds themselves.
 */
public class TSRectShape extends TSAbstractShape {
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

    protected double getInnerRatio() {
        return 1.0;
    }

    public boolean contains(TSConstPoint point, double centerX, double centerY, double width,
        double height) {
        return centered(centerX, centerY, width, height).contains(point);
    }

    public TSConstPoint intersectionWithRay(TSConstPoint point, double centerX, double centerY,
        double width, double height) {
        return centered(centerX, centerY, width, height)
            .intersectionWithRay(new TSPoint(centerX, centerY), point);
    }
}
