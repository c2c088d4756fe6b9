package com.ralrotro.service;

import com.ralrotro.drawing.TSDNode;

import java.util.List;

/**
 * A constraint on a list of nodes.
 */
public interface TSHasNodeListConstraint {

    /**
     * Returns the nodes of the constraint, in order.
     */
    List getNodeList();

    /**
     * Inserts a node into the list at the given index.
     */
    void addNode(int index, TSDNode node);

    /**
     * Takes a node out of the list, as when it is removed from its graph.
     */
    void onNodeRemoved(TSDNode node);
}
