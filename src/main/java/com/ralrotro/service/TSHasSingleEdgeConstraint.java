package com.ralrotro.service;

import com.ralrotro.drawing.TSDEdge;

/**
 * A constraint on one edge.
 */
public interface TSHasSingleEdgeConstraint {

    /**
     * Returns the edge of the constraint, or null.
     */
    TSDEdge getEdge();

    /**
     * Sets the edge of the constraint.
     */
    void setEdge(TSDEdge edge);
}
