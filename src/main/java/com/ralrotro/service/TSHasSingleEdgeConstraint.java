package com.ralrotro.service;

import com.ralrotro.drawing.TSDEdge;

/**
 * A constraint on one edge.
 */
public interface TSHasSingleEdgeConstraint {

    TSDEdge getEdge();

    void setEdge(TSDEdge edge);
}
