/*
 * Models a bend as a zero-size node that belongs to an edge and takes its coordinate graph from
 * that edge. Moves are reported to that graph as PATH_NODE_MOVED events.
 */
package com.ralrotro.drawing;

import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.TSGraph;

/**
 * A bend of an edge: a point of its path, between the path edge that enters it and the one
 * that leaves it. Its coordinates are those of the transform graph of its edge.
 */
public class TSPNode extends TSGNode {

    /**
     * Package-private links to the path edges on either side of this bend; null until they are
     * set.
     */
    TSPEdge inEdge;
    TSPEdge outEdge;

    protected TSPNode() {
    }

    /**
     * Returns the path edge that ends at this bend.
     */
    public TSPEdge getInEdge() {
        return inEdge;
    }

    /**
     * Returns the path edge that starts at this bend.
     */
    public TSPEdge getOutEdge() {
        return outEdge;
    }

    TSDEdge ownerEdge() {
        return getOwner() instanceof TSDEdge ? (TSDEdge) getOwner() : null;
    }

    /**
     * Returns the graph whose local coordinates the edge of this bend uses.
     */
    public TSDGraph getTransformGraph() {
        TSDEdge edge = ownerEdge();
        return edge == null ? null : edge.getTransformGraph();
    }

    /**
     * Returns the graph in whose coordinates this bend lies.
     */
    public TSGraph getOwnerGraph() {
        // The owner graph is the edge's transform graph, so a bend reports the same graph its
        // coordinates use, and null when it has no owning edge.
        return getTransformGraph();
    }

    /**
     * Returns false: a bend has no child graph to show.
     */
    public boolean isExpanded() {
        return false;
    }

    /**
     * Returns 0: a bend is a point.
     */
    public double getLocalWidth() {
        // A local width and height of zero keep a bend a point wherever its size is read.
        return 0;
    }

    /**
     * Returns 0: a bend is a point.
     */
    public double getLocalHeight() {
        return 0;
    }

    /**
     * Receives the center from before the move. Without an owning edge there is no graph, and no
     * event is fired.
     */
    void onMoved(TSConstPoint oldCenter) {
        TSDGraph graph = getTransformGraph();
        if (graph != null) {
            graph.geometryChanged(TSDrawingChangeEvent.PATH_NODE_MOVED, this, oldCenter,
                getLocalCenter());
        }
    }
}
