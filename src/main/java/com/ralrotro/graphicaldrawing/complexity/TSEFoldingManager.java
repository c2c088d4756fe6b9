package com.ralrotro.graphicaldrawing.complexity;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.complexity.TSFoldingManager;
import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.builder.TSDefaultImageNodeBuilder;
import com.ralrotro.graphicaldrawing.builder.TSNodeBuilder;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.licensing.TSLicenseRuntimeException;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This is the folding manager.
 *
 */
public class TSEFoldingManager extends TSFoldingManager {
    /**
     * The node builder used for building folder nodes.
     */
    TSNodeBuilder folderNodeBuilder;

    /**
     * Default constructor.
     *
     * @param graphManager The associated main graph manager.
     */
    public TSEFoldingManager(TSEGraphManager graphManager) {
        super(graphManager);

        TSDefaultImageNodeBuilder builder = new TSDefaultImageNodeBuilder();

         // The default builder draws folder nodes with a folder image and a localized "Untitled"
         // tag.
         builder.getAttributedObject().setAttribute("Image_Path",
                                                   new TSEImage(com.ralrotro.graphicaldrawing.complexity.TSEFoldingManager.class, "images/folder.png"));

        builder.setTag(
                TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                "Untitled"));
        this.folderNodeBuilder = builder;

    }

    /**
     * Resets the object. This method is invoked whenever the graph has
     * changed significantly from what folding manager last saw.
     */
    protected void reset() {

        // The hiding manager is refreshed from the current graph manager before the base reset
        // runs.
        hidingManager = TSHidingManager.getManager(this.getGraphManager());

        super.reset();
    }

    /**
     * Returns true if the graph has selected folder nodes.
     *
     * @param graph The graph to examine.
     * @return <code>true</code>, if a selected node is a folder node
     */
    public static boolean hasSelectedFolderNodes(TSEGraph graph) {
        boolean folderNodeSelected = false;

        Iterator iterator = graph.selectedNodes().iterator();
        // Stops at the first folder node found.
        while (!folderNodeSelected && iterator.hasNext()) {
            if (TSEFoldingManager.isFolderNode((TSENode) iterator.next())) {
                folderNodeSelected = true;
            }
        }
        return folderNodeSelected;
    }

    /**
     * Returns true if any reachable graph has selected folder nodes.
     *
     * @return <code>true</code>, if a selected node is a folder node
     */
    public boolean hasSelectedFolderNodes() {
        boolean folderNodeSelected = false;

        Iterator iter = ((TSEGraphManager) getGraphManager()).
                               reachableGraphList().iterator();

        // Returns on the first graph with a selected folder node. It gives false when there are no
        // reachable graphs.
        for (; iter.hasNext(); ) {
            folderNodeSelected = hasSelectedFolderNodes((TSEGraph) iter.next());
            if (folderNodeSelected) {
                return folderNodeSelected;
            }
        }

        return folderNodeSelected;
    }

    /**
     * Folds the list of nodes.
     *
     * @param folderNode The folder node.
     * @param childGraph The empty graph to be associated with folderNode.
     * @param nodeList The list of nodes.
     * @param recordUndoInfo whether to record the undo information.
     * @return boolean true, if successful.
     */
    public boolean fold(TSDNode folderNode, TSDGraph childGraph,
                        List nodeList, boolean recordUndoInfo) {
        // Hide marks are updated after every fold, whether or not it succeeded.
        boolean retVal = super.fold(folderNode, childGraph, nodeList,
                                    recordUndoInfo);
        ((TSEGraphManager) graphManager).updateHideMarks();
        return retVal;
    }

    /**
     * Folds a list of nodes that could exist across the nested graphs, but
     * must be siblings.
     *
     * @param nodes List of nodes to be folded.
     * @param recordUndoInfo whether or not to record the undo information.
     * @return TSENode folder node if all the nodes were contracted,
     *        <code>null</code> if any of the nodes could not be contracted
     */
    public TSENode fold(List nodes, boolean recordUndoInfo) {
        TSEGraph commonOwnerGraph = null;
        TSENode folderNode = null;

        // A null or empty list returns null without creating a folder node or child graph.
        if (nodes != null && nodes.size() != 0) {
            Iterator iter = nodes.iterator();
            commonOwnerGraph = (TSEGraph) (((TSENode) iter.next())).
                               getOwnerGraph();
            boolean applicable = true;

            if (commonOwnerGraph == null) {
                applicable = false;
            } else if (commonOwnerGraph.isHideGraph()) {
                commonOwnerGraph = (TSEGraph) commonOwnerGraph.hideFromGraph();
            }

            // Every node must resolve to the same graph. For example, two nodes in graph A and one
            // in graph B give null, and nothing is created. Only the first owner graph is
            // null-checked.
            while (applicable && iter.hasNext()) {
                TSDGraph currentGraph = (TSDGraph) ((TSDNode) iter.next()).getOwnerGraph();
                if (currentGraph.isHideGraph()) {
                    currentGraph = currentGraph.hideFromGraph();
                }
                if (currentGraph != commonOwnerGraph) {
                    applicable = false;
                }
            }
            if (!applicable) {
                commonOwnerGraph = null;
            }
        }
        // The folder node and child graph are created only after the sibling check passes.
        if (commonOwnerGraph != null) {
            folderNode = getFolderNodeBuilder().addNode(
                    commonOwnerGraph);

            TSEGraph ownedGraph = (TSEGraph) graphManager.addGraph();

            // If the fold returns false or throws a license exception, the new folder node and
            // child graph are discarded so neither is left behind. The exception is then rethrown.
            try {
                if (!super.fold(folderNode, ownedGraph, nodes, recordUndoInfo)) {
                    commonOwnerGraph.discard(folderNode);
                    folderNode = null;
                    graphManager.discard(ownedGraph);
                }
            } catch (TSLicenseRuntimeException e) {
                commonOwnerGraph.discard(folderNode);
                folderNode = null;
                graphManager.discard(ownedGraph);
                throw e;
            }
        }
        return folderNode;
    }

    /**
     * Fold the selected nodes if exits.
     *
     */
    public void foldSelected() {
        // The license is checked first, even when there is no graph manager.
        LicenseGate.checkFeature(ToolFeatureKeys.FOLDING);
        if (graphManager != null) {
            TSEGraph mainDisplayGraph = (TSEGraph) graphManager.getMainDisplayGraph();
            List selectedGraphList = new Vector();
            TSNestingManager.buildAllNestedGraphList(mainDisplayGraph, selectedGraphList, false);
            // The main display graph is put at index 0 so it is folded before its nested graphs.
            selectedGraphList.add(0, mainDisplayGraph);

            for (Iterator selectedGraphListIter = selectedGraphList.iterator(); selectedGraphListIter.hasNext(); ) {
                TSEGraph selectedGraph = (TSEGraph) selectedGraphListIter.next();
                // The selection is copied because folding changes the graph's nodes.
                List nodeList = new Vector(selectedGraph.selectedNodes());
                if (!nodeList.isEmpty()) {
                    // Each graph that has a selection gets one folder node holding all of its
                    // selected nodes. This overload also updates hide marks after each fold.
                    TSENode folderNode = getFolderNodeBuilder().addNode(selectedGraph);
                    TSEGraph ownedGraph = (TSEGraph) graphManager.addGraph();
                    if (!fold(folderNode,
                         ownedGraph,
                         nodeList,
                         true)) {
                        selectedGraph.discard(folderNode);
                        graphManager.discard(ownedGraph);
                    }
                }
            }
        }
    }

    /**
     * Unfolds applicable nodes of this graph.
     *
     */
    public void unfoldAll() {
        if (graphManager != null) {
            List nodesToProcess = new Vector();
            TSEGraph mainDisplayGraph = (TSEGraph) graphManager.getMainDisplayGraph();
            List folderNodes = new Vector();
            // Work list of graphs, consumed from the front.
            folderNodes.add(mainDisplayGraph);
            TSNestingManager.buildAllNestedGraphList(mainDisplayGraph, folderNodes, false);

            while (!folderNodes.isEmpty()) {
                for (Iterator allNodesIterator = ((TSEGraph) folderNodes.remove(0)).nodes().iterator();
                        allNodesIterator.hasNext(); ) {
                    TSENode currentNode = (TSENode) allNodesIterator.next();
                    if (currentNode.isFolderNode()) {
                        // A folder node's child graph and its nested graphs are added to the work
                        // list unless the child graph is nested. This way folder nodes inside
                        // folders are also collected.
                        if (currentNode.getChildGraph() != null &&
                            !(TSNestingManager.isNested((TSEGraph) currentNode.getChildGraph()))) {
                            folderNodes.add(currentNode.getChildGraph());
                            TSNestingManager.buildAllNestedGraphList((TSEGraph) currentNode.getChildGraph(), folderNodes, false);
                        }
                        nodesToProcess.add(currentNode);
                    }
                }
            }
            // Unfolding starts only after collection ends, so the traversal never walks graphs
            // that are being changed.
            for (Iterator nodeListIterator = nodesToProcess.iterator(); nodeListIterator.hasNext(); ) {
                TSENode currentNode = (TSENode) nodeListIterator.next();
                unfold(currentNode, true);
                // After unfolding, the folder node is removed from its owner if it is still owned.
                if (currentNode.isOwned()) {
                    currentNode.getOwnerGraph().remove(currentNode);
                }

                // If the child graph being removed is selected, the selection moves to the main
                // display graph.
                if (((TSEGraph) currentNode.getChildGraph()).isSelected()) {
                    ((TSEGraph) graphManager.getMainDisplayGraph()).setSelected(true);
                }
                graphManager.remove(currentNode.getChildGraph());
            }
        }
    }

    /**
     * Unfolds the selected applicable nodes of this graph.
     *
     */
    public void unfoldSelected() {
        LicenseGate.checkFeature(ToolFeatureKeys.FOLDING);
        if (graphManager != null) {
            List selectedNodesToProcess = new Vector();
            TSEGraph mainDisplayGraph = (TSEGraph) graphManager.getMainDisplayGraph();
            List folderNodes = new Vector();
            folderNodes.add(mainDisplayGraph);
            TSNestingManager.buildAllNestedGraphList(mainDisplayGraph, folderNodes, false);

            while (!folderNodes.isEmpty()) {
                // Unlike unfoldAll, this looks only at selected nodes and does not descend into
                // folder child graphs.
                for (Iterator selectedNodesIterator = ((TSEGraph) folderNodes.remove(0)).selectedNodes().iterator();
                        selectedNodesIterator.hasNext(); ) {
                    TSENode currentNode = (TSENode) selectedNodesIterator.next();
                    if (currentNode.isFolderNode()) {
                        selectedNodesToProcess.add(currentNode);
                    }
                }
            }

            for (Iterator nodeListIterator = selectedNodesToProcess.iterator(); nodeListIterator.hasNext(); ) {
                TSENode currentNode = (TSENode) nodeListIterator.next();

                unfold(currentNode, true);
                if (currentNode.isOwned()) {
                    currentNode.getOwnerGraph().remove(currentNode);
                }

                if (((TSEGraph) currentNode.getChildGraph()).isSelected()) {
                    ((TSEGraph) graphManager.getMainDisplayGraph()).setSelected(true);
                }
                graphManager.remove(currentNode.getChildGraph());
            }
        }
    }

    /**
     * Gets the node builder for folder nodes.
     *
     * @return the folderNodeBuilder.
     */
    public TSNodeBuilder getFolderNodeBuilder() {
        return folderNodeBuilder;
    }

    /**
     * Setter for folderNodeBuilder.
     *
     * @param folderNodeBuilder the folder node builder to set.
     */
    public void setFolderNodeBuilder(TSNodeBuilder folderNodeBuilder) {
        this.folderNodeBuilder = folderNodeBuilder;
    }

    /**
     * Gets the folderUI from the builder.
     *
     * @return TSENodeUI the folder Node user interface.
     */
    public TSENodeUI getFolderUI() {
        // Returns null when there is no builder or its UI is not a TSENodeUI.
        TSENodeUI folderUI = null;
        if (folderNodeBuilder != null &&
            folderNodeBuilder.getNodeUI() instanceof TSENodeUI) {
            folderUI = (TSENodeUI) folderNodeBuilder.getNodeUI();
        }

        return folderUI;
    }

    /**
     * Sets the folderUI for the builder.
     *
     * @param folderNodeUI The folder node user interface.
     */
    public void setFolderUI(TSENodeUI folderNodeUI) {
        // Replaces the whole builder, so the default image and tag are lost. A null UI leaves a
        // fresh builder with no UI set.
        this.folderNodeBuilder = new TSNodeBuilder();
        if (folderNodeUI != null) {
            folderNodeBuilder.setNodeUI(folderNodeUI);
        }
    }

}
