package com.ralrotro.service.layout;

/**
 * A layout constraint with a y coordinate.
 */
public interface TSHasYConstraint {

    double getY();

    void setY(double y);
}
