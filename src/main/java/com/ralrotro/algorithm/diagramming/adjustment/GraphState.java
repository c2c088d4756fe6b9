package com.ralrotro.algorithm.diagramming.adjustment;

import com.ralrotro.drawing.TSDGraph;

/**
 * State holding the graph that is to be adjusted.
 */
class GraphState extends AdjustmentState {
    /**
     * The graph to be adjusted.
     */
    private TSDGraph graph = null;

    /**
     * Basic constructor.
     */
    public GraphState() {
    }

    /**
     * Grants access to the graph referenced by this state.
     */
    public TSDGraph getGraph() {
        return graph;
    }

    /**
     * Stores a reference to the graph which is to be adjusted with this state.
     */
    public void setGraph(TSDGraph the_graph) {
        // Stored by reference with no null check. The algorithms read it once at the start of
        // adjust().
        graph = the_graph;
    }
}
