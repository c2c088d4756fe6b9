/*
 * Extends the graph manager for drawings. It makes drawing graphs, drawing edges and a drawing
 * event manager, and it creates the nesting, folding and hiding managers when they are first
 * requested. It works out which graph is displayed and which graph is the anchor, falling back to
 * defaults when none is set or the one set has left this manager. It updates bounds from the most
 * deeply nested graph outward and builds flat lists of edges and objects. It keeps meta edges
 * current in two steps: checkMetaEdges works out which meta edges to add and which to drop, and
 * updateMetaEdges then removes the dropped ones and records the new ones.
 */
package com.ralrotro.drawing;

import com.ralrotro.drawing.complexity.TSFoldingManager;
import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDEventManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.event.TSEventManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The graph manager of a drawing. Besides the graphs it knows which graph is displayed, the
 * main display graph, and in whose coordinates the drawing is viewed, the anchor graph. It keeps
 * the managers of nesting, folding and hiding, and the meta edges: the edges that stand for
 * intergraph edges whose ends are inside collapsed nodes or hidden.
 */
public class TSDGraphManager extends TSGraphManager {

    /**
     * Null until the matching getter first runs, so other code should go through getNestingManager
     * rather than read this field.
     */
    protected TSNestingManager nestingManager;
    protected TSFoldingManager foldingManager;
    protected TSHidingManager hidingManager;
    /**
     * May still point at a graph that was removed or moved to another manager; getMainDisplayGraph
     * checks ownership before using it.
     */
    TSDGraph mainDisplayGraph;
    TSDGraph anchorGraph;
    /**
     * Stored negated so that the default false means updating is enabled.
     */
    boolean boundsUpdatingDisabled;
    /**
     * Stored negated so that the default false means meta edges are compressed.
     */
    boolean metaEdgesUncompressed;

    public TSDGraphManager() {
    }

    /**
     * Makes the event manager of a drawing, which also sends drawing and complexity changes.
     */
    public TSEventManager newEventManager() {
        return new TSDEventManager();
    }

    /**
     * Returns the event manager that the events of the objects of this drawing go to.
     */
    public TSDEventManager getEventManager() {
        return (TSDEventManager) super.getEventManager();
    }

    /**
     * Makes a drawing graph.
     */
    protected TSGraph newGraph() {
        return new TSDGraph();
    }

    /**
     * Makes a drawing edge.
     */
    protected TSEdge newEdge() {
        return new TSDEdge();
    }

    /**
     * Returns the manager that expands and collapses the nodes of this drawing, made when first
     * asked for.
     */
    public TSNestingManager getNestingManager() {
        if (nestingManager == null) {
            nestingManager = new TSNestingManager(this);
        }
        return nestingManager;
    }

    /**
     * Returns the manager that folds and unfolds the nodes of this drawing, made when first asked
     * for.
     */
    public TSFoldingManager getFoldingManager() {
        if (foldingManager == null) {
            foldingManager = new TSFoldingManager(this);
        }
        return foldingManager;
    }

    /**
     * Returns the manager that hides and unhides the objects of this drawing, made when first asked
     * for.
     */
    public TSHidingManager getHidingManager() {
        if (hidingManager == null) {
            hidingManager = new TSHidingManager(this);
        }
        return hidingManager;
    }

    /**
     * Expands the copy of an expanded node once its child graph is in place.
     */
    public void expandNodeOnCopy(TSGraphMember member) {
        // Members that are not drawing nodes are ignored; the expansion is done by the static
        // nesting call and not by this manager's own nesting manager instance.
        if (member instanceof TSDNode) {
            TSNestingManager.expand((TSDNode) member);
        }
    }

    /**
     * Tells whether this manager holds nested graphs.
     */
    public boolean deep() {
        // Returns on the first child graph it finds; a manager with no graphs, or with only root
        // graphs, gives false.
        for (Iterator it = graphs().iterator(); it.hasNext();) {
            if (((TSGraph) it.next()).isChildGraph()) {
                return true;
            }
        }
        return false;
    }

