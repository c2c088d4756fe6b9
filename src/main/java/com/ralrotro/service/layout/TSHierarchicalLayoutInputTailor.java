/*
 * Reads the hierarchical layout options of one graph, using the graph passed to the constructor as
 * the owner of every lookup.
 */
package com.ralrotro.service.layout;

import com.ralrotro.graph.TSGraph;
import com.ralrotro.service.TSServiceInputData;

/**
 * Typed access to the options of the hierarchical layout style of one graph.
 */
public class TSHierarchicalLayoutInputTailor extends TSGeneralLayoutInputTailor {

    /**
     * Creates a tailor of the given input data for the given graph.
     */
    public TSHierarchicalLayoutInputTailor(TSServiceInputData inputData, TSGraph graph) {
        super(inputData, graph);
    }

    /**
     * Returns the level direction option of the graph, or its default value.
     */
    public int getLevelDirection() {
        // Returns 0, the default from the layout service's option table, when the graph has no
        // stored value.
        return getInt(graph, "layout:hierarchical:graph:levelDirection");
    }
}
