package com.ralrotro.service;

import com.ralrotro.drawing.TSDNode;

/**
 * A constraint on one node.
 */
public interface TSHasSingleNodeConstraint {

    TSDNode getNode();

    void setNode(TSDNode node);
}
