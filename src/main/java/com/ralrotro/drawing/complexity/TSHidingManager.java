/*
 * Moves chosen nodes and edges between each graph of a drawing and that graph's hide graph, and
 * back again, and fires one complexity change event for each object moved. hide and unhide first
 * filter their input, skipping repeats, unowned objects and objects already in the wanted state.
 * They then call the overridable performHide or performUnhide to do the moves. Every operation and
 * query begins by clearing two result lists that the manager owns and reuses, and then fills them.
 * The lists handed out are those same objects, so the next call empties them, and a caller who
 * needs to keep a result must copy it.
 */
package com.ralrotro.drawing.complexity;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Hides and unhides nodes and edges. A hidden object moves into the hide graph of its graph,
 * out of the drawing; the edges of a hidden node are hidden with it. Each operation and query
 * leaves the nodes and edges it affected or found in the result lists.
 */
public class TSHidingManager {

    /**
     * Protected so that subclasses overriding performHide or performUnhide can reach it; unhidden
     * edges are inserted and all hiding events are fired through it.
     */
    protected TSDGraphManager graphManager;
    /**
     * Final and reused: it is cleared at the start of each call and then refilled, never replaced
     * by a new list.
     */
    private final List resultNodes = new ArrayList();
    private final List resultEdges = new ArrayList();

    public TSHidingManager(TSDGraphManager graphManager) {
        this.graphManager = graphManager;
    }

    /**
     * Returns the hiding manager of the graph manager.
     */
    public static TSHidingManager getManager(TSDGraphManager graphManager) {
        return graphManager.getHidingManager();
    }

    /**
     * Returns the graph manager whose objects this manager hides.
     */
    public TSDGraphManager getGraphManager() {
        return graphManager;
    }

    /**
     * Returns the nodes the last operation or query hid, showed or found.
     */
    public List getResultNodeList() {
        return resultNodes;
    }

    /**
     * Returns the edges the last operation or query hid, showed or found.
     */
    public List getResultEdgeList() {
        return resultEdges;
    }

    /**
     * Empties the result lists.
     */
    public void clearResultLists() {
        resultNodes.clear();
        resultEdges.clear();
    }

    /**
     * Tells whether the node or edge is in a hide graph.
     */
    public static boolean isHidden(Object object) {
        // Anything that is not a graph object, null included, counts as shown.
        if (!(object instanceof TSGraphObject)) {
            return false;
        }
        TSGraph graph = ((TSGraphObject) object).getOwnerGraph();
        // An object is hidden exactly when its owner is a TSDGraph marked as a hide graph; an
        // object with no owner graph counts as shown.
        return graph instanceof TSDGraph && ((TSDGraph) graph).isHideGraph();
    }

    /**
     * Tells whether edges of the graph are hidden.
     */
    public static boolean hasHiddenEdges(TSDGraph graph) {
        // A null graph, or one whose hideGraph() is null, has none; hidden nodes alone do not
        // count, and disconnected edges are counted apart from connected ones.
        TSDGraph hideGraph = graph == null ? null : graph.hideGraph();
        return hideGraph != null
            && (hideGraph.numberOfEdges() > 0 || hideGraph.numberOfDisconnectedEdges() > 0);
    }

    /**
     * Hides the nodes, with their edges, and the edges. The result lists hold what was hidden.
     * Throws a TSLicenseRuntimeException unless hiding is licensed.
     */
    public void hide(List nodes, List edges) {
        // The check runs before the result lists are cleared, so if it throws, the lists still
        // hold the previous result.
        LicenseGate.checkFeature(ToolFeatureKeys.HIDING);
        clearResultLists();
        List nodeList = new ArrayList();
        List edgeList = new ArrayList();
        if (nodes != null) {
            for (Iterator it = nodes.iterator(); it.hasNext();) {
                TSDNode node = (TSDNode) it.next();
                // Skips unowned nodes, nodes already hidden and repeats; every shown edge touching
                // a kept node is collected too, so the node's edges go into the hide graph along
                // with it.
                if (node.isOwned() && !isHidden(node) && !nodeList.contains(node)) {
                    nodeList.add(node);
                    addVisible(node.getAllIncidentEdges(), edgeList);
                }
            }
        }
        if (edges != null) {
            // Explicit edges pass the same filter as incident ones, so an edge that is given
            // directly and also touches a listed node is hidden once.
            addVisible(edges, edgeList);
        }
        // The result lists are filled only after performHide returns; while it runs they are
        // empty.
        performHide(nodeList, edgeList);
        resultNodes.addAll(nodeList);
        resultEdges.addAll(edgeList);
    }

