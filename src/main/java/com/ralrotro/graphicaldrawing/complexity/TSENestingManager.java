package com.ralrotro.graphicaldrawing.complexity;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.complexity.TSExpandedNodeExtension;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.builder.TSDefaultEdgeBuilder;
import com.ralrotro.graphicaldrawing.builder.TSEdgeBuilder;
import com.ralrotro.graphicaldrawing.ui.TSNodeUI;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeNodeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEAnnotatedUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEChildGraphUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEEdgeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEShapeNodeUI;
import com.ralrotro.licensing.TSLicenseRuntimeException;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * The extension of a nesting manager in the top-level graphic drawing
 * application context.
 */
public class TSENestingManager extends TSNestingManager {

    /**
     * The node UI to use for empty child graphs.
     */
    TSENodeUI childGraphUI = new TSEChildGraphUI();
    /**
     * The edge builder to use for newly inserted meta-edges.
     */
    TSEdgeBuilder metaEdgeBuilder;

    /**
     * Constructor.
     *
     * @param graphManager The graph manager to associate this nesting manager
     * with.
     */
    public TSENestingManager(TSEGraphManager graphManager) {
        super(graphManager);

        TSDefaultEdgeBuilder eb;
        // Meta-edges made through this default builder are gray. Calling setMetaEdgeBuilder or
        // setCurrentMetaEdgeUI replaces the builder and with it that color.
        metaEdgeBuilder = eb = new TSDefaultEdgeBuilder();
        eb.getAttributedObject().setAttribute("Color",
                                             TSEColor.gray);
    }

    /**
     * Expands the given node in place.
     *
     * @return <code>true</code> if the node was expanded; otherwise,
     *      <code>false</code>.
     * @param tsdNode The node to expand.
     */
    public boolean expandNode(TSDNode tsdNode) {
        // The license is checked before anything is touched. A failed check leaves the node, its
        // UI and its graph's event flag as they were.
        LicenseGate.checkFeature(ToolFeatureKeys.NESTING);

        TSENode tseNode = (TSENode)tsdNode;

        // keep local center fixed
        TSConstPoint localCenter = tsdNode.getLocalCenter();

        // The caller's event state is saved and put back afterwards, not forced on. A caller that
        // already had events off keeps them off.
        boolean oldFireEventsState =
            tseNode.getOwnerGraph().isFiringEvents();

        // suppress events while expanding; a single complexity event
        // is fired afterwards
        tseNode.getOwnerGraph().setFireEvents(false);
        boolean wasExpanded = false;
        try {
            // Only a license exception from the super class restores the caller's event state
            // before being rethrown.
            wasExpanded = super.expandNode(tseNode);
        } catch (TSLicenseRuntimeException lre) {
            tseNode.getOwnerGraph().setFireEvents(oldFireEventsState);
            throw lre;
        }
        // Nodes already showing a TSEChildGraphUI keep it. Composite UIs keep their UI and only
        // recompute the spacing of the nested view.
        if (wasExpanded && !(tseNode.getUI() instanceof TSEChildGraphUI)) {
            if (tseNode.getUI() instanceof TSCompositeNodeUI) {
                ((TSCompositeNodeUI) tseNode.getUI()).updateChildGraphNestedViewSpacing();
            } else {
                // Record whether the 0x1000000 resizability bit was already set, so it can be left
                // exactly as found once the UI swap is done.
                boolean oldResizability =
                    (tseNode.getResizability() & 0x1000000) != 0;

                // Replace the node's UI with the original or a child graph UI,
                // with the resizability flag set meanwhile.
                tseNode.setResizability(tseNode.getResizability() |
                    0x1000000);
                // collapseNode stores the expanded-looking UI in originalUI. Swapping the two here
                // switches the node back to that look.
                if (tseNode.getOriginalUI() != null) {
                    // swap originalUI
                    TSObjectUI tmp = tseNode.getUI();
                    tseNode.setUI(tseNode.getOriginalUI());
                    tseNode.setOriginalUI(tmp);
                } else {
                    tseNode.setOriginalUI(tseNode.getUI());
                    // Each node gets a clone of the shared template, not the template instance
                    // itself.
                    tseNode.setUI((TSNodeUI) (getChildGraphUI().clone()));
                }

                // restore local center
                tseNode.setLocalCenter(localCenter);
                // The bit is cleared only if this method was the one that set it.
                if (!oldResizability) {
                    tseNode.setResizability(tseNode.getResizability() &
                        ~0x1000000);
                }
            }

        }
        // Event firing goes back to the caller's state before the single complexity event for the
        // whole expansion is fired.
        tseNode.getOwnerGraph().setFireEvents(oldFireEventsState);

        // Nothing is fired when the super class reports that the node was not expanded.
        if (wasExpanded) {
            tseNode.getOwnerGraph().fireEvent(
                new TSComplexityChangeEvent(
                    TSComplexityChangeEvent.NODE_EXPANDED,
                    new TSComplexityChangeEventData(tseNode, null, null)));
        }

        return wasExpanded;
    }

