/*
 * Holds a graph's nodes, its edges that join two of its own nodes, and the other edges it holds,
 * and carries out insert, remove and discard for all of them. A removed node remembers its
 * incident edges. When the node is inserted again, each remembered edge goes back to its graph if
 * the other end is back, is discarded if the other end was discarded, or is passed on to the other
 * end to wait. Edges call joins to pick their node lists, and every change fires a graph change
 * event after the lists are updated.
 */
package com.ralrotro.graph;

import com.ralrotro.graph.event.TSGraphChangeEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A graph: it owns nodes and edges and keeps them in the order they came.
 * Edges whose ends are both nodes of this graph are its edges; edges it
 * holds whose ends lie elsewhere (all edges of the intergraph, for one) are
 * its disconnected edges. A graph may be the child graph of a node or edge,
 * its parent. Each insert, remove and discard is announced as a graph change
 * event.
 */
public abstract class TSGraph extends TSGraphObject {

    List nodes;

    /**
     * An edge is put into edges or disconnectedEdges when it is inserted, as joins decides at that
     * moment.
     */
    List edges;

    List disconnectedEdges;

    TSGraphMember parent;

    /**
     * Set only on the graph that the manager makes as its intergraph. It makes joins false, so
     * every edge inserted there goes into disconnectedEdges.
     */
    boolean intergraph;

    /**
     * The intergraph edges removed together with this graph, inserted again
     * with it.
     */
    List removedEdges;

    /**
     * Sets the graph to the state of a new one, with no nodes, edges or parent.
     */
    protected void initGraphObject() {
        super.initGraphObject();
        nodes = new ArrayList();
        edges = new ArrayList();
        disconnectedEdges = new ArrayList();
        parent = null;
        removedEdges = null;
    }

    /**
     * Returns this graph, the graph its objects are in.
     */
    public TSGraph getOwnerGraph() {
        return this;
    }

    /**
     * Tells whether this is the graph in which its manager keeps the edges
     * that join nodes of different graphs.
     */
    public boolean isIntergraph() {
        return intergraph;
    }

    /**
     * Tells whether this graph keeps the hidden objects of another graph.
     */
    public abstract boolean isHideGraph();

    /**
     * Tells whether the node is in this graph.
     */
    public boolean contains(TSNode node) {
        return inHere(node);
    }

    /**
     * Deletes this removed graph for good, through its graph manager if it has one.
     */
    public void dispose() {
        if (owner instanceof TSGraphManager) {
            ((TSGraphManager) owner).discard(this);
        } else {
            super.dispose();
        }
    }

    /**
     * Returns the node or edge whose child graph this graph is.
     */
    public TSGraphMember getParent() {
        return parent;
    }

    /**
     * Tells whether this graph is the child graph of a node or an edge.
     */
    public boolean isChildGraph() {
        return parent != null;
    }

    /**
     * Returns the graph at the top of the nesting that holds this graph.
     */
    public TSGraph getGreatestAncestor() {
        TSGraph graph = this;
        // Climbs from a child graph to the graph of its parent member, and stops at a graph with
        // no parent or whose parent has no graph. Example: a graph nested two levels deep returns
        // the top graph, and a graph with no parent returns itself.
        while (graph.parent != null && graph.parent.getTransformGraph() != null) {
            graph = graph.parent.getTransformGraph();
        }
        return graph;
    }

    /**
     * Returns the nodes of this graph, in the order they were inserted.
     */
    public List nodes() {
        return nodes;
    }

    /**
     * Returns the edges whose two end nodes are in this graph.
     */
    public List edges() {
        return edges;
    }

    /**
     * Returns the edges this graph holds that do not join two of its nodes: in the intergraph,
     * the edges between graphs.
     */
    public List disconnectedEdges() {
        return disconnectedEdges;
    }

    /**
     * Returns the number of nodes of this graph.
     */
    public int numberOfNodes() {
        return nodes.size();
    }

    /**
     * Returns the number of edges whose two end nodes are in this graph.
     */
    public int numberOfEdges() {
        return edges.size();
    }

    /**
     * Returns the number of edges this graph holds that do not join two of its nodes.
     */
    public int numberOfDisconnectedEdges() {
        return disconnectedEdges.size();
    }

    /**
     * Returns the number of graphs in the nesting under this graph, this
     * graph included.
     */
    public int numberOfGraphs() {
        // The list collects every graph nested below this one, at any depth. Adding one counts
        // this graph, so a graph with no child graphs gives 1.
        List children = new ArrayList();
        buildAllChildGraphList(children);
        return children.size() + 1;
    }

    /**
     * Adds the child graphs of the nodes and edges of this graph to the list.
     */
    public void buildChildGraphList(List list) {
        // Disconnected edges are searched too, so the child graph of an edge held as disconnected,
        // such as an intergraph edge, is found.
        for (List members : new List[] {nodes, edges, disconnectedEdges}) {
            for (Object member : members) {
                if (((TSGraphMember) member).childGraph != null) {
                    list.add(((TSGraphMember) member).childGraph);
                }
            }
        }
    }

