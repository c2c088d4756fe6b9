/*
 * Layout constraint that confines a node list to a band along one axis, holding the band width as
 * its distance.
 */
package com.ralrotro.service.layout;

import com.ralrotro.service.TSHasNodeListConstraint;

/**
 * Keeps a list of nodes within a horizontal (orientation 1) or vertical (0) band whose
 * width is the distance.
 */
public class TSBandFloatingRegionConstraint extends TSLayoutConstraint
    implements TSHasNodeListConstraint, TSHasOrientationConstraint, TSHasDistanceConstraint {

    /**
     * Starts at 0.0; no range is enforced here, so zero or negative widths are stored as given.
     */
    private double distance;

    /**
     * Creates a band constraint.
     *
     * @param style The flags of the layout styles it applies to; -1 for all.
     * @param priority The priority of the constraint.
     * @param orientation 1 for a horizontal band, 0 for a vertical one.
     */
    public TSBandFloatingRegionConstraint(int style, int priority, int orientation) {
        super(style, priority);
        setOrientation(orientation);
    }

    /**
     * Returns the width of the band.
     */
    public double getDistance() {
        return distance;
    }

    /**
     * Sets the width of the band.
     */
    public void setDistance(double distance) {
        this.distance = distance;
        changed();
    }

    /**
     * Tells whether the constraint holds a node.
     */
    public boolean checkValidity() {
        // Only the node count matters: a band of width 0 with one node still counts as valid.
        return !getNodeList().isEmpty();
    }
}
