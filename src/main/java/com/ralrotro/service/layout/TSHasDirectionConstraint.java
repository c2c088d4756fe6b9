package com.ralrotro.service.layout;

/**
 * A layout constraint with a direction.
 */
public interface TSHasDirectionConstraint {

    /**
     * Returns the direction: 0 top to bottom, 1 left to right, 2 bottom to top, 3 right to
     * left.
     */
    int getDirection();

    /**
     * Sets the direction: 0 top to bottom, 1 left to right, 2 bottom to top, 3 right to left.
     */
    void setDirection(int direction);
}