    // displayed graphs

    /**
     * Returns the displayed graph: the one set, while it is in this manager, else the first
     * graph.
     */
    public TSDGraph getMainDisplayGraph() {
        // Both ownership tests are needed: a graph that was removed, or moved into another
        // manager, must not stay displayed through a stale reference.
        if (mainDisplayGraph != null && mainDisplayGraph.isOwned()
            && mainDisplayGraph.getOwner() == this) {
            return mainDisplayGraph;
        }
        return (TSDGraph) firstGraph();
    }

    /**
     * Sets the displayed graph and tells the listeners when it changes.
     */
    public void setMainDisplayGraph(TSDGraph graph) {
        // The old value is the effective graph, fallback included. So if nothing was set and the
        // first graph is G, calling setMainDisplayGraph(G) fires no event, because old and new are
        // the same object.
        TSDGraph oldGraph = getMainDisplayGraph();
        mainDisplayGraph = graph;
        // Compared by identity; setting the same graph again sends nothing.
        if (oldGraph != graph) {
            fireEvent(new TSDrawingChangeEvent(TSDrawingChangeEvent.MAIN_DISPLAY_GRAPH_CHANGED,
                new TSDrawingChangeEventData(this, oldGraph, graph)));
        }
    }

    /**
     * Returns the graph in whose coordinates the drawing is viewed: the one set, while it is in
     * this manager, else the root graph of the main display graph.
     */
    public TSDGraph getAnchorGraph() {
        // Uses the same ownership test as the main display graph, so a stale anchor falls back
        // silently.
        if (anchorGraph != null && anchorGraph.isOwned() && anchorGraph.getOwner() == this) {
            return anchorGraph;
        }
        TSDGraph main = getMainDisplayGraph();
        // Without an anchor set, the drawing is viewed in the coordinates of the outermost graph
        // that holds the displayed graph; null only when there is no display graph.
        return main == null ? null : (TSDGraph) main.getGreatestAncestor();
    }

    /**
     * Sets the graph in whose coordinates the drawing is viewed.
     */
    public void setAnchorGraph(TSDGraph graph) {
        // Unlike setMainDisplayGraph, this fires no event and does no ownership check here; the
        // check happens on every read.
        anchorGraph = graph;
    }

    /**
     * Inserts the edge between its ends: into their graph when they share one, else into the
     * intergraph.
     */
    public void insert(TSEdge edge) {
        // Delegates to the three-argument insert, with the edge's own current ends as the
        // endpoints.
        insert(edge, edge.getSourceNode(), edge.getTargetNode());
    }

    /**
     * Returns the nearest graph that holds both ends of the edge in its nesting.
     */
    public TSGraph getCommonOwnerGraph(TSEdge edge) {
        // Ends are mapped through visibleOwnerGraph, so a hidden end counts as being in the graph
        // it was hidden from; both ends must be drawing nodes or the casts fail.
        return getCommonOwnerGraph(((TSDNode) edge.getSourceNode()).visibleOwnerGraph(),
            ((TSDNode) edge.getTargetNode()).visibleOwnerGraph());
    }

    // bounds

    /**
     * Sets whether the graphs of this drawing update their bounds as their objects change.
     */
    public void setBoundsUpdatingEnabled(boolean enabled) {
        boundsUpdatingDisabled = !enabled;
    }

    /**
     * Tells whether the graphs of this drawing update their bounds as their objects change.
     */
    public boolean isBoundsUpdatingEnabled() {
        return !boundsUpdatingDisabled;
    }

    /**
     * Updates the bounds of all graphs, the most deeply nested first, so that expanded nodes
     * fit their nested graphs before their own graphs are measured.
     */
    public void updateBounds() {
        List graphs = graphs();
        // The comparator puts deeper graphs first: for a at depth 2 and b at depth 0, compare
        // gives 0 - 2 = -2, so a comes before b. Collections.sort is stable, so graphs of equal
        // depth keep their order.
        Collections.sort(graphs, new Comparator() {
            public int compare(Object a, Object b) {
                return depth((TSDGraph) b) - depth((TSDGraph) a);
            }
        });
        for (Iterator it = graphs.iterator(); it.hasNext();) {
            ((TSDGraph) it.next()).updateBounds();
        }
    }

