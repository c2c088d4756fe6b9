package com.ralrotro.interactive.hittesting;

import com.ralrotro.drawing.TSGeometricObject;

/**
 * Base interface for the result of the hit testing.
 */
public interface HitResult {
    /**
     * Gets the distance from the rectangle to the object.
     */
    public double getDistance();

    /**
     * Gets the tested object that was hit, or <code>null</code> if none.
     */
    public TSGeometricObject getHitObject();

    /**
     * Determines which grapple was hit. Returns <code>null</code> if none.
     */
    public Integer getGrapple();
}
