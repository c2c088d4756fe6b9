package com.ralrotro.service.layout;

/**
 * A layout constraint with a y coordinate.
 */
public interface TSHasYConstraint {

    /**
     * Returns the y coordinate.
     */
    double getY();

    /**
     * Sets the y coordinate.
     */
    void setY(double y);
}