    /**
     * Counts the parentGraph steps up to the root: a root graph has depth 0, and a graph nested in
     * a node of the root has depth 1.
     */
    private static int depth(TSDGraph graph) {
        int depth = 0;
        for (TSDGraph g = graph.parentGraph(); g != null; g = g.parentGraph()) {
            depth++;
        }
        return depth;
    }

    /**
     * Sets whether moves and resizes in the graphs of this drawing are told to the listeners.
     */
    public void setGeometryChangeNotified(boolean notified) {
        for (Iterator it = graphs().iterator(); it.hasNext();) {
            ((TSDGraph) it.next()).setGeometryChangeNotified(notified);
        }
    }

    // object lists

    /**
     * Returns the edges of all graphs; with flag 1 the intergraph edges too, with flag 2 the
     * meta edges too.
     */
    public List buildEdges(int flags) {
        // Bit 2 is passed on to each graph, so meta edges inside graphs appear only when it is
        // set. Bit 1 adds the intergraph edges, and bit 2 again decides whether meta edges among
        // them are kept. Flags 3 returns everything; flags 1 returns intergraph edges other than
        // meta edges.
        List result = new ArrayList();
        for (Iterator it = graphs().iterator(); it.hasNext();) {
            result.addAll(((TSDGraph) it.next()).buildEdges(flags & 2));
        }
        if ((flags & 1) != 0) {
            for (Iterator it = intergraphEdges().iterator(); it.hasNext();) {
                TSDEdge edge = (TSDEdge) it.next();
                if ((flags & 2) != 0 || !edge.isMetaEdge()) {
                    result.add(edge);
                }
            }
        }
        return result;
    }

    /**
     * Returns the graphs with the intergraph and the hide graphs, and all their nodes, edges,
     * connectors and labels.
     */
    public List buildAllObjects() {
        // The first pass puts each hide graph right after its graph, so the second pass lists
        // their objects in that order too.
        List graphs = new ArrayList();
        for (Iterator it = graphs(true).iterator(); it.hasNext();) {
            TSDGraph graph = (TSDGraph) it.next();
            graphs.add(graph);
            if (graph.hideGraph() != null) {
                graphs.add(graph.hideGraph());
            }
        }
        List result = new ArrayList();
        for (Iterator it = graphs.iterator(); it.hasNext();) {
            TSDGraph graph = (TSDGraph) it.next();
            result.add(graph);
            for (Iterator n = graph.nodes().iterator(); n.hasNext();) {
                TSDNode node = (TSDNode) n.next();
                result.add(node);
                result.addAll(node.labels());
                for (Iterator c = node.connectors().iterator(); c.hasNext();) {
                    TSConnector connector = (TSConnector) c.next();
                    result.add(connector);
                    result.addAll(connector.labels());
                }
            }
            // Works on a copy so that adding the disconnected edges does not change the graph's
            // own edge list.
            List edges = new ArrayList(graph.edges());
            edges.addAll(graph.disconnectedEdges());
            for (Iterator e = edges.iterator(); e.hasNext();) {
                TSDEdge edge = (TSDEdge) e.next();
                result.add(edge);
                result.addAll(edge.labels());
            }
        }
        return result;
    }

    /**
     * Returns the intergraph edges drawn in the anchor graph or in a graph nested in it.
     */
    public List buildIntergraphEdgesUnderAnchorGraph() {
        // An edge counts when its transform graph resolves to the same anchor as this manager; an
        // edge with no transform graph is skipped.
        List result = new ArrayList();
        TSDGraph anchor = getAnchorGraph();
        for (Iterator it = intergraphEdges().iterator(); it.hasNext();) {
            TSDEdge edge = (TSDEdge) it.next();
            TSDGraph graph = edge.getTransformGraph();
            if (graph != null && graph.getAnchorGraph() == anchor) {
                result.add(edge);
            }
        }
        return result;
    }

