/*
 * Node shapes get their inner rectangle by scaling the bounds about their center by the ratio each
 * subclass returns. fitBoundingRectToInnerRect is the inverse of that, so getting the inner
 * rectangle of the bounds it returns gives back the inner rectangle you started from.
 */
package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSShape;

/**
 * Base of the node shapes. The inner rectangle of each shape is its bounds scaled about
 * their center by a fixed ratio, so it keeps the proportions of the bounds.
 */
public abstract class TSAbstractShape extends TSShape {

    protected TSAbstractShape(String name) {
        super(name);
    }

    /**
     * Returns the part of the bounds' width and height that the inner rectangle takes, in
     * (0, 1].
     */
    protected abstract double getInnerRatio();

    /**
     * Returns the rectangle inside the shape placed in the given bounds, where text is drawn.
     */
    public TSConstRect getCurrentInnerRect(double centerX, double centerY, double width,
        double height) {
        // With a ratio of 0.8, center (0, 0) and size 100 by 50, the inner rectangle is 80 by 40,
        // from (-40, -20) to (40, 20).
        return centered(centerX, centerY, width * getInnerRatio(), height * getInnerRatio());
    }

    /**
     * Returns the bounds the shape needs so that its inner rectangle is the given one.
     */
    public TSConstRect fitBoundingRectToInnerRect(TSConstRect innerRect) {
        // Dividing by the ratio reverses getCurrentInnerRect: an 80 by 40 inner rectangle with a
        // ratio of 0.8 needs 100 by 50 bounds, and the center stays where it was.
        return centered(innerRect.getCenterX(), innerRect.getCenterY(),
            innerRect.getWidth() / getInnerRatio(), innerRect.getHeight() / getInnerRatio());
    }

    /**
     * Builds the rectangle from its corners: center (10, 10) with size 4 by 2 gives (8, 9) to (12,
     * 11).
     */
    static TSConstRect centered(double centerX, double centerY, double width, double height) {
        return new TSConstRect(centerX - width / 2, centerY - height / 2,
            centerX + width / 2, centerY + height / 2);
    }
}
