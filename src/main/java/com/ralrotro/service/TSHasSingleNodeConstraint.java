package com.ralrotro.service;

import com.ralrotro.drawing.TSDNode;

/**
 * A constraint on one node.
 */
public interface TSHasSingleNodeConstraint {

    /**
     * Returns the node of the constraint, or null.
     */
    TSDNode getNode();

    /**
     * Sets the node of the constraint.
     */
    void setNode(TSDNode node);
}