    /**
     * Sets or clears the visited flag of every connector of the nodes of this drawing.
     */
    public void setAllConnectorsVisited(boolean visited) {
        for (Iterator it = graphs().iterator(); it.hasNext();) {
            for (Iterator n = ((TSGraph) it.next()).nodes().iterator(); n.hasNext();) {
                for (Iterator c = ((TSDNode) n.next()).connectors().iterator(); c.hasNext();) {
                    ((TSConnector) c.next()).setVisited(visited);
                }
            }
        }
    }

    /**
     * Sets or clears the visited flag of every bend of the edges of this drawing.
     */
    public void setAllPathNodesVisited(boolean visited) {
        // Flags 3 means every edge, intergraph and meta edges included.
        for (Iterator it = buildEdges(3).iterator(); it.hasNext();) {
            for (Iterator b = ((TSDEdge) it.next()).bendIterator(); b.hasNext();) {
                ((TSPNode) b.next()).setVisited(visited);
            }
        }
    }

    // meta edges

    /**
     * Tells whether the intergraph edges between the same pair of shown nodes share one meta edge.
     */
    public boolean getCompressMetaEdges() {
        return !metaEdgesUncompressed;
    }

    /**
     * Sets whether the intergraph edges between the same pair of shown nodes share one meta
     * edge.
     */
    public void setCompressMetaEdges(boolean compress) {
        metaEdgesUncompressed = !compress;
    }

    /**
     * Returns the node that shows the node in the drawing: the node itself when it is
     * viewable, else its nearest viewable collapsed ancestor; null for a hidden node or a node
     * under a hidden one.
     */
    static TSDNode shownNode(TSDNode node) {
        // Walks up through collapsed parents until it reaches a viewable node. Example: node n
        // sits in the child graph of collapsed node p, and p is viewable in the root graph, so the
        // result is p. The walk gives null when it reaches a hide graph, a graph that is not a
        // drawing graph, or a graph with no parent node, such as a non-viewable node in a root
        // graph. A null input gives null.
        while (node != null && !node.isViewable()) {
            TSGraph graph = node.getOwnerGraph();
            if (!(graph instanceof TSDGraph) || ((TSDGraph) graph).isHideGraph()
                || !(graph.getParent() instanceof TSDNode)) {
                return null;
            }
            node = (TSDNode) graph.getParent();
        }
        return node;
    }

    /**
     * Returns the meta edge that stands for the intergraph edge, or null.
     */
    public TSDEdge getMetaEdge(TSEdge edge) {
        TSDNode source = shownNode((TSDNode) edge.getSourceNode());
        TSDNode target = shownNode((TSDNode) edge.getTargetNode());
        if (source == null || target == null) {
            return null;
        }
        // Matches only an unhidden meta edge pointing the same way; a meta edge from target to
        // source does not count.
        for (Iterator it = source.buildInOutEdges(0).iterator(); it.hasNext();) {
            TSDEdge metaEdge = (TSDEdge) it.next();
            if (metaEdge.isMetaEdge() && metaEdge.getSourceNode() == source
                && metaEdge.getTargetNode() == target && !metaEdge.isHidden()) {
                return metaEdge;
            }
        }
        return null;
    }

