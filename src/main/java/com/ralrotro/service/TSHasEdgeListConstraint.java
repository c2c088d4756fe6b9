package com.ralrotro.service;

import com.ralrotro.drawing.TSDEdge;

import java.util.List;

/**
 * A constraint on a list of edges.
 */
public interface TSHasEdgeListConstraint {

    List getEdgeList();

    void addEdge(int index, TSDEdge edge);

    void removeEdge(TSDEdge edge);
}
