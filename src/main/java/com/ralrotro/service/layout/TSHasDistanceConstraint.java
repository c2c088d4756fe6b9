package com.ralrotro.service.layout;

/**
 * A layout constraint with a distance.
 */
public interface TSHasDistanceConstraint {

    double getDistance();

    void setDistance(double distance);
}
