/*
 * Layout constraint confining a node list to a circle, keeping the radius here and implementing
 * the X and Y constraint interfaces.
 */
package com.ralrotro.service.layout;

import com.ralrotro.service.TSHasNodeListConstraint;

/**
 * Keeps a list of nodes within a circle of a given center and radius.
 */
public class TSCircleFixedRegionConstraint extends TSLayoutConstraint
    implements TSHasNodeListConstraint, TSHasXConstraint, TSHasYConstraint {

    /**
     * Starts at 0.0, so a new circle constraint is invalid until a positive radius is set.
     */
    private double radius;

    /**
     * Creates a circle constraint.
     *
     * @param style The flags of the layout styles it applies to; -1 for all.
     * @param priority The priority of the constraint.
     */
    public TSCircleFixedRegionConstraint(int style, int priority) {
        super(style, priority);
    }

    /**
     * Returns the radius of the circle.
     */
    public double getRadius() {
        return radius;
    }

    /**
     * Sets the radius of the circle.
     */
    public void setRadius(double radius) {
        this.radius = radius;
        changed();
    }

    /**
     * Tells whether the constraint holds a node and its circle has a radius.
     */
    public boolean checkValidity() {
        // Both parts must hold: a radius of 0 or less, or an empty list, gives false.
        return !getNodeList().isEmpty() && radius > 0.0;
    }
}
