package com.ralrotro.service.layout;

/**
 * A layout constraint with an x coordinate.
 */
public interface TSHasXConstraint {

    double getX();

    void setX(double x);
}