    /**
     * Factory method that creates the expanded node extension
     * for the given node.
     *
     * @param node The node for which an expanded node extension is created.
     * @return The created expanded node extension.
     */
    public TSExpandedNodeExtension newExpandedNodeExtension(TSDNode node) {
        // The casts require a TSENode and a TSEGraphManager. Any other type throws
        // ClassCastException.
        return new TSEExpandedNodeExtension((TSENode) node, (TSEGraphManager) graphManager);
    }

    /**
     * Updates a node's non-dimension-related attributes when its
     * nested graph's bounds change.
     *
     * @param tsdNode The node to update.
     */
    public void updateOnNestedGraphBoundsChange(TSDNode tsdNode) {
        TSEGraph ownerGraph = (TSEGraph) tsdNode.getOwner();
        TSENode tseNode = (TSENode) tsdNode;
        // The transform is read before the super class updates the node. A null transform skips
        // the UI refresh below.
        TSExpTransform expTransform = ownerGraph.getLocalToAnchorGraphTransform();

        super.updateOnNestedGraphBoundsChange(tsdNode);
        if (expTransform != null) {
            // Annotated UIs rebuild their text only when the node has a tag. Composite UIs
            // recompute the nested view spacing instead.
            if ((tseNode.getUI() instanceof TSEAnnotatedUI) && (tseNode.getTag() != null)) {
                ((TSEAnnotatedUI) tseNode.getUI()).onTextChanged(tsdNode.getText());
            } else if (tseNode.getUI() instanceof TSCompositeNodeUI) {
                ((TSCompositeNodeUI) tseNode.getUI()).updateChildGraphNestedViewSpacing();
            }
        }

    }

    /**
     * Collapses the given node in place. If the node is already collapsed,
     * then this method returns <code>false</code>.
     *
     * @return <code>true</code> if the node was collapsed; otherwise,
     *      <code>false</code>.
     * @param tsdNode The node to collapse.
     */
    public boolean collapseNode(TSDNode tsdNode) {
        LicenseGate.checkFeature(ToolFeatureKeys.NESTING);

        TSENode tseNode = (TSENode) tsdNode;

        // Only nodes with a nested graph shown by a child graph UI get
        // their UI swapped; the super class is called in any case.
        if ((TSNestingManager.getNestedGraph(tsdNode) != null) &&
            (tseNode.getUI() instanceof TSEChildGraphUI)) {
            // Events are suppressed only inside this branch. Nodes that skip the UI swap never
            // have their graph's event state changed.
            boolean oldFireEventsState =
                tseNode.getOwnerGraph().isFiringEvents();

            tseNode.getOwnerGraph().setFireEvents(false);

            // Same temporary handling of the 0x1000000 resizability bit as in expandNode: set
            // during the swap, cleared only if it was clear before.
            boolean oldResizability =
                (tseNode.getResizability() & 0x1000000) != 0;

            // Replace the node's UI with the original or a shape UI,
            // with the resizability flag set meanwhile.
            tseNode.setResizability(tseNode.getResizability() |
                            0x1000000);
            // The center is read before the swap and reapplied after it, so the new UI stays
            // centered on the same point.
            TSConstPoint localCenter = tseNode.getLocalCenter();
            if (tseNode.getOriginalUI() != null) {
                // swap originalUI
                TSObjectUI tmp = tseNode.getUI();
                tseNode.setUI(tseNode.getOriginalUI());
                tseNode.setOriginalUI(tmp);
            } else {
                tseNode.setOriginalUI(tseNode.getUI());
                // Collapsing creates a fresh TSEShapeNodeUI per node. Expanding clones the shared
                // child graph UI instead.
                tseNode.setUI(new TSEShapeNodeUI());
            }
            tseNode.setLocalCenter(localCenter);
            if (!oldResizability) {
                tseNode.setResizability(tseNode.getResizability() &
                                        ~0x1000000);
            }
            tseNode.getOwnerGraph().setFireEvents(oldFireEventsState);
        }

        // The super class is called whether or not the UI was swapped, and only after the swap.
        return super.collapseNode(tsdNode);
    }

