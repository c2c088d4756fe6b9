package com.ralrotro.service;

import com.ralrotro.drawing.TSDNode;

import java.util.List;

/**
 * A constraint between two lists of nodes.
 */
public interface TSHasTwoNodeListsConstraint {

    List getFirstNodeList();

    List getSecondNodeList();

    void addNodeToFirstList(int index, TSDNode node);

    void addNodeToSecondList(int index, TSDNode node);

    void removeNodeFromFirstList(TSDNode node);

    void removeNodeFromSecondList(TSDNode node);
}
