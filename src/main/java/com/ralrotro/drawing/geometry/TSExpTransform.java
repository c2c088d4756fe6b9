/*
 * Maps coordinates by scaling each axis and then adding an offset, one axis at a time, and applies
 * the same mapping to the two opposite corners of a rectangle. The scales are fixed at
 * construction, while the offsets can be changed afterwards. All four fields are primitives, so
 * clone gives a fully independent copy.
 */
package com.ralrotro.drawing.geometry;

import java.io.Serializable;

/**
 * An expansion transform: scales and then moves coordinates, for example from a nested
 * graph's local coordinates into its parent's,
 * <code>x' = scaleX * x + offsetX</code> and <code>y' = scaleY * y + offsetY</code>.
 */
public class TSExpTransform implements Serializable, Cloneable {
    private double scaleX;
    private double scaleY;
    private double offsetX;
    private double offsetY;

    /**
     * Constructs the identity transform.
     */
    public TSExpTransform() {
        this(1.0, 1.0, 0.0, 0.0);
    }

    public TSExpTransform(double scaleX, double scaleY, double offsetX, double offsetY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Returns the factor by which x coordinates are scaled.
     */
    public double getScaleX() {
        return scaleX;
    }

    /**
     * Returns the factor by which y coordinates are scaled.
     */
    public double getScaleY() {
        return scaleY;
    }

    /**
     * Returns the amount added to x coordinates after scaling.
     */
    public double getOffsetX() {
        return offsetX;
    }

    /**
     * Sets the amount added to x coordinates after scaling.
     */
    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    /**
     * Returns the amount added to y coordinates after scaling.
     */
    public double getOffsetY() {
        return offsetY;
    }

    /**
     * Sets the amount added to y coordinates after scaling.
     */
    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * Returns the x coordinate transformed.
     */
    public double transformX(double x) {
        // For example scale 2 and offset 10 map x = 3 to 2 * 3 + 10 = 16.
        return scaleX * x + offsetX;
    }

    /**
     * Returns the y coordinate transformed.
     */
    public double transformY(double y) {
        return scaleY * y + offsetY;
    }

    /**
     * Stores the transformed <code>source</code> in <code>target</code>; the two may be the
     * same rectangle.
     */
    public void transformRect(TSConstRect source, TSRect target) {
        // All four source coordinates are read before setBounds runs, which is why source and
        // target may be one object. With a negative scale the mapped left lies right of the mapped
        // right, so the values are passed as two opposite corners rather than as named sides.
        target.setBounds(transformX(source.getLeft()), transformY(source.getBottom()),
            transformX(source.getRight()), transformY(source.getTop()));
    }

    /**
     * Returns a copy of this transform.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because this class implements Cloneable; the checked exception is
            // turned into an error.
            throw new InternalError(e.toString());
        }
    }
}
