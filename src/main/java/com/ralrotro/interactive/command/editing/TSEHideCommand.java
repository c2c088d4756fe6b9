package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.complexity.TSEHidingManager;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;
import com.ralrotro.util.SimpleList;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * An edit command that hides objects from a graph. If nested hiding is
 * requested, then the selected nodes and edges in all nested graphs are
 * also hidden.
 */
public class TSEHideCommand
        extends TSCommand {
    /**
     * Canvas whose preference data decides in init whether a geometric adjustment runs.
     */
    TSViewportCanvas canvas = null;

    /**
     * Graph used as the basis for finding selections, etc.
     */
    TSEGraph graph;

    /**
     * List of graphs that will have their selected objects hidden.
     * Only used if <b>hideNested</b> is <code>true</code>.
     */
    List nestedGraphs;

    /**
     * Indicates whether child nodes and edges should be hidden.
     */
    boolean hideNested;

    /**
     * Set of selected edges in the graph to hide.
     */
    List edges;

    /**
     * Set of all edges hidden by this command.
     */
    List allEdges;

    /**
     * Set of selected nodes in the graph to hide.
     */
    List nodes;

    /**
     * Set of all nodes hidden by this command.
     */
    List allNodes;

    /**
     * Flag indicating whether or not meta-edges need to be updated.
     */
    boolean updateMetaEdges;

    /**
     * Meta-edges that are removed because of hide operation.
     */
    List removedMetaEdges;

    /**
     * Edges that are created during hide.
     */
    List createdMetaEdges;

    //Graph manager for the graph to hide.
    TSEGraphManager graphManager;

    //Use an adjustment command.
    TSEAdjustmentCommand adjustmentCommand;
    /**
     * Set in init. The adjustment command exists only when this is true.
     */
    boolean applyGeometricAdjustment = false;

    //***************************************************************
    // public construction

    /**
     * Class constructor.
     *
     * @param graph The graph from which to hide the selected objects.
     * @param hideNested <code>true</code> to hide both selected objects in the
     * graph for each nested sub-graph contained within the graph. Includes the
     * objects selected in this graph.
     */
    public TSEHideCommand(final TSViewportCanvas canvas, TSEGraph graph, boolean hideNested) {
        super();

        LicenseGate.checkFeature(ToolFeatureKeys.HIDE_FEATURE);

        this.canvas = canvas;
        this.graph = graph;
        this.hideNested = hideNested;
        graphManager = (TSEGraphManager)graph.getOwnerGraphManager();
        edges = null;
        nodes = null;
        allEdges = new Vector();
        allNodes = new Vector();

        if (!hideNested) {
            nestedGraphs = null;

            // Non-nested mode: edges and nodes are flat lists holding a snapshot of the current
            // selection.
            edges = new Vector(graph.selectedEdges());
            nodes = new Vector(graph.selectedNodes());

            allEdges.addAll(edges);
            allNodes.addAll(nodes);
        } else {
            // Nested mode: edges and nodes become lists of lists, one entry per graph in
            // nestedGraphs and in the same order. Every later loop advances all three iterators in
            // step.
            nestedGraphs = new SimpleList();

            //Build list of all nested graphs.
            TSNestingManager.buildAllNestedGraphList(graph, nestedGraphs, false);
            // The top graph comes first.
            nestedGraphs.add(0, graph);

            // add the intergraph as well if one is present 
            if (graph.getOwnerGraphManager().queryIntergraph() != null) {
                // The intergraph goes last, so its selected objects are hidden as well.
                nestedGraphs.add(graph.getOwnerGraphManager().queryIntergraph());
            }

            ListIterator it = nestedGraphs.listIterator();

            edges = new Vector();
            nodes = new Vector();
            while (it.hasNext()) {
                TSEGraph currentGraph = (TSEGraph)it.next();
                List currentEdges = new Vector(currentGraph.selectedEdges());
                List currentNodes = new Vector(currentGraph.selectedNodes());

                //Filter non-viewable edges.
                Iterator edgesIt = currentEdges.iterator();
                while (edgesIt.hasNext()) {
                    TSDEdge currentEdge = (TSDEdge)edgesIt.next();
                    // Only nested mode drops edges that are not viewable.
                    if (!currentEdge.isViewable()) {
                        edgesIt.remove();
                    }
                }

                //See if there are any objects to hide.
                if ((currentEdges.size() == 0) && (currentNodes.size() == 0)) {
                    // A graph with nothing to hide is removed from nestedGraphs, and no entry is
                    // added to edges or nodes for it, so the three lists stay aligned.
                    it.remove();
                    continue;
                }

                edges.add(currentEdges);
                nodes.add(currentNodes);

                allEdges.addAll(currentEdges);
                allNodes.addAll(currentNodes);
            }
        }

        updateMetaEdges = true;
        createdMetaEdges = null;
        removedMetaEdges = null;
    }

    /**
     * Class constructor.
     *
     * @param nodes The nodes to hide.
     * @param edges The edges to hide.
     */
    public TSEHideCommand(final TSViewportCanvas canvas, List nodes, List edges) {
        super();

        LicenseGate.checkFeature(ToolFeatureKeys.HIDE_FEATURE);

        this.canvas = canvas;

        if (nodes == null) {
            nodes = new SimpleList();
        }else if(edges == null){
            edges = new SimpleList();
        }

        // This constructor always uses flat mode. graph and graphManager are resolved in init.
        hideNested = false;
        this.nodes = nodes;
        this.edges = edges;

        allEdges = new Vector();
        allNodes = new Vector();
        allEdges.addAll(edges);
        allNodes.addAll(nodes);
        for (TSENode node:(List<TSENode>)nodes) {
            allEdges.addAll(node.inEdges());
            allEdges.addAll(node.outEdges());
        }

        updateMetaEdges = true;
        createdMetaEdges = null;
        removedMetaEdges = null;
    }

    protected void init() {
        super.init();

        if (graph == null) {
            //Get the graph the objects are in.
            if ((nodes != null) && (nodes.size() != 0)) {
                // The graph is taken from the first node, or from the first edge when there are no
                // nodes.
                graph = (TSEGraph)((TSENode) nodes.get(0)).getOwner();
            } else if(edges != null){
                graph = (TSEGraph)((TSEEdge) edges.get(0)).getOwner();
            }

            graphManager = (TSEGraphManager)graph.getOwnerGraphManager();
        }

        applyGeometricAdjustment = false;
        TSEditingCommandPreferenceTailor tailor = new TSEditingCommandPreferenceTailor(this.canvas.getPreferenceData());
        applyGeometricAdjustment = tailor.isApplyGeometricAdjustment();
        if (applyGeometricAdjustment) {
            // The adjustment covers allNodes, which was built before any veto filtering.
            adjustmentCommand = new TSEAdjustmentCommand(graphManager, this.allNodes, 4);
        }
    }

    /**
     * Performs the hide.
     */
    protected void doAction()
            throws Throwable {
        TSEHidingManager hidingManager = (TSEHidingManager)TSHidingManager.getManager(graphManager);

        //Perform the hide.
        if (!hideNested) {
            //Perform event firing.
            filterHideTargets(nodes, edges, graphManager);

            // Vetoed targets are now gone from the lists. After hiding, the lists are replaced by
            // the manager's results, so undo and redo act on what was actually hidden.
            graph.deselectAll();

            hidingManager.hide(nodes, edges);

            //Update selection lists.
            nodes.clear();
            edges.clear();
            nodes.addAll(hidingManager.getResultNodeList());
            edges.addAll(hidingManager.getResultEdgeList());
        } else {
            // nestedGraphs, nodes and edges have equal length, so the three iterators stay in
            // step.
            ListIterator it = nestedGraphs.listIterator();
            ListIterator nodesIt = nodes.listIterator();
            ListIterator edgesIt = edges.listIterator();
            boolean anythingHid = false;
            while (it.hasNext()) {
                TSEGraph currentGraph = (TSEGraph)it.next();

                List currentEdges = (List)edgesIt.next();
                List currentNodes = (List)nodesIt.next();

                //Perform event firing.
                filterHideTargets(currentNodes, currentEdges, graphManager);

                // When everything in a graph is vetoed, that graph is left untouched, including
                // its selection.
                boolean needsHide = (!(currentNodes.isEmpty() && currentEdges.isEmpty()));
                anythingHid = (anythingHid || needsHide);

                if (needsHide) {
                    currentGraph.deselectAll();
                    hidingManager.hide(currentNodes, currentEdges);

                    //Update selection lists.
                    currentNodes.clear();
                    currentEdges.clear();
                    currentNodes.addAll(hidingManager.getResultNodeList());
                    currentEdges.addAll(hidingManager.getResultEdgeList());
                }
            }

            // Only nested mode decides here whether the command enters the undo history.
            setAddToUndoHistory(anythingHid);
        }

        if (updateMetaEdges) {
            createdMetaEdges = new Vector();
            removedMetaEdges = new Vector();
            graphManager.checkMetaEdges(createdMetaEdges, removedMetaEdges);
            graphManager.updateMetaEdges(createdMetaEdges, removedMetaEdges, createdMetaEdges);

            // remove all removedMetaEdges from the selection list, since they may
            //   well have been added but do not actually exist anymore after hiding
            for (TSEEdge edge: (List<TSEEdge>)removedMetaEdges) {
                // Removed meta-edges may have been in the result lists. Taking them out keeps undo
                // from selecting edges that no longer exist.
                removeEdgeFromHideLists(edge);
            }
        }

        if (applyGeometricAdjustment) {
            adjustmentCommand.execute();
        }

        // The result lists are cleared only after everything above has used them.
        hidingManager.clearResultLists();
    }

    /**
     * The lists are filtered in place: edges first, then nodes. An object is removed when
     * fireEvent returns false for its event.
     */
    private void filterHideTargets(List nodes, List edges, TSEGraphManager graphManager) {
        Iterator it = edges.iterator();
        while (it.hasNext()) {
            TSEEdge currentEdge = (TSEEdge)it.next();

            //Fire the event.
            if (!graphManager.getEventManager().fireEvent(
                    new TSComplexityChangeEvent(TSComplexityChangeEvent.EDGE_HIDDEN,
                    new TSComplexityChangeEventData(currentEdge, null, null)), true)) {
                it.remove();
            }
        }

        it = nodes.iterator();
        while (it.hasNext()) {
            TSENode currentNode = (TSENode)it.next();

            //Fire the event.
            if (!graphManager.getEventManager().fireEvent(
                    new TSComplexityChangeEvent(TSComplexityChangeEvent.NODE_HIDDEN,
                    new TSComplexityChangeEventData(currentNode, null, null)), true)) {
                it.remove();
            }
        }
    }

    /**
     *  Removes the edge from our list of which objects to select after the operation.
     *  
     * @param edge The edge to remove.
     */
    private void removeEdgeFromHideLists(TSEEdge edge) {
        // In flat mode edges is a list of edges. In nested mode it is a list of per-graph edge
        // lists.
        if (!hideNested) {
            edges.remove(edge);
        } else {
            for (List edgeList: (List<List>)edges) {
                edgeList.remove(edge);
            }
        }

    }

    /**
     * Performs the hide after a redo.
     */
    protected void redoAction()
            throws Throwable {
        // redo fires no veto events. It reuses the result lists stored by doAction.
        TSEHidingManager hidingManager = (TSEHidingManager)TSHidingManager.getManager((TSEGraphManager)graph.getOwner());
        if (!hideNested) {
            hidingManager.hide(nodes, edges);
        } else {
            ListIterator it = nestedGraphs.listIterator();
            ListIterator edgesIt = edges.listIterator();
            ListIterator nodesIt = nodes.listIterator();
            while (it.hasNext()) {
                TSEGraph currentGraph = (TSEGraph)it.next();

                List currentNodes = (List)nodesIt.next();
                List currentEdges = (List)edgesIt.next();

                hidingManager.hide(currentNodes, currentEdges);
            }
        }

        if (updateMetaEdges) {
            // createdMetaEdges and removedMetaEdges were filled in doAction whenever
            // updateMetaEdges is true.
            Iterator iter = createdMetaEdges.iterator();
            TSEdge   edge;

            while (iter.hasNext()) {
                edge = (TSEEdge) iter.next();
                edge.getOwnerGraph().insert(edge);
            }

            for (TSEEdge removedEdge: (List<TSEEdge>) removedMetaEdges) {
                graphManager.remove(removedEdge);
            }
        }

        if (applyGeometricAdjustment) {
            adjustmentCommand.redo();
        }
        hidingManager.clearResultLists();
    }

    /**
     * Unhides the selected nodes and edges.
     */
    protected void undoAction()
            throws Throwable {
        // Undo runs in reverse order of doAction: adjustment, then meta-edges, then unhiding.
        if (applyGeometricAdjustment) {
            adjustmentCommand.undo();
        }

        if (updateMetaEdges) {
            // remove the edges that have just been added
            for (TSEEdge addedEdge: (List<TSEEdge>)createdMetaEdges) {
                graphManager.remove(addedEdge);
            }

            Iterator   iter = removedMetaEdges.iterator();
            TSEdge     metaEdge;
            TSDGraph ownerGraph;

            while (iter.hasNext()) {
                metaEdge = (TSEdge) iter.next();
                ownerGraph = (TSEGraph) metaEdge.getOwnerGraph();
                // When the edge's owner is a hide graph, the edge is reinserted into the graph
                // returned by hideFromGraph instead.
                if (ownerGraph.isHideGraph()) {
                    ownerGraph = (TSEGraph)ownerGraph.hideFromGraph();
                }
                ownerGraph.insert(metaEdge);
            }

        }

        TSEHidingManager hidingManager = (TSEHidingManager)TSHidingManager.getManager((TSEGraphManager)graph.getOwner());
        if (!hideNested) {
            // After unhiding, everything is deselected. Then the restored nodes and edges are
            // selected, along with the intergraph and meta-edges incident to each node.
            hidingManager.unhide(nodes, edges, false);

            ((TSEGraphManager)graph.getOwnerGraphManager()).selectAll(false);
            for (TSENode currentNode:(List<TSENode>)nodes) {
                currentNode.setSelected(true);
                currentNode.setLabelsSelected(true);
                currentNode.setConnectorLabelsSelected(true);

                //Select all the edges which were hidden as a result of the node being hidden.
                for (TSEEdge currentIntergraphEdge:(List<TSEEdge>)currentNode.buildIncidentIntergraphEdgeList(true,
                        true, true, true, true)) {
                    currentIntergraphEdge.setSelected(true);
                    currentIntergraphEdge.setLabelsSelected(true);
                }

                for (TSEEdge currentMetaEdge:(List<TSEEdge>)currentNode.buildIncidentMetaEdgeList()) {
                    currentMetaEdge.setSelected(true);
                    currentMetaEdge.setLabelsSelected(true);
                }
            }

            for (TSEEdge currentEdge:(List<TSEEdge>)edges) {
                currentEdge.setSelected(true);
                currentEdge.setLabelsSelected(true);
            }
        } else {
            ListIterator it = nestedGraphs.listIterator();
            ListIterator edgesIt = edges.listIterator();
            ListIterator nodesIt = nodes.listIterator();

            ((TSEGraphManager)graph.getOwnerGraphManager()).selectAll(false);
            // Same selection rules as flat mode, applied graph by graph.
            while (it.hasNext()) {
                TSEGraph currentGraph = (TSEGraph)it.next();

                List currentNodes = (List)nodesIt.next();
                List currentEdges = (List)edgesIt.next();

                hidingManager.unhide(currentNodes, currentEdges, false);

                for (TSENode currentNode:(List<TSENode>)currentNodes) {
                    currentNode.setSelected(true);
                    currentNode.setLabelsSelected(true);
                    currentNode.setConnectorLabelsSelected(true);

                    //Select all the edges which were hidden as a result of the node being hidden.
                    for (TSEEdge currentIntergraphEdge:(List<TSEEdge>)currentNode.buildIncidentIntergraphEdgeList(true,
                            true, true, true, true)) {
                        currentIntergraphEdge.setSelected(true);
                        currentIntergraphEdge.setLabelsSelected(true);
                    }

                    for (TSEEdge currentMetaEdge:(List<TSEEdge>)currentNode.buildIncidentMetaEdgeList()) {
                        currentMetaEdge.setSelected(true);
                        currentMetaEdge.setLabelsSelected(true);
                    }
                }

                for (TSEEdge currentEdge:(List<TSEEdge>)currentEdges) {
                    currentEdge.setSelected(true);
                    currentEdge.setLabelsSelected(true);
                }
            }
        }
        hidingManager.clearResultLists();
    }

    /**
     * Hide commands are always coalesced.
     */
    public boolean isCoalesced() {
        return true;
    }

    /**
     * Indicates whether or not meta-edges should be updated at end of
     * performing the hide.
     *
     * @param flag <code>true</code> to update the meta edges.
     */
    public void setUpdateMetaEdges(boolean flag) {
        this.updateMetaEdges = flag;
    }

    /**
     * Only the created meta-edges are disposed here. Undo put the hidden nodes and edges back, so
     * they are kept.
     */
    protected void undoCleanup() {
        //Allow meta edges to be removed.
        if (updateMetaEdges) {
            if (createdMetaEdges != null) {
                Iterator edgeIt = createdMetaEdges.iterator();
                while (edgeIt.hasNext()) {
                    TSEEdge currentEdge = (TSEEdge)edgeIt.next();
                    currentEdge.dispose();
                }
            }
        }
    }

    /**
     * While the command stands done, these meta-edges are out of the graph, so they are disposed
     * here.
     */
    protected void doCleanup() {
        if (updateMetaEdges) {
            if (removedMetaEdges != null) {
                Iterator edgeIt = removedMetaEdges.iterator();
                while (edgeIt.hasNext()) {
                    TSEEdge currentEdge = (TSEEdge)edgeIt.next();
                    currentEdge.dispose();
                }
            }
        }
    }
}
