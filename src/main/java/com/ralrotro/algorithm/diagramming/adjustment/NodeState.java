package com.ralrotro.algorithm.diagramming.adjustment;

import com.ralrotro.drawing.TSGNode;

/**
 * Provides state specific to an algorithm that works around a single node.
 */
class NodeState extends SpacingState {
    /**
     * Single node around which spacing is to be assured.
     */
    private TSGNode node = null;

    /**
     * Stores a reference to the node for which spacing is to be adjusted.
     */
    void setNode(TSGNode node) {
        // NodeSpacingAdjuster compares this by identity, so it must be the same instance as in the
        // adjusted node list.
        this.node = node;
    }

    /**
     * Retrieves the node for which spacing is to be adjusted.
     */
    TSGNode getNode() {
        return node;
    }
}