    /**
     * Adds all graphs nested under this graph to the list, at every depth.
     */
    public void buildAllChildGraphList(List list) {
        // Only the entries this call appended, from start to end, are expanded, so entries already
        // in the list are left alone. The resulting order is this graph's children first, then the
        // whole subtree of the first child, then that of the second child, and so on.
        int start = list.size();
        buildChildGraphList(list);
        int end = list.size();
        for (int i = start; i < end; i++) {
            ((TSGraph) list.get(i)).buildAllChildGraphList(list);
        }
    }

    /**
     * Makes a node of the kind this graph holds; subclasses make their own kind.
     */
    protected abstract TSNode newNode();

    /**
     * Makes a node of the given type; a graph makes the same node for every type.
     */
    protected TSNode newNode(int type) {
        return newNode();
    }

    /**
     * Makes a node and inserts it into this graph.
     */
    public TSNode addNode() {
        TSNode node = newNode();
        insert(node);
        return node;
    }

    /**
     * Makes a node of the given type and inserts it into this graph.
     */
    public TSNode addNode(int type) {
        TSNode node = newNode(type);
        // The type is stored after newNode(type) returns, so the node carries it even when every
        // type makes the same node.
        node.type = type;
        insert(node);
        return node;
    }

    /**
     * Adds a new edge, made by the graph manager, from the source to the
     * target node.
     */
    public TSEdge addEdge(TSNode source, TSNode target) {
        // The edge is made by the graph manager but always inserted into this graph, even when its
        // ends lie in other graphs. In that case joins is false, so the edge lands in
        // disconnectedEdges.
        return addEdge(getOwnerGraphManager().newEdge(), source, target);
    }

    /**
     * Makes an edge of the given type through the graph manager and inserts it between the nodes.
     */
    public TSEdge addEdge(int type, TSNode source, TSNode target) {
        TSEdge edge = getOwnerGraphManager().newEdge(type);
        edge.type = type;
        return addEdge(edge, source, target);
    }

    private TSEdge addEdge(TSEdge edge, TSNode source, TSNode target) {
        // The ends are set on the fields directly rather than through setSourceNode, because the
        // new edge is not connected yet. Insert then connects it.
        edge.sourceNode = source;
        edge.targetNode = target;
        insert(edge);
        return edge;
    }

    /**
     * Tells whether the edge joins two nodes of this graph, so that it is
     * one of its edges rather than a disconnected one.
     */
    boolean joins(TSEdge edge) {
        // Example: when both ends are owned by this graph, the result is true. When one end is in
        // another graph, or this graph is the intergraph, the result is false.
        return !intergraph && inHere(edge.sourceNode) && inHere(edge.targetNode);
    }

    private boolean inHere(TSNode node) {
        // A null node is never here. Any other node must name this graph as its owner and must
        // also be marked owned.
        return node != null && node.owner == this && node.owned;
    }

    /**
     * Inserts a new or removed node. The edges removed with it come back
     * when their other end is in a graph.
     */
    public void insert(TSNode node) {
        // Inserting a node that is already here does nothing, so there is no duplicate entry and
        // no second event.
        if (inHere(node)) {
            return;
        }
        nodes.add(node);
        node.onInsert(this);
        node.fireChange(TSGraphChangeEvent.GRAPH_INSERTED, null, this);

        List edges = node.removedEdges;
        // The remembered list is cleared before the loop, so each edge in it is handled once.
        // Edges that must wait go onto the other end's list, never back onto this one.
        node.removedEdges = null;
        if (edges != null) {
            for (Object o : edges) {
                TSEdge edge = (TSEdge) o;
                TSNode other = edge.getOtherNode(node);
                // An edge that is already back in a graph, or that was discarded, is skipped, so
                // an edge remembered by both of its ends is restored only once.
                if (edge.owned || edge.discarded) {
                    continue;
                }
                // The edge returns to the graph that held it, which is its owner and not
                // necessarily this graph. Example: edge A-B is removed with A, then B is removed.
                // When A is inserted again, B is neither owned nor discarded, so the edge moves to
                // B's list and comes back when B does.
                if (other.owned) {
                    ((TSGraph) edge.owner).insert(edge);
                } else if (other.discarded) {
                    ((TSGraph) edge.owner).discard(edge);
                } else {
                    keep(other, edge);
                }
            }
        }
    }

    static void keep(TSNode node, TSEdge edge) {
        if (node.removedEdges == null) {
            node.removedEdges = new ArrayList();
        }
        node.removedEdges.add(edge);
    }

    /**
     * Inserts a new or removed edge whose ends are set; an edge held by
     * another graph moves here.
     */
    public void insert(TSEdge edge) {
        // An edge owned by another graph is removed there first, so it is never listed in two
        // graphs. An edge already here is left as it is.
        if (edge.owned) {
            if (edge.owner == this) {
                return;
            }
            ((TSGraph) edge.owner).remove(edge);
        }
        // The owner is set before joins picks the list and before onInsert connects the edge,
        // which looks up the owner graph.
        edge.owner = this;
        (joins(edge) ? edges : disconnectedEdges).add(edge);
        edge.onInsert(this);
        edge.fireChange(TSGraphChangeEvent.GRAPH_INSERTED, null, this);
    }

