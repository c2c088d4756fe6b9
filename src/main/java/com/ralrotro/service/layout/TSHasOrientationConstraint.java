package com.ralrotro.service.layout;

/**
 * A layout constraint with an orientation.
 */
public interface TSHasOrientationConstraint {

    int getOrientation();

    void setOrientation(int orientation);
}
