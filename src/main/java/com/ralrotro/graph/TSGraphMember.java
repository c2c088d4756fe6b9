/*
 * Gives nodes and edges one optional child graph and keeps the link both ways: setChildGraph
 * changes the member's childGraph and the graph's parent together and then fires a child graph
 * event shifted for the member's kind.
 */
package com.ralrotro.graph;

import com.ralrotro.graph.event.TSGraphChangeEvent;

/**
 * A node or an edge: a member of a graph, which may own a child graph.
 */
public abstract class TSGraphMember extends TSGraphObject {

    /**
     * Mirrored by the child graph's parent field; change it only through setChildGraph so both
     * sides agree.
     */
    TSGraph childGraph;

    /**
     * Sets the node or edge to the state of a new one, with no child graph.
     */
    protected void initGraphObject() {
        super.initGraphObject();
        childGraph = null;
    }

    /**
     * Returns the child graph of this node or edge, or null if it has none.
     */
    public TSGraph getChildGraph() {
        return childGraph;
    }

    /**
     * Tells whether this node or edge has a child graph.
     */
    public boolean hasChildGraph() {
        return childGraph != null;
    }

    /**
     * Makes the graph the child graph of this member, in place of the old
     * one, which loses its parent. The graph must be in the graph manager
     * of this member to be reached from it.
     */
    public void setChildGraph(TSGraph graph) {
        TSGraph oldGraph = childGraph;
        // Setting the same graph again fires no event.
        if (oldGraph == graph) {
            return;
        }
        if (oldGraph != null) {
            oldGraph.parent = null;
        }
        childGraph = graph;
        if (graph != null) {
            // A graph has at most one parent, so its former parent loses it; only this member
            // fires an event.
            if (graph.parent != null) {
                graph.parent.childGraph = null;
            }
            graph.parent = this;
        }
        // fireChange shifts the type for the member's kind: a node gaining a graph fires 0x1000 <<
        // 1 = 0x2000.
        fireChange(graph != null ? TSGraphChangeEvent.CHILD_GRAPH_ADDED : TSGraphChangeEvent.CHILD_GRAPH_REMOVED,
            oldGraph, graph);
    }

    /**
     * Tells whether the child graph of this member is shown inside it.
     */
    public abstract boolean isExpanded();

    /**
     * Returns the graph in whose space this member lies.
     */
    public abstract TSGraph getTransformGraph();
}
