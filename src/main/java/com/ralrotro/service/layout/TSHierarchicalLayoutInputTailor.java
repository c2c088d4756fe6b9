package com.ralrotro.service.layout;

import com.ralrotro.graph.TSGraph;
import com.ralrotro.service.TSServiceInputData;

/**
 * Typed access to the options of the hierarchical layout style of one graph.
 */
public class TSHierarchicalLayoutInputTailor extends TSGeneralLayoutInputTailor {

    public TSHierarchicalLayoutInputTailor(TSServiceInputData inputData, TSGraph graph) {
        super(inputData, graph);
    }

    public int getLevelDirection() {
        return getInt(graph, "layout:hierarchical:graph:levelDirection");
    }
}
