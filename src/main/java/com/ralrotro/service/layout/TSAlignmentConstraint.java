/*
 * Layout constraint aligning a node list along one axis, set through setOrientation, and storing
 * an alignment mode; the nodes are read through getNodeList.
 */
package com.ralrotro.service.layout;

import com.ralrotro.service.TSHasNodeListConstraint;

/**
 * Aligns a list of nodes horizontally (orientation 1) or vertically (0).
 */
public class TSAlignmentConstraint extends TSLayoutConstraint
    implements TSHasNodeListConstraint, TSHasOrientationConstraint, TSHasAlignmentConstraint {

    /**
     * Defaults to 0, center alignment, until setAlignment is called.
     */
    private int alignment;

    /**
     * Creates an alignment constraint.
     *
     * @param style The flags of the layout styles it applies to; -1 for all.
     * @param priority The priority of the constraint.
     * @param orientation 1 to align the nodes horizontally, 0 vertically.
     */
    public TSAlignmentConstraint(int style, int priority, int orientation) {
        super(style, priority);
        setOrientation(orientation);
    }

    /**
     * Returns how the nodes are aligned: 0 on their centers, 1 on their top or left sides, 2 on
     * their bottom or right sides.
     */
    public int getAlignment() {
        return alignment;
    }

    /**
     * Sets how the nodes are aligned: 0 on their centers, 1 on their top or left sides, 2 on
     * their bottom or right sides.
     */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
        // Announces through changed() but leaves the recorded validity untouched; call setValid
        // after re-checking if needed.
        changed();
    }

    /**
     * Tells whether the constraint holds at least two nodes.
     */
    public boolean checkValidity() {
        // Alignment needs a pair: one node gives false, two or more give true.
        return getNodeList().size() > 1;
    }
}
