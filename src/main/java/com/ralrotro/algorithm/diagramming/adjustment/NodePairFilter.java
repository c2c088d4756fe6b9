package com.ralrotro.algorithm.diagramming.adjustment;

import com.ralrotro.drawing.TSGNode;

/**
 * This interface specifies a way in which to perform generic adjustment
 * routines on a selected sub-set of the nodes in a graph.
 */
interface NodePairFilter {
    /**
     * Determine whether an adjustment on the given node involves the other
     * node.
     * 
     * @param aNode
     *        First node to invoke the filter.
     * @param otherNode
     *        Other node to invoke the filter.
     * @return True if the pair should be considered.
     */
    boolean accepts(TSGNode aNode, TSGNode otherNode);
}
