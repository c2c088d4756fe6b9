/*
 * Keeps the two end nodes of an edge and whether the edge is currently listed at them. Graphs call
 * onInsert and onRemove, which in turn call connect and disconnect. Connect asks the owner graph
 * whether the edge joins two of its nodes, and on that basis chooses the out- and in-edge lists or
 * the disconnected lists of the ends. Changing an end while the edge is connected disconnects it
 * first and reconnects it afterwards, so no node list keeps a stale end.
 */
package com.ralrotro.graph;

import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;

/**
 * An edge from a source node to a target node. While it is in a graph it is
 * connected: listed among the out-edges of its source and the in-edges of
 * its target, or, when its graph holds it as a disconnected edge (an
 * intergraph edge, for one), among the disconnected edges of both ends.
 */
public abstract class TSEdge extends TSGraphMember {

    TSNode sourceNode;

    TSNode targetNode;

    /**
     * True exactly while the edge appears in the lists of its end nodes. Among the methods shown,
     * only connect and disconnect change it.
     */
    boolean connected;

    /**
     * Sets the edge to the state of a new one, with no end nodes.
     */
    protected void initGraphObject() {
        super.initGraphObject();
        sourceNode = null;
        targetNode = null;
        connected = false;
    }

    /**
     * Returns the node this edge starts at.
     */
    public TSNode getSourceNode() {
        return sourceNode;
    }

    /**
     * Returns the node this edge ends at.
     */
    public TSNode getTargetNode() {
        return targetNode;
    }

    /**
     * Sets the source node. A connected edge leaves the old node's lists for
     * the new node's; moving it to the graph its ends call for is up to the
     * graph manager's insert.
     */
    public void setSourceNode(TSNode node) {
        // Disconnecting first takes the edge off the old source's lists. Reconnecting then chooses
        // the lists again from the new pair of ends. The edge stays in whichever list of its graph
        // it was put in at insert.
        boolean wasConnected = connected;
        if (wasConnected) {
            disconnect();
        }
        sourceNode = node;
        if (wasConnected) {
            connect();
        }
    }

    /**
     * Sets the node this edge ends at; a connected edge is connected to the new node at once.
     */
    public void setTargetNode(TSNode node) {
        boolean wasConnected = connected;
        if (wasConnected) {
            disconnect();
        }
        targetNode = node;
        if (wasConnected) {
            connect();
        }
    }

    /**
     * Returns the end node that is not the given one.
     */
    public TSNode getOtherNode(TSNode node) {
        // A node that is neither end gets the source back. For a self-loop both ends are the same
        // node, so either way the answer is that node.
        return node == sourceNode ? targetNode : sourceNode;
    }

    /**
     * Tells whether this edge is joined to its end nodes, as it is while it is in a graph.
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * Tells whether this edge is held by the intergraph of its manager.
     */
    public boolean isIntergraphEdge() {
        TSGraph graph = getOwnerGraph();
        return graph != null && graph.isIntergraph();
    }

    /**
     * Returns the graph of this edge, or for an intergraph edge the nearest
     * graph that holds both ends in its nesting.
     */
    public TSGraph getTransformGraph() {
        TSGraph graph = getOwnerGraph();
        // For an intergraph edge with both ends set, the manager climbs the nesting from both
        // ends' graphs to the nearest graph they share. That result is null when the two graphs
        // share none.
        if (graph != null && graph.isIntergraph() && sourceNode != null && targetNode != null) {
            return graph.getOwnerGraphManager().getCommonOwnerGraph(sourceNode.getOwnerGraph(),
                targetNode.getOwnerGraph());
        }
        return graph;
    }

    /**
     * An edge is viewable when it and both its end nodes are.
     */
    public boolean isViewable() {
        return super.isViewable() && sourceNode != null && sourceNode.isViewable()
            && targetNode != null && targetNode.isViewable();
    }

    /**
     * Deletes this removed edge for good, through its graph if it has one.
     */
    public void dispose() {
        // An edge owned by a graph is discarded by that graph, so it leaves the graph's lists and
        // the discard event fires. An edge with no graph owner gets only the general disposal.
        if (owner instanceof TSGraph) {
            ((TSGraph) owner).discard(this);
        } else {
            super.dispose();
        }
    }

    /**
     * Lists this edge at its end nodes.
     */
    protected void connect() {
        // An edge that is already connected, or that lacks an end, is left as it is, and connected
        // is not changed.
        if (connected || sourceNode == null || targetNode == null) {
            return;
        }
        TSGraph graph = getOwnerGraph();
        // Example: with both ends owned by graph G, which is not the intergraph, the edge goes
        // into the source's out-edges and the target's in-edges. An intergraph edge always takes
        // the disconnected branch, because joins is false for the intergraph.
        if (graph != null && graph.joins(this)) {
            sourceNode.outEdges.add(this);
            targetNode.inEdges.add(this);
        } else {
            sourceNode.disconnectedEdges.add(this);
            // A self-loop is added to its node's disconnected list only once.
            if (targetNode != sourceNode) {
                targetNode.disconnectedEdges.add(this);
            }
        }
        connected = true;
    }

    /**
     * Takes this edge off the lists of its end nodes.
     */
    public void disconnect() {
        if (!connected) {
            return;
        }
        // Every list of both ends is cleared, because the edge could be in the out, in or
        // disconnected lists depending on how it was connected. For a self-loop the same node is
        // simply visited twice.
        for (TSNode node : new TSNode[] {sourceNode, targetNode}) {
            node.inEdges.remove(this);
            node.outEdges.remove(this);
            node.disconnectedEdges.remove(this);
        }
        connected = false;
    }

    /**
     * Called when this edge is inserted into its graph: it joins its end nodes.
     */
    public void onInsert(TSGraphObject owner) {
        // Super runs first and connect runs after it. The inserting graph has already set this
        // edge's owner, so connect can ask that graph whether the edge joins its nodes.
        super.onInsert(owner);
        connect();
    }

    /**
     * Called when this edge is removed from its graph: it leaves its end nodes, which it keeps.
     */
    public void onRemove(TSGraphObject owner) {
        // The edge disconnects before super runs, while its lists still match how it was
        // connected. It keeps its end nodes, so it can be inserted again later.
        disconnect();
        super.onRemove(owner);
    }

    /**
     * Tells the listeners that an end of this edge moved from one node to
     * another.
     */
    public void fireEndNodeChangedEvent(TSNode oldNode, TSNode newNode) {
        fireEvent(new TSGraphChangeEvent(TSGraphChangeEvent.EDGE_END_NODE_CHANGED,
            new TSGraphChangeEventData(this, oldNode, newNode)));
    }
}
