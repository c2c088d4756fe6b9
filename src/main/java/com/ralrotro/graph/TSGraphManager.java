/*
 * Owns a list of graphs plus an intergraph, which is made on first need and kept outside that
 * list. New graphs and edges come from the factory methods. addEdge and insert(edge, source,
 * target) put an edge into the graph its ends share, or else into the intergraph. Removing a graph
 * takes the intergraph edges at its nodes out of the intergraph and stores them on the graph.
 * Inserting the graph again puts back those edges whose other graph is owned, and passes the rest
 * to that other graph to wait.
 */
package com.ralrotro.graph;

import com.ralrotro.graph.event.TSEventManager;
import com.ralrotro.graph.event.TSGraphChangeEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Owns graphs, and the intergraph that holds the edges between nodes of
 * different graphs. It creates the graphs and edges of its kind through its
 * factory methods, and its event manager delivers the graph change events of
 * all objects it owns.
 */
public abstract class TSGraphManager extends TSGraphObject {

    List graphs;

    /**
     * Null until intergraph() first runs. Code that must not create it uses queryIntergraph, or
     * checks for null as intergraphEdges does.
     */
    TSGraph intergraph;

    TSEventManager eventManager;

    /**
     * Sets the graph manager to the state of a new one, with no graphs and a new event manager.
     */
    protected void initGraphObject() {
        super.initGraphObject();
        graphs = new ArrayList();
        intergraph = null;
        eventManager = newEventManager();
    }

    /**
     * Returns this graph manager, the one its objects are in.
     */
    public TSGraphManager getOwnerGraphManager() {
        return this;
    }

    /**
     * Returns the event manager that the events of the objects of this graph manager go to.
     */
    public TSEventManager getEventManager() {
        return eventManager;
    }

    /**
     * Returns a new event manager for this graph manager.
     */
    public TSEventManager newEventManager() {
        return new TSEventManager();
    }

    /**
     * Makes a graph of the kind this graph manager holds; subclasses make their own kind.
     */
    protected abstract TSGraph newGraph();

    /**
     * Makes a graph of the given type; a graph manager makes the same graph for every type.
     */
    protected TSGraph newGraph(int type) {
        return newGraph();
    }

    /**
     * Makes the graph that holds the edges between graphs: a graph of the usual kind.
     */
    protected TSGraph newIntergraph() {
        // The intergraph is a graph of the usual kind. Only the flag that intergraph() sets makes
        // it differ.
        return newGraph();
    }

    /**
     * Makes an edge of the kind the graphs of this graph manager hold; subclasses make their own
     * kind.
     */
    protected abstract TSEdge newEdge();

    /**
     * Makes an edge of the given type; a graph manager makes the same edge for every type.
     */
    protected TSEdge newEdge(int type) {
        return newEdge();
    }

    /**
     * Makes a graph and inserts it into this graph manager.
     */
    public TSGraph addGraph() {
        TSGraph graph = newGraph();
        insert(graph);
        return graph;
    }

    /**
     * Makes a graph of the given type and inserts it into this graph manager.
     */
    public TSGraph addGraph(int type) {
        TSGraph graph = newGraph(type);
        // The type is stored after newGraph(type) returns, so the graph carries it even when every
        // type makes the same graph.
        graph.type = type;
        insert(graph);
        return graph;
    }

    /**
     * Adds a new edge from the source to the target node: to their graph
     * when they share one, else to the intergraph.
     */
    public TSEdge addEdge(TSNode source, TSNode target) {
        return addEdge(newEdge(), source, target);
    }

    /**
     * Makes an edge of the given type and inserts it between the nodes, into their graph or, for
     * nodes of two graphs, into the intergraph.
     */
    public TSEdge addEdge(int type, TSNode source, TSNode target) {
        TSEdge edge = newEdge(type);
        edge.type = type;
        return addEdge(edge, source, target);
    }

    private TSEdge addEdge(TSEdge edge, TSNode source, TSNode target) {
        // The ends are set on the fields directly, so insert finds them already equal and does not
        // call setSourceNode or setTargetNode.
        edge.sourceNode = source;
        edge.targetNode = target;
        insert(edge, source, target);
        return edge;
    }