    /**
     * Expands the selected node or nodes.
     */
    public void expandSelected() {
        if (graphManager != null) {// Else there are no nested graphs to expand.
            // Nodes are gathered first and expanded afterwards, so expanding does not alter the
            // child graph list while it is being walked.
            List nodeList = new Vector();

            TSGraph topLevelGraph = (TSEGraph) graphManager.
                getMainDisplayGraph();

            List nestedGraphList = new Vector();
            topLevelGraph.buildAllChildGraphList(nestedGraphList);

            Iterator nestedGraphIt = nestedGraphList.iterator();
            while (nestedGraphIt.hasNext()) {
                TSDGraph nestedGraph = (TSEGraph) nestedGraphIt.next();
                if (nestedGraph.getParent() instanceof TSENode) {
                    TSENode node = (TSENode) nestedGraph.getParent();
                    // Unselected nodes and nodes that are already expanded are left out.
                    if (node.isSelected() && !node.isExpanded()) {
                        nodeList.add(node);
                    }
                }
            }

            // The list is walked back to front, so nodes are expanded in the reverse of the order
            // buildAllChildGraphList produced.
            for (ListIterator li = nodeList.listIterator(nodeList.size());
                                 li.hasPrevious(); ) {
                TSNestingManager.expand((TSENode) li.previous());
            }
        }
    }

    /**
     * Expands all nodes within the graph.
     */
    public void expandAll() {
        LicenseGate.checkFeature(ToolFeatureKeys.NESTING);

        if (graphManager != null) {// Else there are no nested graphs to expand.
            // Same gather-then-expand pattern as expandSelected, without the selection filter.
            List nodeList = new Vector();

            TSGraph topLevelGraph = (TSEGraph) graphManager.
                getMainDisplayGraph();

            List nestedGraphList = new Vector();
            topLevelGraph.buildAllChildGraphList(nestedGraphList);

            Iterator nestedGraphIt = nestedGraphList.iterator();
            while (nestedGraphIt.hasNext()) {
                TSDGraph nestedGraph = (TSEGraph) nestedGraphIt.next();
                if (nestedGraph.getParent() instanceof TSENode) {
                    TSDNode node = (TSENode) nestedGraph.getParent();
                    if (!node.isExpanded()) {
                        nodeList.add(node);
                    }
                }
            }

            for (ListIterator li = nodeList.listIterator(nodeList.size());
                                 li.hasPrevious(); ) {
                TSNestingManager.expand((TSENode) li.previous());
            }
        }


    }

    /**
     * Collapses the selected node or nodes.
     */
    public void collapseSelected() {
        if (graphManager != null) {
            // Nodes are gathered first and collapsed afterwards, so collapsing does not alter the
            // nested graph list while it is being walked.
            List nodeList = new Vector();
            TSEGraph topLevelGraph = (TSEGraph) graphManager.
                getMainDisplayGraph();
            List nestedGraphList = new Vector();

            TSNestingManager.buildAllNestedGraphList(topLevelGraph, nestedGraphList, false);

            Iterator nestedGraphIt = nestedGraphList.iterator();
            while (nestedGraphIt.hasNext()) {
                TSDGraph nestedGraph = (TSEGraph) nestedGraphIt.next();
                if (nestedGraph.getParent() instanceof TSENode) {
                    TSENode node = (TSENode) nestedGraph.getParent();
                    // Already collapsed nodes are not filtered out here. collapseNode returns
                    // false for them.
                    if (node.isSelected()) {
                        nodeList.add(node);
                    }
                }
            }

            // Collapsing goes in list order, while expansion goes in reverse.
            Iterator selectedNodeIt = nodeList.iterator();
            while (selectedNodeIt.hasNext()) {
                TSENode node = (TSENode) selectedNodeIt.next();
                TSNestingManager.collapse(node);
            }
        }
    }

    /**
     * Collapses all nodes within the graph.
     */
    public void collapseAll() {
        LicenseGate.checkFeature(ToolFeatureKeys.NESTING);

        if (graphManager != null) {// Else there are no nested graphs to collapse.
            List nodeList = new Vector();
            TSEGraph topLevelGraph = (TSEGraph) graphManager.
                getMainDisplayGraph();
            List nestedGraphList = new Vector();

            TSNestingManager.buildAllNestedGraphList(topLevelGraph, nestedGraphList, false);

            Iterator nestedGraphIt = nestedGraphList.iterator();
            while (nestedGraphIt.hasNext()) {
                TSDGraph nestedGraph = (TSEGraph) nestedGraphIt.next();
                if (nestedGraph.getParent() instanceof TSENode) {
                    // Every nested graph whose parent is a TSENode is collected, whatever its
                    // current state.
                    nodeList.add((TSENode) nestedGraph.getParent());
                }
            }

            Iterator selectedNodeIt = nodeList.iterator();
            while (selectedNodeIt.hasNext()) {
                TSENode node = (TSENode) selectedNodeIt.next();
                TSNestingManager.collapse(node);
            }
        }
    }

