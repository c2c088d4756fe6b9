package com.ralrotro.service.layout;

/**
 * A layout constraint with a distance.
 */
public interface TSHasDistanceConstraint {

    /**
     * Returns the distance.
     */
    double getDistance();

    /**
     * Sets the distance.
     */
    void setDistance(double distance);
}