    /**
     * Removes the node together with all its edges. The node keeps them, to
     * bring them back when it is inserted again.
     */
    public void remove(TSNode node) {
        if (!inHere(node)) {
            return;
        }
        // Each incident edge is removed from whichever graph holds it, the intergraph included.
        // The same list then becomes the node's remembered edges.
        List incident = node.getAllIncidentEdges();
        for (Object o : incident) {
            TSEdge edge = (TSEdge) o;
            if (edge.owned) {
                ((TSGraph) edge.owner).remove(edge);
            }
        }
        node.removedEdges = incident;
        // The edges are removed before onRemove, while the node is still here and its lists are
        // still complete.
        node.onRemove(this);
        nodes.remove(node);
        node.fireChange(TSGraphChangeEvent.GRAPH_REMOVED, this, null);
    }

    /**
     * Removes the edge from this graph; it keeps this graph as its owner and can be inserted again.
     */
    public void remove(TSEdge edge) {
        if (edge.owned && edge.owner == this) {
            edge.onRemove(this);
            edges.remove(edge);
            disconnectedEdges.remove(edge);
            edge.fireChange(TSGraphChangeEvent.GRAPH_REMOVED, this, null);
        }
    }

    /**
     * Deletes the node for good, with its edges.
     */
    public void discard(TSNode node) {
        // For a node still here, its current incident edges are used. For a removed node, the
        // edges it remembered are used instead.
        List incident = inHere(node) ? node.getAllIncidentEdges() : node.removedEdges;
        if (incident != null) {
            for (Object o : incident) {
                TSEdge edge = (TSEdge) o;
                // An edge with a null owner was never inserted, and an edge already discarded is
                // skipped, so no edge is discarded twice.
                if (edge.owner != null && !edge.discarded) {
                    ((TSGraph) edge.owner).discard(edge);
                }
            }
        }
        node.removedEdges = null;
        if (inHere(node)) {
            node.onRemove(this);
            nodes.remove(node);
        }
        // The discard event fires for the node whether or not it was in this graph.
        node.fireChange(TSGraphChangeEvent.GRAPH_DISCARDED, this, null);
        node.onDiscard(this);
    }

    /**
     * Removes the edge from this graph if it is in it, and deletes it for good.
     */
    public void discard(TSEdge edge) {
        // The edge leaves the lists only if it is owned here. The discard event and onDiscard
        // follow in every case.
        if (edge.owned && edge.owner == this) {
            edge.onRemove(this);
            edges.remove(edge);
            disconnectedEdges.remove(edge);
        }
        edge.fireChange(TSGraphChangeEvent.GRAPH_DISCARDED, this, null);
        edge.onDiscard(this);
    }

    /**
     * Discards all edges and nodes of this graph.
     */
    public void emptyTopology() {
        // Both lists are copied because discard removes entries from them during the loop. Edges
        // are discarded before nodes, so each node's discard finds no connected edges left.
        List all = new ArrayList(edges);
        all.addAll(disconnectedEdges);
        for (Object edge : all) {
            discard((TSEdge) edge);
        }
        for (Object node : new ArrayList(nodes)) {
            discard((TSNode) node);
        }
    }

    /**
     * Copies the properties of the source graph; with <code>aggregate</code>
     * also clones of its nodes and of the edges between them.
     */
    public void copy(Object source, boolean aggregate) {
        super.copy(source, aggregate);
        if (aggregate && source instanceof TSGraph) {
            // The copy passes topologyOnly as false, so the nodes and edges are cloned rather than
            // made new.
            copyTopology((TSGraph) source, false);
        }
    }

    /**
     * Adds copies of the nodes of the source graph and of the edges between
     * them: clones, or new objects of the same types when only the topology
     * is wanted.
     */
    void copyTopology(TSGraph source, boolean topologyOnly) {
        // Maps each source node to its copy, so the copied edges can be attached to the copied
        // ends.
        Map copies = new HashMap();
        for (Object o : source.nodes) {
            TSNode node = (TSNode) o;
            TSNode copy;
            if (topologyOnly) {
                copy = newNode(node.type);
                copy.type = node.type;
                // Only objects made new are recorded against their source. Clones are not recorded
                // here.
                record(node, copy);
            } else {
                copy = (TSNode) node.clone();
            }
            insert(copy);
            copies.put(node, copy);
        }
        // Only source.edges are copied, so disconnected edges, which reach nodes outside the
        // source graph, are left out. Each copy is inserted into this graph through addEdge, with
        // ends looked up in the map.
        for (Object o : source.edges) {
            TSEdge edge = (TSEdge) o;
            TSEdge copy;
            if (topologyOnly) {
                copy = getOwnerGraphManager().newEdge(edge.type);
                copy.type = edge.type;
                record(edge, copy);
            } else {
                copy = (TSEdge) edge.clone();
            }
            addEdge(copy, (TSNode) copies.get(edge.sourceNode), (TSNode) copies.get(edge.targetNode));
        }
    }
}
