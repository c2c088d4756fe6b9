package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.complexity.TSFoldingManager;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.complexity.TSEFoldingManager;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSGroupCommand;
import com.ralrotro.licensing.TSLicenseRuntimeException;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.util.ToolFeatureKeys;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 *  This command folds nodes into a folder node.
 */
public class TSEFoldCommand
        extends TSCommand {
    /**
     * Canvas whose preference data decides in init whether a geometric adjustment runs.
     */
    TSViewportCanvas canvas = null;

    //Graph all folding operation are done based upon.
    TSEGraph graph = null;

    //Flag indicating if nested graphs should be included as well.
    boolean foldNested;

    //Nodes that will be folded.
    List nodes;

    //Command used to fold nested graphs as well.
    TSGroupCommand groupCommand;

    //Node representing the folder. It may be set by the user or created automatically.
    TSENode folderNode = null;

    //The UI for the new folder node.
    TSENodeUI folderNodeUI = null;

    //Flag indicating whether or not meta-edges need to be updated.
    boolean updateMetaEdges;

    //Meta-edges that are removed because of fold operation.
    List removedMetaEdges;

    //Edges that are created during fold.
    List createdMetaEdges;

    //Graph manager for the graph to fold.
    TSEGraphManager graphManager;

    //Graph all children nodes should be moved into.
    TSEGraph foldGraph;

    //Input data whose values for the graph are copied to a newly created fold graph.
    TSServiceInputData inputData;

    //Use an adjustment command.
    TSEAdjustmentCommand adjustmentCommand;
    /**
     * Set in init from the canvas preferences. doAction, redoAction and undoAction run
     * adjustmentCommand only when this is true.
     */
    boolean applyGeometricAdjustment = false;

    /**
     *  Creates a fold command that will fold the selected objects in
     *  the specified graph.
     */
    public TSEFoldCommand(TSViewportCanvas canvas, TSEGraph graph,
                          boolean foldNested) {
        // The cast is needed because a bare null would match both the TSENodeUI and the
        // TSServiceInputData overloads.
        this(canvas, graph, (TSENodeUI) null, foldNested);
    }

    /**
     *  Creates a fold command that will fold the selected objects in
     *  the specified graph. The new fold node will use the associated UI.
     *
     *@param canvas The canvas containing the graph.
     *@param graph The graph from which to extract the selected nodes to fold.
     *@param foldNodeUI The UI to initialize the fold node UI.
     *@param foldNested <code>true</code> to recursively process children graphs.
     *               <code>false</code> to only process this child graph.
     *
     *@see #TSEFoldCommand(TSViewportCanvas, TSEGraph, boolean)
     */
    public TSEFoldCommand(TSViewportCanvas canvas, TSEGraph graph, TSENodeUI foldNodeUI,
                          boolean foldNested) {
        // With no input data, no option values are copied to the new fold graph.
        this(canvas, graph, foldNodeUI, null, foldNested);
    }

    /**
     *  Creates a fold command that will fold the specified nodes.
     */
    public TSEFoldCommand(TSViewportCanvas canvas, List nodes) {
        this(canvas, nodes, null);
    }

    /**
     *  Creates a fold command that will fold the selected objects in
     *  the specified graph.
     *
     *@param canvas The canvas containing the graph.
     *@param graph The graph from which to extract the selected nodes to fold.
     *@param inputData  The input data whose values are copied to the new fold graph.
     *@param foldNested <code>true</code> to recursively process children graphs.
     *               <code>false</code> to only process this child graph.
     *
     *@see #TSEFoldCommand(TSViewportCanvas, TSEGraph, boolean)
     */
    public TSEFoldCommand(TSViewportCanvas canvas, TSEGraph graph, TSServiceInputData inputData,
                          boolean foldNested) {
        // With a null UI the folder node keeps the UI it gets from the folder node builder.
        this(canvas, graph, null, inputData, foldNested);

    }

    /**
     *  Creates a fold command that will fold the selected objects in
     *  the specified graph.
     *
     *@param canvas The canvas containing the graph.
     *@param graph The graph from which to extract the selected nodes to fold.
     *@param foldNodeUI The UI to initialize the fold node UI.
     *@param inputData  The input data whose values are copied to the new fold graph.
     *@param foldNested <code>true</code> to recursively process children graphs.
     *               <code>false</code> to only process this child graph.
     *
     *@see #TSEFoldCommand(TSViewportCanvas, TSEGraph, boolean)
     */
    public TSEFoldCommand(TSViewportCanvas canvas, TSEGraph graph, TSENodeUI foldNodeUI, TSServiceInputData inputData,
                          boolean foldNested) {
        super();

        // The feature check runs before any field is set, and every constructor passes through
        // this check or the one in the list constructor.
        LicenseGate.checkFeature(ToolFeatureKeys.FOLD_FEATURE);

        this.canvas = canvas;
        this.graph = graph;
        this.foldNested = foldNested;
        this.folderNode = null;
        this.folderNodeUI = foldNodeUI;
        this.inputData = inputData;

        // The selection is captured now, so later selection changes are not seen. An empty
        // selection leaves nothing to fold in this graph, but nested graphs are still processed.
        nodes = new Vector();
        if (this.graph.hasSelectedNodes()) {
            nodes.addAll(this.graph.selectedNodes());
        }

        // One child command per nested graph. Each child gets foldNested false so it builds no
        // group of its own. Meta-edge updating is off in the children so this command updates
        // meta-edges once, after all the nested folds.
        if (this.foldNested) {
            groupCommand = new TSGroupCommand();
            List graphList = new Vector();
            TSNestingManager.buildAllNestedGraphList(graph, graphList, false);
            for (TSEGraph nestedGraph : (List<TSEGraph>) graphList) {
                TSEFoldCommand c = new TSEFoldCommand(this.canvas,
                        nestedGraph, foldNodeUI, inputData, false);
                c.setUpdateMetaEdges(false);
                groupCommand.add(c);
            }
        }

        // The meta-edge lists stay null until doAction fills them. Undo, redo and cleanup check
        // for null.
        updateMetaEdges = true;
        createdMetaEdges = null;
        removedMetaEdges = null;
        // Here graph and graphManager are known now. The list constructor leaves them for init.
        graphManager = (TSEGraphManager) graph.getOwnerGraphManager();
    }

    /**
     *  Creates a fold command that will fold the given nodes, grouped by
     *  their owning graph.
     *
     *  @param canvas the view in which the object will be shown
     *  @param nodes the nodes to fold - may be in multiple graphs
     *  @param inputData the input data whose values are copied to the new fold graph
     */
    public TSEFoldCommand(TSViewportCanvas canvas, List nodes, TSServiceInputData inputData) {
        super();

        // Same feature check as the graph constructor.
        LicenseGate.checkFeature(ToolFeatureKeys.FOLD_FEATURE);

        this.canvas = canvas;
        this.inputData = inputData;

        // separate all the nodes by their owning graph
        Hashtable graphList = new Hashtable();
        // Nodes are grouped by owner graph, and nodes without one are skipped. Hashtable iteration
        // order is unspecified, so any group may end up as the one this command folds.
        Iterator iter = nodes.iterator();
        TSENode node;
        List list;
        while (iter.hasNext()) {
            node = (TSENode) iter.next();
            if (node.getOwnerGraph() != null) {
                list = (List) graphList.get(node.getOwnerGraph());
                if (list == null) {
                    list = new LinkedList();
                    graphList.put(node.getOwnerGraph(), list);
                }
                list.add(node);
            }
        }
        if (graphList.values().size() > 0) {
            iter = graphList.values().iterator();
            // this command folds the first group of nodes
            this.nodes = (List) iter.next();
            // put other node folding in a group command
            if (graphList.values().size() > 1) {
                groupCommand = new TSGroupCommand();
                while (iter.hasNext()) {
                    list = (List) iter.next();
                    // The child gets a single-group list, so it never builds a group command of
                    // its own. getFolderNodeList relies on this.
                    TSEFoldCommand  c = new TSEFoldCommand(this.canvas, list, inputData);
                    c.setUpdateMetaEdges(false);

                    groupCommand.add(c);
                }
            }
        } else {
            // Reached only when no node has an owner graph. The nodes are kept as given, and graph
            // stays null for init to resolve.
            this.nodes = new LinkedList();
            this.nodes.addAll(nodes);
        }

        updateMetaEdges = true;
        createdMetaEdges = null;
        removedMetaEdges = null;
    }

    protected void init() {
        if (graph == null) {
            // graph is null only after the list constructor. Every node must share the first
            // node's owner graph, otherwise IllegalArgumentException is thrown.
            graph = (TSEGraph)((TSENode) nodes.get(0)).getOwner();
            for (TSENode node: (List<TSENode>)nodes) {
                if (node.getOwnerGraph() != graph)
                    throw new IllegalArgumentException();
            }

            graphManager = (TSEGraphManager)graph.getOwnerGraphManager();
        }

        TSEditingCommandPreferenceTailor tailor = new TSEditingCommandPreferenceTailor(this.canvas.getPreferenceData());
        applyGeometricAdjustment = tailor.isApplyGeometricAdjustment();
        if (applyGeometricAdjustment) {
            adjustmentCommand = new TSEAdjustmentCommand(graphManager, this.nodes, 2);
        }
    }

    /**
     *   Performs the action for this command.
     */
    protected void doAction() throws Throwable {
        //Only fold when there are nodes to fold.
        if (!nodes.isEmpty()) {
            //Filter the folding nodes.
            Iterator nodeIt = nodes.iterator();
            // A complexity-change event is fired for each node. When fireEvent returns false, the
            // node is removed from nodes in place, so the later fold, redo and undo only see the
            // nodes that were not vetoed.
            while (nodeIt.hasNext()) {
                TSENode currentNode = (TSENode)nodeIt.next();

                //Fire the node event.
                if (!graphManager.getEventManager().fireEvent(
                        new TSComplexityChangeEvent(TSComplexityChangeEvent.NODE_FOLDED,
                        new TSComplexityChangeEventData(currentNode, null, null)), true)) {
                    nodeIt.remove();
                }
            }

            // These flags record what this run allocated. The license-failure path then discards
            // only those objects, never a folder node or fold graph supplied through setFolderNode
            // or setFoldGraph.
            boolean folderCreated, graphCreated;
            folderCreated = graphCreated = false;

            //Perform the fold.
            if (!nodes.isEmpty()) {
                //Get the folding manager.
                TSEFoldingManager foldManager = (TSEFoldingManager)TSFoldingManager.getManager(graphManager);

                if (folderNode == null) {
                    // A folder node is built only when none was set by the caller.
                    folderNode = foldManager.getFolderNodeBuilder().addNode(graph);
                    folderCreated = true;
                }

                if (foldGraph == null) {
                    // Options that inputData holds for the source graph are copied key by key to
                    // the new fold graph. A null or empty map copies nothing.
                    foldGraph = (TSEGraph)graphManager.addGraph();
                    if (inputData != null) {
                        Map inputDataMap = inputData.getValues(graph);
                        if ((inputDataMap != null) && (!inputDataMap.isEmpty())) {
                            for (Iterator it = inputDataMap.entrySet().iterator(); it.hasNext();) {
                                Map.Entry e = (Map.Entry)it.next();
                                String key = (String)e.getKey();
                                Object value = e.getValue();
                                inputData.setOption(foldGraph, key, value);
                            }
                        }
                    }

                    graphCreated = true;
                }

                // Only TSLicenseRuntimeException triggers cleanup, and it is rethrown afterwards.
                // The fields are reset to null so getFolderNode and getFoldGraph report nothing,
                // and a rerun allocates fresh objects.
                try{
                    // The result of fold decides whether this command enters the undo history.
                    setAddToUndoHistory(foldManager.fold(folderNode, foldGraph, nodes, true));
                    // The result lists are cleared so the next operation on this manager does not
                    // see them.
                    foldManager.clearResultLists();
                }catch(TSLicenseRuntimeException e){
                    //Clean up allocation.
                    if(folderCreated){
                        graph.discard(folderNode);
                        folderNode = null;
                    }

                    if(graphCreated){
                        graphManager.discard(foldGraph);
                        foldGraph = null;
                    }

                    throw e;
                }
            } else {
                // Every node was vetoed, so there is nothing to undo at this level.
                this.setAddToUndoHistory(false);
            }

            //Select the folder node and apply its UI if one was given.

            if (folderNode != null) {
                // folderNodeUI serves as a template: each assignment sets a clone of it, and redo
                // clones it again.
                folderNode.setSelected(true);
                if (folderNodeUI != null) {
                    folderNode.setUI((TSENodeUI)folderNodeUI.clone());
                }
            }
        }

        //Update nested folds.
        if (groupCommand != null) {
            // This runs even when this graph had nothing to fold, so nested selections are still
            // folded.
            groupCommand.execute();
        }

        if (updateMetaEdges) {
            createdMetaEdges = new Vector();
            removedMetaEdges = new Vector();
            // The created and removed meta-edges are kept so that undo and redo can replay them
            // without recomputing.
            graphManager.checkMetaEdges(createdMetaEdges, removedMetaEdges);
            graphManager.updateMetaEdges(createdMetaEdges, removedMetaEdges, createdMetaEdges);
        }

        if (applyGeometricAdjustment) {
            // The adjustment runs last, after the folds and the meta-edge update.
            adjustmentCommand.execute();
        }
    }

    /**
     *   Performs the redo for this command.
     */
    protected void redoAction() throws Throwable {
        //Perform the fold.
        if (folderNode != null) {
            //Insert the folder node into the graph.
            graph.insert(folderNode);

            // redo does not fire veto events again. It reuses nodes as filtered by doAction, and
            // inserts the folder node before folding into it. A null folderNode skips this step.
            TSEFoldingManager foldManager = (TSEFoldingManager) TSFoldingManager.getManager((TSEGraphManager) graph.getOwner());
            foldManager.fold(folderNode, foldGraph, nodes, true);
            folderNode.setSelected(true);
            if (folderNodeUI != null) {
                folderNode.setUI((TSENodeUI)folderNodeUI.clone());
            }
            foldManager.clearResultLists();
        }

        //Redo nested folds.
        if (groupCommand != null) {
            groupCommand.redo();
        }

        // re-insert all created meta-edges
        if (updateMetaEdges) {
            // This mirrors doAction: created meta-edges return to their owner graphs, and removed
            // ones are taken out again.
            if (createdMetaEdges != null) {
                Iterator iter = createdMetaEdges.iterator();
                TSEEdge  edge;
                while (iter.hasNext()) {
                    edge = (TSEEdge) iter.next();
                    edge.getOwnerGraph().insert(edge);
                }
            }

            // remove removed meta-edges
            if (removedMetaEdges != null) {
                Iterator iter = removedMetaEdges.iterator();
                TSEEdge  edge;
                while (iter.hasNext()) {
                    edge = (TSEEdge) iter.next();
                    graphManager.remove(edge);
                }
            }
        }

        if (applyGeometricAdjustment) {
            adjustmentCommand.redo();
        }
    }

    /**
     *   Perform an undo for this command.
     */
    protected void undoAction() throws Throwable {
        // Undo runs in reverse order of doAction: adjustment, then meta-edges, then nested folds,
        // then this command's own fold.
        if (applyGeometricAdjustment) {
            adjustmentCommand.undo();
        }

        //Undo the meta-edge update.
        if (updateMetaEdges) {
            if (createdMetaEdges != null) {
                Iterator edgeIt = createdMetaEdges.iterator();
                while (edgeIt.hasNext()) {
                    TSEEdge currentEdge = (TSEEdge)edgeIt.next();
                    graphManager.remove(currentEdge);
                }
            }

            // re-insert removed meta-edges
            if (removedMetaEdges != null) {
                Iterator iter = removedMetaEdges.iterator();
                TSEEdge  edge;
                while (iter.hasNext()) {
                    edge = (TSEEdge) iter.next();
                    edge.getOwnerGraph().insert(edge);
                }
            }
        }

        //Undo nested folds.
        if (groupCommand != null) {
            groupCommand.undo();
        }

        if (folderNode != null) {
            TSEFoldingManager foldManager = (TSEFoldingManager) TSFoldingManager.getManager((TSEGraphManager) graph.getOwner());

            // unfold the node before removing it
            foldManager.unfold(folderNode, true);
            // remove the folder node from the graph explicitly
            //  so it can be re-inserted
            graph.remove(folderNode);
            // remove the fold graph from the graph manager
            graphManager.remove(foldGraph);

            // select the resulting edges
            List edgeList = foldManager.getResultEdgeList();
            // The edges reported by unfold are selected together with the unfolded nodes, which
            // restores the selection as it was before the fold.
            Iterator iter = edgeList.iterator();
            TSEEdge  edge;
            while (iter.hasNext()) {
                edge = (TSEEdge) iter.next();
                edge.setSelected(true);
                edge.setLabelsSelected(true);
            }

            // select the unfolded nodes
            iter = nodes.iterator();
            TSENode  node;
            while (iter.hasNext()) {
                node = (TSENode) iter.next();
                node.setSelected(true);
                node.setLabelsSelected(true);
                node.setConnectorLabelsSelected(true);
            }

            foldManager.clearResultLists();
        }
    }

    /**
     *  Fold commands are always coalesced.
     */
    public boolean isCoalesced() {
        return true;
    }

    /**
     *  Returns the folder node that was added. If a folder node was set with <b>setFolderNode</b> then this
     *  method will return that node, otherwise it will return the new node that was created, or <b>null</b>
     *  if the command has not yet been executed.
     *
     *@return The folder node that was added, or <b>null</b>  if no folder added or command not executed.
     */
    public TSENode getFolderNode() {
        return folderNode;
    }

    /**
     *  Sets the folder node to fold the nodes into. If it is <b>null</b>,
     *  a new folder node is created when the command executes.
     *
     *@param folderNode The folder node to set.
     */
    public void setFolderNode(TSENode folderNode) {
        this.folderNode = folderNode;
    }

    /**
     *  Returns a list of all folder nodes, both nested and top-level,
     *  added to this command instance. If a nested folder is <b>null</b>
     *  it will not be included in the list.
     */
    public List getFolderNodeList() {
        // A single level of child commands is enough, because children never have a group command
        // of their own. The cast holds because only fold commands are added to groupCommand.
        List l = new LinkedList();
        if (folderNode != null) {
            l.add(folderNode);
        }
        if (groupCommand != null) {
            for (TSEFoldCommand command: (List<TSEFoldCommand>)groupCommand.getCommandList()) {
                if (command.getFolderNode() != null) {
                    l.add(command.getFolderNode());
                }
            }
        }
        return l;
    }

    /**
     *  Returns the fold graph used to contain the child nodes of the folder node that has folded.
     *
     *@return The fold graph instance, or<b>null</b>  if the command has not yet executed.
     */
    public TSEGraph getFoldGraph() {
        return foldGraph;
    }

    /**
     *  Sets the fold graph to use for child nodes contained within the folder node.
     *
     *@param foldGraph The graph to fold the nodes into, or <b>null</b>
     *              to use an automatically generated instance.
     */
    public void setFoldGraph(TSEGraph foldGraph) {
        this.foldGraph = foldGraph;
    }

    /**
     * Returns true if this command or any of its nested fold commands
     * is to be added to the undo history.
     */
    public boolean isAddToUndoHistory() {
        // When only nested graphs had something to fold, the command is still recorded in the undo
        // history.
        boolean b = super.isAddToUndoHistory();
        if (groupCommand != null) {
            for (TSCommand command: (List<TSCommand>)groupCommand.getCommandList()) {
                b = b || command.isAddToUndoHistory();
            }
        }
        return b;
    }

    protected void undoCleanup() {
        //Allow the folder node to be collected.
        if (folderNode != null) {
            // After undo the folder node is no longer owned by a graph, so it is disposed. A
            // folder node that is owned again is kept.
            if (!folderNode.isOwned()) {
                folderNode.dispose();
            }
        }

        //Allow the fold graph to be collected.
        if ((foldGraph != null) && (!folderNode.isOwned())) {
            // The fold graph is disposed under the same condition as its folder node.
            foldGraph.dispose();
        }

        if (groupCommand != null) {
            groupCommand.undoCleanup();
        }

        if (updateMetaEdges) {
            if (createdMetaEdges != null) {
                Iterator edgeIt = createdMetaEdges.iterator();
                while (edgeIt.hasNext()) {
                    TSEEdge currentEdge = (TSEEdge)edgeIt.next();
                    // Undo removed these meta-edges from the graph, so they are disposed here.
                    currentEdge.dispose();
                }
            }
        }
    }

    protected void doCleanup() {
        if (updateMetaEdges) {
            if (removedMetaEdges != null) {
                Iterator edgeIt = removedMetaEdges.iterator();
                while (edgeIt.hasNext()) {
                    TSEEdge currentEdge = (TSEEdge)edgeIt.next();
                    // While the command stands done, these meta-edges are out of the graph, so
                    // they are disposed here.
                    currentEdge.dispose();
                }
            }
        }
    }

    /**
     * used to turn off the meta-edge updating at the end of this operation
     * This should only be done if it is automatically being updated
     * at the end of another operation in which this is nested
     */
    public void setUpdateMetaEdges(boolean flag) {
        this.updateMetaEdges = flag;
    }
}
