/*
 * Folds a chosen set of nodes into the child graph of a folder node, and unfolds them back into
 * its owner graph. Both directions use move, which collects every edge touching the moved nodes,
 * moves the nodes, and then reinserts the edges that are not hidden. Every operation starts with
 * reset, so the result lists always describe the latest fold or unfold, and they are filled only
 * when recordUndoInfo is set. Each operation that succeeds ends by firing a complexity change
 * event on the folder node.
 */
package com.ralrotro.drawing.complexity;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Folds nodes into a folder node: the nodes, with the edges among them, move into the child
 * graph of the folder node, and their other edges become intergraph edges, shown by meta edges
 * at the folder node. Unfolding moves them back. Each operation leaves the nodes and edges it
 * moved in the result lists.
 */
public class TSFoldingManager {

    protected TSDGraphManager graphManager;
    protected TSHidingManager hidingManager;
    /**
     * These lists are reused across operations and cleared by reset at the start of each one.
     */
    private final List resultNodes = new ArrayList();
    private final List resultEdges = new ArrayList();

    public TSFoldingManager(TSDGraphManager graphManager) {
        this.graphManager = graphManager;
    }

    /**
     * Returns the folding manager of the graph manager.
     */
    public static TSFoldingManager getManager(TSDGraphManager graphManager) {
        return graphManager.getFoldingManager();
    }

    /**
     * Returns the graph manager whose nodes this manager folds.
     */
    public TSDGraphManager getGraphManager() {
        return graphManager;
    }

    /**
     * Tells whether the node is a folder node.
     */
    public static boolean isFolderNode(TSDNode node) {
        return node.isFolderNode();
    }

    /**
     * Returns the nodes the last fold or unfold moved, when it was asked to keep them.
     */
    public List getResultNodeList() {
        return resultNodes;
    }

    /**
     * Returns the edges the last fold or unfold moved, when it was asked to keep them.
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
     * Prepares an operation: clears the result lists and finds the hiding manager.
     */
    protected void reset() {
        clearResultLists();
        // The hiding manager is looked up on the first operation and kept afterwards.
        if (hidingManager == null) {
            hidingManager = TSHidingManager.getManager(graphManager);
        }
    }

    /**
     * Folds the nodes of the graph of the folder node into the child graph, which becomes the
     * child graph of the folder node; a child graph taken out of the graph manager is put back.
     * Hidden nodes are shown first. Throws a TSLicenseRuntimeException unless folding is
     * licensed.
     *
     * @param recordUndoInfo whether the result lists keep the moved nodes and edges
     * @return false if there was nothing to fold.
     */
    public boolean fold(TSDNode folderNode, TSDGraph childGraph, List nodeList,
        boolean recordUndoInfo) {
        // The license check runs before any argument is examined, so even a call that would return
        // false can throw.
        LicenseGate.checkFeature(ToolFeatureKeys.FOLDING);
        reset();
        // reset has already run, so a false return leaves the result lists empty.
        if (folderNode == null || childGraph == null || nodeList == null
            || folderNode.getOwnerGraph() == null) {
            return false;
        }
        TSDGraph graph = (TSDGraph) folderNode.getOwnerGraph();
        List hidden = new ArrayList();
        for (Iterator it = nodeList.iterator(); it.hasNext();) {
            TSDNode node = (TSDNode) it.next();
            // Only hidden nodes whose graph's hideFromGraph is the folder's own graph are shown
            // again before folding.
            if (TSHidingManager.isHidden(node)
                && ((TSDGraph) node.getOwnerGraph()).hideFromGraph() == graph) {
                hidden.add(node);
            }
        }
        if (!hidden.isEmpty()) {
            hidingManager.unhide(hidden, null, true);
            // Clears the unhide operation's own results, so they are not left in the hiding
            // manager.
            hidingManager.clearResultLists();
        }
        List nodes = new ArrayList();
        for (Iterator it = nodeList.iterator(); it.hasNext();) {
            TSDNode node = (TSDNode) it.next();
            // Skips the folder node itself, any node of another graph, and any node that is not
            // owned.
            if (node != folderNode && node.getOwnerGraph() == graph && node.isOwned()) {
                nodes.add(node);
            }
        }
        if (nodes.isEmpty()) {
            return false;
        }
        // A child graph that is not owned is first inserted into the graph manager, before nodes
        // move into it.
        if (!childGraph.isOwned()) {
            graphManager.insert(childGraph);
        }
        // The nodes are moved first, and only then does the child graph become the folder node's
        // child graph and get marked as a folder.
        List edges = move(nodes, graph, childGraph);
        folderNode.setChildGraph(childGraph);
        folderNode.getChildGraphForestEdge().setFolder(true);
        if (recordUndoInfo) {
            resultNodes.addAll(nodes);
            resultEdges.addAll(edges);
        }
        fire(folderNode, TSComplexityChangeEvent.NODE_FOLDED);
        return true;
    }

    /**
     * Moves the nodes of the child graph of the folder node back into its graph. The folder
     * node keeps its child graph, now empty.
     *
     * @return false if the node is not a folder node.
     */
    public boolean unfold(TSDNode folderNode, boolean recordUndoInfo) {
        reset();
        if (folderNode == null || !folderNode.isFolderNode()
            || folderNode.getOwnerGraph() == null) {
            return false;
        }
        TSDGraph childGraph = (TSDGraph) folderNode.getChildGraph();
        // The node list is copied because moving the nodes changes childGraph.nodes() while the
        // loop runs.
        List nodes = new ArrayList(childGraph.nodes());
        List edges = move(nodes, childGraph, (TSDGraph) folderNode.getOwnerGraph());
        if (recordUndoInfo) {
            resultNodes.addAll(nodes);
            resultEdges.addAll(edges);
        }
        fire(folderNode, TSComplexityChangeEvent.NODE_UNFOLDED);
        return true;
    }

    /**
     * Moves the nodes from one graph into another, and then their edges into the graphs their
     * ends call for.
     *
     * @return the moved edges.
     */
    private List move(List nodes, TSDGraph from, TSDGraph to) {
        List edges = new ArrayList();
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            // Edges are gathered before any node moves. An edge between two moved nodes shows up
            // for both of them, and the contains check keeps only one copy.
            for (Iterator e = ((TSDNode) it.next()).getAllIncidentEdges().iterator(); e.hasNext();) {
                Object edge = e.next();
                if (!edges.contains(edge)) {
                    edges.add(edge);
                }
            }
        }
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            TSDNode node = (TSDNode) it.next();
            // Each node is removed from its old graph and then inserted into the new one, in that
            // order.
            from.remove(node);
            to.insert(node);
        }
        for (Iterator it = edges.iterator(); it.hasNext();) {
            TSEdge edge = (TSEdge) it.next();
            // Hidden edges are not reinserted, but they are still returned and recorded in the
            // result list.
            if (!TSHidingManager.isHidden(edge)) {
                // Reinserting an edge with its own ends lets the graph manager place it in the
                // graph that its ends now call for.
                graphManager.insert(edge, edge.getSourceNode(), edge.getTargetNode());
            }
        }
        return edges;
    }

    private void fire(TSDNode folderNode, long type) {
        // The event data names only the folder node. The other two values are null.
        folderNode.fireEvent(new TSComplexityChangeEvent(type,
            new TSComplexityChangeEventData(folderNode, null, null)));
    }
}
