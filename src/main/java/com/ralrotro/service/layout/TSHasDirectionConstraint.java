package com.ralrotro.service.layout;

/**
 * A layout constraint with a direction.
 */
public interface TSHasDirectionConstraint {

    int getDirection();

    void setDirection(int direction);
}