    /**
     * Appends each owned, shown edge of the list to result unless it is there already; result
     * doubles as the duplicate check, so edges collected for earlier nodes are not added twice.
     */
    private static void addVisible(List edges, List result) {
        for (Iterator it = edges.iterator(); it.hasNext();) {
            TSDEdge edge = (TSDEdge) it.next();
            if (edge.isOwned() && !isHidden(edge) && !result.contains(edge)) {
                result.add(edge);
            }
        }
    }

    /**
     * Moves the nodes and then the edges into the hide graphs of their graphs.
     */
    protected void performHide(List nodes, List edges) {
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            TSDNode node = (TSDNode) it.next();
            TSDGraph graph = (TSDGraph) node.getOwnerGraph();
            // Each node leaves its graph before it is inserted into the hide graph that
            // allocateHideGraph supplies for that graph.
            graph.remove(node);
            graph.allocateHideGraph().insert(node);
        }
        for (Iterator it = edges.iterator(); it.hasNext();) {
            TSDEdge edge = (TSDEdge) it.next();
            TSDGraph graph = (TSDGraph) edge.getOwnerGraph();
            // An edge may already sit in a hide graph at this point; if so, its hide-from graph is
            // used, so the edge goes to the hide graph of the drawing graph rather than to a hide
            // graph of a hide graph.
            if (graph.isHideGraph()) {
                graph = graph.hideFromGraph();
            }
            graph.allocateHideGraph().insert(edge);
        }
        // Events go out only after every object has moved, one per object, nodes before edges, so
        // a listener sees the finished state.
        fire(nodes, TSComplexityChangeEvent.NODE_HIDDEN);
        fire(edges, TSComplexityChangeEvent.EDGE_HIDDEN);
    }

    /**
     * Unhides the nodes and the edges; with <code>incidentEdges</code> also the hidden edges
     * of the nodes. An edge comes back only when both its ends are shown. The result lists hold
     * what was unhidden.
     */
    public void unhide(List nodes, List edges, boolean incidentEdges) {
        clearResultLists();
        List nodeList = new ArrayList();
        if (nodes != null) {
            for (Iterator it = nodes.iterator(); it.hasNext();) {
                TSDNode node = (TSDNode) it.next();
                // Keeps each owned, hidden node once; shown nodes in the argument are ignored.
                if (isHidden(node) && node.isOwned() && !nodeList.contains(node)) {
                    nodeList.add(node);
                }
            }
        }
        List candidates = new ArrayList();
        if (edges != null) {
            candidates.addAll(edges);
        }
        // Incident edges of the kept nodes join the candidates; the filter below drops any that
        // are shown or repeated.
        if (incidentEdges) {
            for (Iterator it = nodeList.iterator(); it.hasNext();) {
                candidates.addAll(((TSDNode) it.next()).getAllIncidentEdges());
            }
        }
        List edgeList = new ArrayList();
        for (Iterator it = candidates.iterator(); it.hasNext();) {
            TSDEdge edge = (TSDEdge) it.next();
            // An edge is kept only if both its ends are shown now or come back in this call.
            // Example: for a hidden edge A to B, where A is in nodeList and B stays hidden, the
            // edge stays hidden and is not in the result.
            if (isHidden(edge) && edge.isOwned() && !edgeList.contains(edge)
                && shownAfter(edge.getSourceNode(), nodeList)
                && shownAfter(edge.getTargetNode(), nodeList)) {
                edgeList.add(edge);
            }
        }
        performUnhide(nodeList, edgeList);
        resultNodes.addAll(nodeList);
        resultEdges.addAll(edgeList);
    }

    /**
     * True when the node is shown already or is among the nodes being unhidden now.
     */
    private static boolean shownAfter(Object node, List unhidden) {
        return !isHidden(node) || unhidden.contains(node);
    }

    /**
     * Moves the nodes back into their graphs, then the edges into the graphs of their ends.
     */
    protected void performUnhide(List nodes, List edges) {
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            TSDNode node = (TSDNode) it.next();
            TSDGraph hideGraph = (TSDGraph) node.getOwnerGraph();
            hideGraph.remove(node);
            // Nodes return to the graph their hide graph belongs to; they go back before the
            // edges, so both ends of each edge are in place when the edge is inserted.
            hideGraph.hideFromGraph().insert(node);
        }
        for (Iterator it = edges.iterator(); it.hasNext();) {
            TSEdge edge = (TSEdge) it.next();
            // The graph manager places the edge from its two ends, instead of the edge being
            // reinserted into the graph it was hidden from.
            graphManager.insert(edge, edge.getSourceNode(), edge.getTargetNode());
        }
        fire(nodes, TSComplexityChangeEvent.NODE_UNHIDDEN);
        fire(edges, TSComplexityChangeEvent.EDGE_UNHIDDEN);
    }

    /**
     * One event per object, with the object as source and both values null; it goes through the
     * graph manager, not through the graph that owned the object.
     */
    private void fire(List objects, long type) {
        for (Iterator it = objects.iterator(); it.hasNext();) {
            graphManager.fireEvent(new TSComplexityChangeEvent(type,
                new TSComplexityChangeEventData(it.next(), null, null)));
        }
    }

    /**
     * Puts the hidden nodes and edges of the graph in the result lists.
     */
    public void getHiddenObjects(TSDGraph graph) {
        clearResultLists();
        // With no hide graph the result lists stay empty; connected and disconnected hidden edges
        // both land in the edge list.
        TSDGraph hideGraph = graph.hideGraph();
        if (hideGraph != null) {
            resultNodes.addAll(hideGraph.nodes());
            resultEdges.addAll(hideGraph.edges());
            resultEdges.addAll(hideGraph.disconnectedEdges());
        }
    }

    /**
     * Tells whether anything of the graph manager is hidden.
     */
    public boolean hasHiddenObjects() {
        // Stops at the first graph whose hide graph holds a node, an edge or a disconnected edge.
        for (Iterator it = graphManager.graphs(true).iterator(); it.hasNext();) {
            TSDGraph hideGraph = ((TSDGraph) it.next()).hideGraph();
            if (hideGraph != null && (hideGraph.numberOfNodes() > 0
                || hideGraph.numberOfEdges() > 0 || hideGraph.numberOfDisconnectedEdges() > 0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the hidden neighbors of the shown node, and the edges to them, in the result lists.
     *
     * @param flags 1 for the neighbors along edges of either direction
     */
    public void findHiddenNeighbors(TSDNode node, long flags) {
        clearResultLists();
        // Only bit 1 is read; when it is unset, the result lists are left empty.
        if ((flags & 1) == 0) {
            return;
        }
        for (Iterator it = node.getAllIncidentEdges().iterator(); it.hasNext();) {
            TSEdge edge = (TSEdge) it.next();
            Object other = edge.getOtherNode(node);
            if (isHidden(other)) {
                // A neighbor reached by several edges is listed once, while each such edge is
                // listed. Example: two edges from node to a hidden node H give one node, H, and
                // two edges.
                if (!resultNodes.contains(other)) {
                    resultNodes.add(other);
                }
                resultEdges.add(edge);
            }
        }
    }

    /**
     * Tells whether the node has hidden neighbors along its edges (flags 1); the result lists are
     * left empty.
     */
    public boolean hasHiddenNeighbors(TSDNode node, long flags) {
        findHiddenNeighbors(node, flags);
        // The result is cleared whether or not anything was found, so the lists from an earlier
        // call are lost either way.
        boolean found = !resultNodes.isEmpty();
        clearResultLists();
        return found;
    }

    /**
     * Puts the hidden edges between the node and shown nodes in the result edge list.
     */
    public void findHiddenIncidentEdgeList(TSDNode node) {
        clearResultLists();
        for (Iterator it = node.getAllIncidentEdges().iterator(); it.hasNext();) {
            TSEdge edge = (TSEdge) it.next();
            // Edges whose other end is hidden are left out, since unhide would not bring them back
            // alone; the node list stays empty.
            if (isHidden(edge) && !isHidden(edge.getOtherNode(node))) {
                resultEdges.add(edge);
            }
        }
    }

    /**
     * Tells whether the node has hidden edges; the result lists are left empty.
     */
    public boolean hasHiddenIncidentEdges(TSDNode node) {
        findHiddenIncidentEdgeList(node);
        // Keeps only the answer; the edges found are cleared before returning.
        boolean found = !resultEdges.isEmpty();
        clearResultLists();
        return found;
    }
}
