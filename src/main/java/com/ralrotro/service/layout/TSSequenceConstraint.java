/*
 * Keeps a direction code beside the inherited node list and spacing. Setting the direction reports
 * a change, and the constraint needs at least two nodes to be valid.
 */
package com.ralrotro.service.layout;

import com.ralrotro.service.TSHasNodeListConstraint;

/**
 * Places a list of nodes one after the other in a direction, the spacing apart.
 */
public class TSSequenceConstraint extends TSLayoutConstraint
    implements TSHasNodeListConstraint, TSHasDirectionConstraint, TSHasSpacingConstraint {

    private int direction;

    /**
     * Creates a sequence constraint.
     *
     * @param style The flags of the layout styles it applies to; -1 for all.
     * @param priority The priority of the constraint.
     * @param direction The direction of the sequence: 0 top to bottom, 1 left to right, 2
     *        bottom to top, 3 right to left.
     */
    public TSSequenceConstraint(int style, int priority, int direction) {
        super(style, priority);
        // Set directly, so construction reports no change, unlike setDirection.
        this.direction = direction;
    }

    /**
     * Returns the direction of the sequence: 0 top to bottom, 1 left to right, 2 bottom to top,
     * 3 right to left.
     */
    public int getDirection() {
        return direction;
    }

    /**
     * Sets the direction of the sequence: 0 top to bottom, 1 left to right, 2 bottom to top,
     * 3 right to left.
     */
    public void setDirection(int direction) {
        this.direction = direction;
        // Reports the change through the inherited changed() after the field is updated.
        changed();
    }

    /**
     * Tells whether the constraint holds at least two nodes.
     */
    public boolean checkValidity() {
        // One node has nothing to follow: a list of 1 gives false, a list of 2 gives true.
        return getNodeList().size() > 1;
    }
}
