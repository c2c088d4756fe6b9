package com.ralrotro.service;

import com.ralrotro.drawing.TSDNode;

import java.util.List;

/**
 * A constraint between two lists of nodes.
 */
public interface TSHasTwoNodeListsConstraint {

    /**
     * Returns the nodes of the first list, in order.
     */
    List getFirstNodeList();

    /**
     * Returns the nodes of the second list, in order.
     */
    List getSecondNodeList();

    /**
     * Inserts a node into the first list at the given index.
     */
    void addNodeToFirstList(int index, TSDNode node);

    /**
     * Inserts a node into the second list at the given index.
     */
    void addNodeToSecondList(int index, TSDNode node);

    /**
     * Takes a node out of the first list.
     */
    void removeNodeFromFirstList(TSDNode node);

    /**
     * Takes a node out of the second list.
     */
    void removeNodeFromSecondList(TSDNode node);
}
