package com.ralrotro.service;

import com.ralrotro.drawing.TSDEdge;

import java.util.List;

/**
 * A constraint on a list of edges.
 */
public interface TSHasEdgeListConstraint {

    /**
     * Returns the edges of the constraint, in order.
     */
    List getEdgeList();

    /**
     * Inserts an edge into the list at the given index.
     */
    void addEdge(int index, TSDEdge edge);

    /**
     * Takes an edge out of the list.
     */
    void removeEdge(TSDEdge edge);
}