    /**
     * Finds the meta edges the drawing needs and those it has no more use for. Each intergraph
     * edge that is not viewable, while its ends are shown by two other viewable nodes, needs a
     * meta edge between them: one for all such edges when meta edges are compressed, else one
     * each. Missing meta edges are added and listed in <code>added</code>; meta edges not
     * needed are listed in <code>removed</code> and left for {@link #updateMetaEdges}.
     */
    public void checkMetaEdges(List added, List removed) {
        // Collects every meta edge now in the drawing. Each one that gets reused below is taken
        // out of this list, so whatever is left at the end is unused.
        List existing = new ArrayList();
        for (Iterator it = buildEdges(3).iterator(); it.hasNext();) {
            TSDEdge edge = (TSDEdge) it.next();
            if (edge.isMetaEdge()) {
                existing.add(edge);
            }
        }
        List needed = new ArrayList();
        // Iterates over a copy because addMetaEdge inserts new edges during the loop, which could
        // change the intergraph edge list.
        for (Iterator it = new ArrayList(intergraphEdges()).iterator(); it.hasNext();) {
            TSDEdge edge = (TSDEdge) it.next();
            if (edge.isMetaEdge() || edge.isViewable()) {
                continue;
            }
            TSDNode source = shownNode((TSDNode) edge.getSourceNode());
            TSDNode target = shownNode((TSDNode) edge.getTargetNode());
            if (source == null || target == null || source == target
                || (source == edge.getSourceNode() && target == edge.getTargetNode())) {
                continue;
            }
            TSDEdge metaEdge = null;
            // Example: edges a→b and c→b, with a and c inside collapsed P and b inside collapsed
            // Q, both map to P→Q. When compressed, the second edge finds the P→Q edge already in
            // needed and shares it. When not compressed, it looks for another existing P→Q edge or
            // gets a new one.
            if (getCompressMetaEdges()) {
                metaEdge = find(needed, source, target);
            }
            if (metaEdge == null) {
                metaEdge = find(existing, source, target);
                if (metaEdge != null) {
                    // Removing the reused edge stops it from being claimed twice and keeps it off
                    // the removed list.
                    existing.remove(metaEdge);
                } else {
                    // If addMetaEdge returns null, the intergraph edge is simply left without a
                    // meta edge.
                    metaEdge = addMetaEdge(source, target);
                    if (metaEdge != null) {
                        added.add(metaEdge);
                    }
                }
                if (metaEdge != null) {
                    needed.add(metaEdge);
                }
            }
        }
        // Unused meta edges are only reported here; they stay in the drawing until updateMetaEdges
        // removes them.
        removed.addAll(existing);
    }

    /**
     * Returns the first edge in list order that runs from source to target; direction matters.
     */
    private static TSDEdge find(List edges, TSDNode source, TSDNode target) {
        for (Iterator it = edges.iterator(); it.hasNext();) {
            TSDEdge edge = (TSDEdge) it.next();
            if (edge.getSourceNode() == source && edge.getTargetNode() == target) {
                return edge;
            }
        }
        return null;
    }

    /**
     * Removes the meta edges no longer needed and makes sure the new ones are in the drawing.
     *
     * @param inserted receives the new meta edges it does not hold yet
     */
    public void updateMetaEdges(List added, List removed, List inserted) {
        // Removals happen before the new edges are checked, so removing edges cannot disturb the
        // edges inserted in the next loop.
        for (Iterator it = removed.iterator(); it.hasNext();) {
            remove((TSEdge) it.next());
        }
        for (Iterator it = added.iterator(); it.hasNext();) {
            TSDEdge edge = (TSDEdge) it.next();
            // Edges made by addMetaEdge are already inserted; this insert runs only for an edge in
            // added that is not in a graph by now.
            if (!edge.isOwned()) {
                insert(edge, edge.getSourceNode(), edge.getTargetNode());
            }
            // Keeps inserted free of duplicates, even when the same list is passed across several
            // calls.
            if (!inserted.contains(edge)) {
                inserted.add(edge);
            }
        }
    }

    /**
     * Adds a meta edge between the nodes.
     */
    protected TSDEdge addMetaEdge(TSDNode sourceNode, TSDNode targetNode) {
        // Goes through newEdge so a subclass's edge kind is used, and sets the flag before
        // insertion so the edge is already a meta edge when it enters a graph.
        TSDEdge metaEdge = (TSDEdge) newEdge();
        metaEdge.setMetaEdge(true);
        insert(metaEdge, sourceNode, targetNode);
        return metaEdge;
    }
}
