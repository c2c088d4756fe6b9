package com.ralrotro.algorithm.diagramming.adjustment;

/**
 * A sub-state specific to spacing adjustments.
 */
class SpacingState extends GraphState {
    /**
     * Minimum spacing that must be allowed between all nodes in the graph.
     */
    private double spacing = 20.0;
    /**
     * Controls which nodes in the graph should be considered for adjustment.
     */
    private NodePairFilter filter;

    /**
     * Used to set the minimum spacing that must be left around nodes in the
     * graph.
     */
    void setSpacing(double spacing) {
        // Both algorithms add this on every side of a node, so the distance aimed for between two
        // nodes is twice this value. No range check is made.
        this.spacing = spacing;
    }

    /**
     * Grants access to the minimum spacing to be left between nodes in the
     * graph.
     */
    double getSpacing() {
        return spacing;
    }

    /**
     * Install the candidate pair filter.
     */
    void setFilter(NodePairFilter f) {
        // Null by default. Both algorithms call accepts() on it, so it must be set before they
        // run.
        filter = f;
    }

    /**
     * Returns the candidate pair filter.
     */
    NodePairFilter getFilter() {
        return filter;
    }
}