    public static boolean hasSelectedExpandedNodes(TSEGraph graph) {
        // A null graph yields false. The loop stops at the first selected node that is expanded.
        // Every selected node must be a TSENode.
        boolean hasSelectedExpandedNodes = false;

        if (graph != null) {
            Iterator it = graph.selectedNodes().iterator();
            TSENode node;
            while (!hasSelectedExpandedNodes && it.hasNext()) {
                node = (TSENode) it.next();
                hasSelectedExpandedNodes = node.isExpanded();
            }
        }
        return hasSelectedExpandedNodes;
    }

    public static boolean hasSelectedCollapsedNodes(TSEGraph graph) {
        // A null graph yields false. The loop stops at the first selected node that is collapsed.
        boolean hasSelectedCollapsedNodes = false;

        if (graph != null) {
            Iterator it = graph.selectedNodes().iterator();
            TSENode node;
            while (!hasSelectedCollapsedNodes && it.hasNext()) {
                node = (TSENode) it.next();
                hasSelectedCollapsedNodes = node.isCollapsed();
            }
        }
        return hasSelectedCollapsedNodes;
    }

    public boolean hasSelectedExpandedNodes() {
        boolean hasSelectedExpandedNodes = false;

        // Every reachable graph is searched until one has a selected expanded node.
        Iterator it = ((TSEGraphManager) graphManager).reachableGraphList().iterator();

        TSEGraph graph;
        while (!hasSelectedExpandedNodes && it.hasNext()) {
            graph = (TSEGraph) it.next();
            hasSelectedExpandedNodes = hasSelectedExpandedNodes(graph);
        }

        return hasSelectedExpandedNodes;
    }

    public boolean hasSelectedCollapsedNodes() {
        boolean hasSelectedCollapsedNodes = false;

        // Every reachable graph is searched until one has a selected collapsed node.
        Iterator it = ((TSEGraphManager) graphManager).reachableGraphList().iterator();

        TSEGraph graph;
        while (!hasSelectedCollapsedNodes && it.hasNext()) {
            graph = (TSEGraph) it.next();
            hasSelectedCollapsedNodes = hasSelectedCollapsedNodes(graph);
        }

        return hasSelectedCollapsedNodes;
    }

    /**
     * Accesses the UI object used for child graphs without any topology (empty
     * child graphs).
     *
     * @return the default child graph UI.
     */
    public TSENodeUI getChildGraphUI() {
        return this.childGraphUI;
    }

    /**
     * Assigns a UI object to use for child graphs without any topology (empty
     * child graphs). A <code>null</code> value is ignored.
     *
     * @param childGraphUI the default child graph UI.
     */
    public void setChildGraphUI(TSENodeUI childGraphUI) {
        // A null argument keeps the current template, which expandNode clones.
        if (childGraphUI != null) {
            this.childGraphUI = childGraphUI;
        }
    }

    /**
     * Returns the edge builder to use for inserted meta-edges.
     */
    public TSEdgeBuilder getMetaEdgeBuilder() {
        return metaEdgeBuilder;
    }

    /**
     * Assigns an edge builder to use for inserted meta-edges.
     *
     * @param builder the edge builder to use for inserted meta-edges.
     */
    public void setMetaEdgeBuilder(TSEdgeBuilder builder) {
        // Unlike setChildGraphUI, this accepts null. getCurrentMetaEdgeUI then returns null.
        this.metaEdgeBuilder = builder;
    }

    /**
     * Replaces the meta-edge builder with one that uses the given edge UI.
     *
     * @param edgeUI The edge UI to use for new meta-edges.
     */
    public void setCurrentMetaEdgeUI(TSEEdgeUI edgeUI) {
        // The new builder replaces whatever builder was set, including the gray default created in
        // the constructor.
        metaEdgeBuilder = new TSEdgeBuilder();
        metaEdgeBuilder.setEdgeUI(edgeUI);
    }

    /**
     * Returns the edge UI of the current meta-edge builder.
     *
     * @return The current meta-edge UI, or <code>null</code> if there is none.
     */
    public TSEEdgeUI getCurrentMetaEdgeUI() {
        TSEEdgeUI edgeUI = null;

        // Returns null when there is no builder or when its UI is not a TSEEdgeUI.
        if ((metaEdgeBuilder != null) &&
            (metaEdgeBuilder.getEdgeUI() instanceof TSEEdgeUI)) {
            edgeUI = (TSEEdgeUI) (metaEdgeBuilder.getEdgeUI());
        }

        return edgeUI;
    }
}
