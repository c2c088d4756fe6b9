package com.ralrotro.service.layout;

/**
 * A layout constraint with an x coordinate.
 */
public interface TSHasXConstraint {

    /**
     * Returns the x coordinate.
     */
    double getX();

    /**
     * Sets the x coordinate.
     */
    void setX(double x);
}
