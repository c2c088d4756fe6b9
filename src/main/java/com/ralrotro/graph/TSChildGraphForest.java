/*
 * Edits the nesting of a manager's graphs by changing the links that the graphs and their parent
 * members already hold. No separate structure is kept, so every forest obtained from the manager
 * sees each change at once.
 */
package com.ralrotro.graph;

import java.util.ArrayList;
import java.util.List;

/**
 * The nesting of the graphs of a graph manager, seen as a forest: each graph
 * with no parent roots a tree, and each node or edge with a child graph joins
 * the graph it lies in to its child graph. The links are those the members
 * and graphs hold, so this forest acts on them directly.
 */
public class TSChildGraphForest {

    private final TSGraphManager graphManager;

    TSChildGraphForest(TSGraphManager graphManager) {
        this.graphManager = graphManager;
    }

    /**
     * Cuts every nesting link between the graphs of the manager: each
     * member drops its child graph, which stays in the manager as a root.
     */
    public void emptyTopology() {
        // graphs(true) returns a new list that includes the intergraph, so clearing child graphs
        // does not change the list being looped over.
        for (Object graph : graphManager.graphs(true)) {
            TSGraphMember parent = ((TSGraph) graph).getParent();
            if (parent != null) {
                parent.setChildGraph(null);
            }
        }
    }

    /**
     * Acts on a member that is in no graph of the manager: the graphs nested
     * under it leave the manager with it. The member keeps its child graph,
     * and the graphs keep their nesting and the intergraph edges at their
     * nodes, to come back when they are inserted again.
     */
    public void actOnRemoveGraphMember(TSGraphMember member) {
        TSGraph childGraph = member.getChildGraph();
        if (childGraph == null) {
            return;
        }
        // The child graph goes first and buildAllChildGraphList appends every graph below it. The
        // whole subtree therefore leaves the manager, and each graph stores its intergraph edges.
        List nested = new ArrayList();
        nested.add(childGraph);
        childGraph.buildAllChildGraphList(nested);
        for (Object graph : nested) {
            graphManager.remove((TSGraph) graph);
        }
    }
}