    /**
     * Inserts a new or removed graph. The intergraph edges removed with it
     * come back when both their ends are in graphs of this manager.
     */
    public void insert(TSGraph graph) {
        // A graph already owned here is left as it is, which avoids a second entry and a second
        // event.
        if (graph.owned && graph.owner == this) {
            return;
        }
        graphs.add(graph);
        graph.onInsert(this);
        graph.fireChange(TSGraphChangeEvent.GRAPH_INSERTED, null, this);

        List edges = graph.removedEdges;
        graph.removedEdges = null;
        if (edges != null) {
            for (Object o : edges) {
                TSEdge edge = (TSEdge) o;
                // other is the graph of whichever end does not lie in the graph being inserted.
                // Example: an edge from G to H is kept by G. When G is inserted again, the edge
                // goes into the intergraph if H is owned, and otherwise H keeps it until H
                // returns.
                TSGraph other = edge.sourceNode.getOwnerGraph() == graph
                    ? edge.targetNode.getOwnerGraph() : edge.sourceNode.getOwnerGraph();
                // An edge that is already back or was discarded is skipped, so an edge remembered
                // by two graphs returns only once.
                if (edge.owned || edge.discarded) {
                    continue;
                }
                if (other.owned) {
                    intergraph().insert(edge);
                } else {
                    keep(other, edge);
                }
            }
        }
    }

    private static void keep(TSGraph graph, TSEdge edge) {
        if (graph.removedEdges == null) {
            graph.removedEdges = new ArrayList();
        }
        graph.removedEdges.add(edge);
    }

    /**
     * Removes the graph with the intergraph edges at its nodes, which it
     * keeps to bring them back when it is inserted again.
     */
    public void remove(TSGraph graph) {
        if (!graph.owned || graph.owner != this) {
            return;
        }
        // edgesAt builds a new list, so removing these edges from the intergraph does not change
        // the loop. Without an intergraph the list is empty, and intergraph.remove is never
        // reached.
        List edges = edgesAt(graph);
        for (Object edge : edges) {
            intergraph.remove((TSEdge) edge);
        }
        // Only the intergraph edges are taken out. The graph's own nodes and edges stay in it,
        // ready for a later insert.
        graph.removedEdges = edges;
        graph.onRemove(this);
        graphs.remove(graph);
        graph.fireChange(TSGraphChangeEvent.GRAPH_REMOVED, this, null);
    }

    /**
     * Deletes the graph for good, with its nodes and edges and the
     * intergraph edges at its nodes.
     */
    public void discard(TSGraph graph) {
        // The intergraph edges are discarded before the graph is emptied, so discarding its nodes
        // finds none of those edges still connected to them.
        for (Object edge : edgesAt(graph)) {
            intergraph.discard((TSEdge) edge);
        }
        // The graph is emptied even when it is not owned by this manager.
        graph.emptyTopology();
        if (graph.owned && graph.owner == this) {
            graph.onRemove(this);
            graphs.remove(graph);
        }
        graph.removedEdges = null;
        graph.fireChange(TSGraphChangeEvent.GRAPH_DISCARDED, this, null);
        graph.onDiscard(this);
    }

    /**
     * Returns the intergraph edges with an end in the graph.
     */
    private List edgesAt(TSGraph graph) {
        List result = new ArrayList();
        for (Object o : intergraphEdges()) {
            TSEdge edge = (TSEdge) o;
            // An edge counts when the node at either end lies directly in the graph. Nodes in its
            // child graphs do not count.
            if (edge.sourceNode.getOwnerGraph() == graph || edge.targetNode.getOwnerGraph() == graph) {
                result.add(edge);
            }
        }
        return result;
    }

    /**
     * Removes the edge from the graph that holds it.
     */
    public void remove(TSEdge edge) {
        if (edge.owner != null) {
            ((TSGraph) edge.owner).remove(edge);
        }
    }

    /**
     * Deletes the edge for good from the graph that holds it.
     */
    public void discard(TSEdge edge) {
        if (edge.owner != null) {
            ((TSGraph) edge.owner).discard(edge);
        }
    }

