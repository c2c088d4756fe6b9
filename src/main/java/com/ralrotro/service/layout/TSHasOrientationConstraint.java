package com.ralrotro.service.layout;

/**
 * A layout constraint with an orientation.
 */
public interface TSHasOrientationConstraint {

    /**
     * Returns the orientation: 1 horizontal, 0 vertical.
     */
    int getOrientation();

    /**
     * Sets the orientation: 1 horizontal, 0 vertical.
     */
    void setOrientation(int orientation);
}
