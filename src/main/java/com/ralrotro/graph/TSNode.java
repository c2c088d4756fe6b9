/*
 * Keeps a node's incident edges in three lists: in-edges and out-edges held by its own graph, and
 * disconnected edges held elsewhere. Degrees and the combined edge list are derived from them. A
 * self-loop sits in both the in and the out list, so the combined list drops the duplicate while
 * the degree counts keep both ends. Disposal goes through the owning graph when there is one.
 */
package com.ralrotro.graph;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a graph. It knows the edges that leave it and enter it within
 * its graph, and its disconnected edges: those held by another graph, such
 * as the intergraph edges that join it to nodes of other graphs.
 */
public abstract class TSNode extends TSGraphMember {

    /**
     * The lists are made in initGraphObject, which the base constructor calls; an initializer on
     * these fields would run afterwards and replace them.
     */
    List inEdges;

    List outEdges;

    List disconnectedEdges;

    /**
     * The edges removed together with this node, inserted again with it.
     */
    List removedEdges;

    /**
     * Sets the node to the state of a new one, with no edges.
     */
    protected void initGraphObject() {
        super.initGraphObject();
        inEdges = new ArrayList();
        outEdges = new ArrayList();
        disconnectedEdges = new ArrayList();
        removedEdges = null;
    }

    /**
     * Tells whether this node is a point on the path of an edge rather than
     * a node of a graph.
     */
    public boolean isPathNode() {
        // Path nodes are owned by an edge, not by a graph.
        return owner instanceof TSEdge;
    }

    /**
     * Deletes this node for good, with its edges.
     */
    public void dispose() {
        // Inside a graph, the graph's discard handles the node; otherwise only this object is
        // discarded.
        if (owner instanceof TSGraph) {
            ((TSGraph) owner).discard(this);
        } else {
            super.dispose();
        }
    }

    /**
     * Returns the graph whose coordinates this node uses: its own graph.
     */
    public TSGraph getTransformGraph() {
        return getOwnerGraph();
    }

    /**
     * Returns the edges of this node's graph that enter it.
     */
    public List inEdges() {
        return inEdges;
    }

    /**
     * Returns the edges of this node's graph that leave it.
     */
    public List outEdges() {
        return outEdges;
    }

    /**
     * Returns the edges at this node that another graph holds.
     */
    public List disconnectedEdges() {
        return disconnectedEdges;
    }

    /**
     * Returns a new list of all edges at this node: in-edges, out-edges and
     * disconnected edges. A self-loop is listed once.
     */
    public List getAllIncidentEdges() {
        List result = new ArrayList(inEdges);
        for (Object edge : outEdges) {
            // Skips a self-loop already added from inEdges; disconnected edges are appended
            // without this check.
            if (!result.contains(edge)) {
                result.add(edge);
            }
        }
        result.addAll(disconnectedEdges);
        return result;
    }

    /**
     * Returns the number of edges entering this node, disconnected edges
     * included.
     */
    public int inDegree() {
        int degree = inEdges.size();
        for (Object edge : disconnectedEdges) {
            // Disconnected edges are not in inEdges, so their direction is read from their end
            // nodes.
            if (((TSEdge) edge).targetNode == this) {
                degree++;
            }
        }
        return degree;
    }

    /**
     * Returns the number of edges that start at this node, the edges to other graphs included.
     */
    public int outDegree() {
        int degree = outEdges.size();
        for (Object edge : disconnectedEdges) {
            if (((TSEdge) edge).sourceNode == this) {
                degree++;
            }
        }
        return degree;
    }

    /**
     * Returns the number of edge ends at this node; a self-loop counts twice.
     */
    public int degree() {
        // Example: one self-loop gives inDegree 1 and outDegree 1, so degree 2.
        return inDegree() + outDegree();
    }
}