    /**
     * Inserts the edge between the nodes: into their graph when they share
     * one, else into the intergraph. An edge held elsewhere moves.
     */
    public void insert(TSEdge edge, TSNode source, TSNode target) {
        // An end is changed only when it differs, so an edge whose ends are already set skips the
        // disconnect and reconnect.
        if (edge.sourceNode != source) {
            edge.setSourceNode(source);
        }
        if (edge.targetNode != target) {
            edge.setTargetNode(target);
        }
        TSGraph graph = source.getOwnerGraph();
        // Example: ends in G and G give G. Ends in G and H give the intergraph, and so do ends
        // whose shared graph is itself the intergraph.
        if (graph != target.getOwnerGraph() || graph.isIntergraph()) {
            graph = intergraph();
        }
        // Inserting into the chosen graph moves an edge that was held elsewhere, removing it from
        // its old graph first.
        graph.insert(edge);
    }

    /**
     * Returns the intergraph, which is created on the first call.
     */
    public TSGraph intergraph() {
        if (intergraph == null) {
            intergraph = newIntergraph();
            // The flag is set before any edge goes in, so joins is false for every edge and all
            // intergraph edges end up in disconnectedEdges.
            intergraph.intergraph = true;
            // onInsert is called with this manager, but the intergraph is never added to graphs,
            // so graphs() and numberOfGraphs() leave it out.
            intergraph.onInsert(this);
        }
        return intergraph;
    }

    /**
     * Returns the intergraph, or <code>null</code> if there is none yet.
     */
    public TSGraph queryIntergraph() {
        return intergraph;
    }

    /**
     * Returns the edges between graphs; an empty list while there is no intergraph.
     */
    public List intergraphEdges() {
        // With no intergraph a new empty list comes back. Otherwise the intergraph's own list
        // comes back, not a copy, so later changes show through it.
        return intergraph == null ? new ArrayList() : intergraph.disconnectedEdges;
    }

    /**
     * Returns the number of edges between graphs.
     */
    public int numberOfIntergraphEdges() {
        return intergraph == null ? 0 : intergraph.disconnectedEdges.size();
    }

    /**
     * Returns a new list of the graphs of this manager.
     *
     * @param withIntergraph whether the intergraph, if there is one, is
     *        added at the end.
     */
    public List graphs(boolean withIntergraph) {
        // A new list is made on each call, so the caller can change it, or change the manager,
        // while looping over it.
        List result = new ArrayList(graphs);
        if (withIntergraph && intergraph != null) {
            result.add(intergraph);
        }
        return result;
    }

    /**
     * Returns the graphs of this graph manager, without the intergraph.
     */
    public List graphs() {
        return graphs(false);
    }

    /**
     * Returns the number of graphs of this graph manager, without the intergraph.
     */
    public int numberOfGraphs() {
        return graphs.size();
    }

    /**
     * Returns the graph inserted first, or null if there is none.
     */
    public TSGraph firstGraph() {
        return graphs.isEmpty() ? null : (TSGraph) graphs.get(0);
    }

    /**
     * Returns the nearest graph that holds both graphs in its nesting,
     * climbing from a child graph to the graph of its parent, or
     * <code>null</code> if they share none.
     */
    public TSGraph getCommonOwnerGraph(TSGraph graph1, TSGraph graph2) {
        // Every graph on the way up from graph1 is stored, and the first graph on graph2's way up
        // that was stored is the answer. Example: G holds node n, whose child graph is C. For C
        // and G the answer is G. For C and an unrelated root R the answer is null.
        Set ancestors = new HashSet();
        for (TSGraph g = graph1; g != null; g = up(g)) {
            ancestors.add(g);
        }
        for (TSGraph g = graph2; g != null; g = up(g)) {
            if (ancestors.contains(g)) {
                return g;
            }
        }
        return null;
    }

    private static TSGraph up(TSGraph graph) {
        // A parent with no graph ends the climb just as if there were no parent.
        return graph.parent == null ? null : graph.parent.getTransformGraph();
    }

    /**
     * Returns the forest of the nesting of the graphs of this manager.
     */
    public TSChildGraphForest getChildGraphForest() {
        // A new forest is made on each call. It keeps nothing but this manager and acts on the
        // live links.
        return new TSChildGraphForest(this);
    }

    /**
     * Discards all graphs and intergraph edges.
     */
    public void emptyTopology() {
        // The intergraph is emptied first, so discarding each graph then finds no intergraph edges
        // at its nodes. The graph list is copied because discard removes entries from it. The
        // intergraph itself stays in place.
        if (intergraph != null) {
            intergraph.emptyTopology();
        }
        for (Object graph : new ArrayList(graphs)) {
            discard((TSGraph) graph);
        }
    }

