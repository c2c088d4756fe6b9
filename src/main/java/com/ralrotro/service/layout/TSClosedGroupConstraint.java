/*
 * Layout constraint that keeps a node list as an exclusive group; it adds no state of its own
 * beyond the inherited node list.
 */
package com.ralrotro.service.layout;

import com.ralrotro.service.TSHasNodeListConstraint;

/**
 * Places a list of nodes in a group of their own: no other node is placed among them.
 */
public class TSClosedGroupConstraint extends TSLayoutConstraint
    implements TSHasNodeListConstraint {

    /**
     * Creates a closed group constraint.
     *
     * @param style The flags of the layout styles it applies to; -1 for all.
     * @param priority The priority of the constraint.
     */
    public TSClosedGroupConstraint(int style, int priority) {
        super(style, priority);
    }

    /**
     * Tells whether the constraint holds a node.
     */
    public boolean checkValidity() {
        // Unlike alignment, a single node is enough to be valid.
        return !getNodeList().isEmpty();
    }
}