    /**
     * Checks that the graphs, nodes and edges of this manager are owned
     * where they are listed, and that each edge joins nodes of this manager.
     *
     * @throws IllegalStateException if they are not.
     */
    public void checkInvariants() {
        // The intergraph is checked too. Because joins is false there, any entry in its edges list
        // fails the check.
        for (Object g : graphs(true)) {
            TSGraph graph = (TSGraph) g;
            check(graph.owner == this && graph.owned, graph);
            for (Object node : graph.nodes) {
                check(((TSNode) node).owner == graph && ((TSNode) node).owned, node);
            }
            for (Object edge : graph.edges) {
                check(graph.joins((TSEdge) edge), edge);
            }
        }
        for (Object o : intergraphEdges()) {
            TSEdge edge = (TSEdge) o;
            // Every edge between graphs must have both of its end nodes in this manager.
            check(edge.sourceNode.getOwnerGraphManager() == this
                && edge.targetNode.getOwnerGraphManager() == this, edge);
        }
    }

    private static void check(boolean condition, Object object) {
        if (!condition) {
            throw new IllegalStateException("graph model broken at " + object);
        }
    }

    /**
     * Adds to this manager a graph like the given one, with copies of its
     * nodes and of the edges between them: clones, or, when only the
     * topology is wanted, new objects of this manager's kinds.
     */
    protected TSGraph duplicateGraph(TSGraph orig, boolean topologyOnly) {
        TSGraph graph = newGraph(orig.type);
        // When only the topology is wanted, no properties are copied, so the type is set
        // explicitly afterwards.
        if (!topologyOnly) {
            graph.copy(orig, false);
        }
        graph.type = orig.type;
        record(orig, graph);
        // The graph is inserted before copyTopology, because copying only the topology asks the
        // graph's manager for new edges.
        insert(graph);
        graph.copyTopology(orig, topologyOnly);
        return graph;
    }

    /**
     * Expands the copy of an expanded node or edge once its child graph is
     * in place.
     */
    public abstract void expandNodeOnCopy(TSGraphMember member);

    /**
     * Clears the utility objects of this manager and of its graphs, nodes
     * and edges.
     */
    public void nullifyUtilityObject() {
        super.nullifyUtilityObject();
        // objects() covers each graph, the intergraph included, with its nodes, edges and
        // disconnected edges. Nothing further is reached.
        for (Object object : objects()) {
            ((TSGraphObject) object).nullifyUtilityObject();
        }
    }

    /**
     * Marks or unmarks every object of this graph manager.
     */
    public void setAllMarked(boolean marked) {
        for (Object object : objects()) {
            ((TSGraphObject) object).setMarked(marked);
        }
    }

    /**
     * Sets or clears the visited flag of every node of the graphs of this graph manager.
     */
    public void setAllNodesVisited(boolean visited) {
        // Only listed graphs are walked, so any nodes of the intergraph keep their visited flag.
        for (Object graph : graphs) {
            for (Object node : ((TSGraph) graph).nodes) {
                ((TSNode) node).setVisited(visited);
            }
        }
    }

    /**
     * Sets or clears the traversed flag of every edge of this graph manager, the edges between
     * graphs included.
     */
    public void setAllEdgesTraversed(boolean traversed) {
        // graphs(true) adds the intergraph, so the edges between graphs are reached through its
        // disconnected list.
        for (Object graph : graphs(true)) {
            for (Object edge : ((TSGraph) graph).edges) {
                ((TSEdge) edge).setTraversed(traversed);
            }
            for (Object edge : ((TSGraph) graph).disconnectedEdges) {
                ((TSEdge) edge).setTraversed(traversed);
            }
        }
    }

    /**
     * Returns the graphs with the intergraph, and their nodes and edges.
     */
    private List objects() {
        List result = new ArrayList();
        for (Object g : graphs(true)) {
            TSGraph graph = (TSGraph) g;
            result.add(graph);
            result.addAll(graph.nodes);
            result.addAll(graph.edges);
            result.addAll(graph.disconnectedEdges);
        }
        return result;
    }
}
