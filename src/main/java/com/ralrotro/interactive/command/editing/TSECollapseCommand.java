package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.Clipping;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;
import com.ralrotro.util.SimpleList;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Command for collapsing the selected nested graphs in the graph. It stores
 * the node whose selected nested graph is being collapsed and performs the
 * collapse function in the <code>doAction()</code> method of the command, and
 * reverses the effect to undo it in the <code>undoAction()</code> method.
 */
public class TSECollapseCommand extends TSCommand {

    /**
     * The canvas object.
     */
    TSViewportCanvas canvas = null;

    /**
     * A List of TSENode objects for which child graph need to be collapsed.
     */
    List nodes;

    /**
     * A flag indicating whether meta-edges are compressed.
     */
    protected boolean compressMetaEdges;

    /**
     * The nested graphs whose margin values were saved prior to performing a collapse operation.
     */
    List nestedGraphs;

    /**
     * The margin values corresponding to the nested graphs saved prior to performing a collapse operation.
     */
    List marginValues;

    /**
     * The stored clipping states of edges incident to the collapsed nodes.
     */
    private List clippingStates = new LinkedList();

    /**
     * A flag indicating whether meta-edges should be updated as a result of collapsing/expanding child graphs.
     */
    boolean updateMetaEdges;

    /**
     * The meta-edges removed as a result of performing a collapse operation.
     */
    List removedMetaEdges;

    /**
     * The new meta-edges added as a result of performing a collapse operation.
     */
    List addedMetaEdges;

    /**
     * The graph manager that this command applies to.
     */
    TSEGraphManager graphManager;

    /**
     * The command applying the geometric adjustment.
     */
    TSEAdjustmentCommand adjustmentCommand;

    /**
     * The flag, if true the geometric adjustment algorithm needs to be applied.
     */
    boolean applyGeometricAdjustment = false;

    /**
     * Constructor for the collapse command build for a scenario where the
     * selected node's child graphs are to be collapsed.
     *
     * @param canvas    the viewport canvas for which the change is to be
     *                  performed.
     * @param graph     the graph whose child graph has to be collapsed.
     * @param allNested flag indicating whether only the next level or also all
     *                  nested child graphs are to be collapsed.
     */
    public TSECollapseCommand(TSViewportCanvas canvas,
                              TSEGraph graph,
                              boolean allNested) {
        // Passing false for selectedOnly means only selected nodes are collapsed.
        this(canvas, graph, allNested, false);
    }

    /**
     * Constructor for the collapse command build for a scenario where the
     * selected node's child graphs are to be collapsed.
     *
     * @param canvas       the viewport canvas for which the change is to be
     *                     performed.
     * @param graph        the graph whose child graph has to be collapsed.
     * @param allNested    flag indicating whether only the next level or also
     *                     all nested child graphs are to be collapsed.
     * @param selectedOnly if false, only child graphs of selected nodes are
     *                     collapsed; if true, the selection is ignored.
     */
    public TSECollapseCommand(TSViewportCanvas canvas,
                              TSEGraph graph,
                              boolean allNested,
                              boolean selectedOnly) {
        LicenseGate.checkFeature(ToolFeatureKeys.NESTING);
        this.canvas = canvas;

        //  Get the list of all child graphs.
        TSDGraph nestedGraph;
        List nestedSubgraphs = new SimpleList();
        Iterator iter;

        nodes = new Vector();
        // When allNested is false, only the next nesting level is gathered; when it is true, every
        // level below the graph is gathered.
        if (!allNested) {
            TSNestingManager.buildNestedGraphList(graph, nestedSubgraphs, false);
        } else {
            TSNestingManager.buildAllNestedGraphList(graph, nestedSubgraphs, false);
        }
        for (iter = nestedSubgraphs.iterator(); iter.hasNext();) {
            nestedGraph = (TSEGraph) iter.next();
            // if the parent of the child graph is TSENode then save it
            if (nestedGraph.getParent() instanceof TSENode) {
                TSENode node = (TSENode) nestedGraph.getParent();
                // This reads as (!selectedOnly && selected) || selectedOnly. When selectedOnly is
                // true, every parent node is taken regardless of selection. When it is false, only
                // selected parents are taken.
                if (!selectedOnly && node.isSelected() || selectedOnly) {
                    nodes.add(node);
                }
            }
        }
        // With nothing to collapse, the command is kept out of the undo history.
        if (nodes.size() == 0) {
            setAddToUndoHistory(false);
        }
        updateMetaEdges = true;
        addedMetaEdges = null;
        removedMetaEdges = null;
        graphManager = (TSEGraphManager) graph.getOwnerGraphManager();
        compressMetaEdges = graphManager.getCompressMetaEdges();
    }

    /**
     * Constructor for the collapse command build for a scenario where the
     * selected node's child graphs are to be collapsed.  This constructor
     * collapses the child graphs of the nodes in the list passed to it.
     *
     * @param canvas the viewport canvas for which the change is to be
     *               performed.
     * @param nodes  The nodes whose children are to be collapsed.
     */
    public TSECollapseCommand(TSViewportCanvas canvas, List nodes) {
        LicenseGate.checkFeature(ToolFeatureKeys.NESTING);
        this.canvas = canvas;
        // A non-null list is used as given, not copied. doAction may remove vetoed nodes from it.
        if (nodes != null) {
            this.nodes = nodes;
        } else {
            this.nodes = new Vector();
        }
        // if no elements to work with, then disable addition to undo history
        if (this.nodes.size() == 0) {
            // With an empty list, graphManager stays null and compressMetaEdges defaults to true.
            setAddToUndoHistory(false);
            compressMetaEdges = true;
        } else {
            // Only the first node is consulted, so all nodes are expected to share one graph
            // manager.
            compressMetaEdges = ((TSEGraphManager) ((TSENode) this.nodes.get(0)).getOwner().
                    getOwner()).getCompressMetaEdges();
        }
        if (this.nodes.size() != 0) {
            graphManager = (TSEGraphManager) ((TSEGraph) ((TSENode) this.nodes.get(0)).
                    getOwnerGraph()).getOwnerGraphManager();
        }
        updateMetaEdges = true;
        addedMetaEdges = null;
        removedMetaEdges = null;
    }

    /**
     * Constructor for the collapse command build for a scenario where the
     * selected node's child graphs are to be collapsed.  This is a convenience
     * constructor for creating a collapse command to collapse the child graph
     * owned by a single node.  In this case, addition to undo history is
     * enabled.
     *
     * @param canvas the viewport canvas for which the change is to be
     *               performed.
     * @param node   the node whose child graph has to be collapsed.
     */
    public TSECollapseCommand(TSViewportCanvas canvas, TSENode node) {
        // Passing null yields a fresh empty list. That list marks the command as not undoable,
        // which the lines below override.
        this(canvas, (List) null);
        nodes.add(node);
        // override the null condition, add to the undo history
        setAddToUndoHistory(true);
        compressMetaEdges = ((TSEGraphManager) node.getOwner().getOwner()).getCompressMetaEdges();
        updateMetaEdges = true;
        addedMetaEdges = null;
        removedMetaEdges = null;
        graphManager = (TSEGraphManager) node.getOwnerGraphManager();
    }

    /**
     * Override of <code>init</code> to initialize the command.
     */
    protected void init() {
        super.init();

        // The geometric adjustment preference is read once, when the command initializes.
        applyGeometricAdjustment =
                (new TSEditingCommandPreferenceTailor(canvas.getPreferenceData())).
                        isApplyGeometricAdjustment();
        if (applyGeometricAdjustment) {
            // The adjustment covers the same node list, which doAction may shrink later.
            adjustmentCommand =
                    new TSEAdjustmentCommand(graphManager,
                            getNodeList(),
                            1);
        }
    }

    /**
     * Overrides the <code>doAction()</code> method in the
     * <code>TSCommand</code> class to collapse the child graphs of the
     * nodes in <code>nodes</code> list and update the meta-edges.
     */
    protected void doAction() throws Throwable {
        // An empty list has nothing to collapse and nothing to undo.
        if (nodes.isEmpty()) {
            setAddToUndoHistory(false);
            return;
        }

        // save the graphs for each graph's margins should be restored during an undo
        storeOldMargins();

        // deselect everything
        graphManager.selectAll(false);

        // get the nodes for which child graphs need to be collapsed
        Iterator iter = getNodeList().iterator();

        // value that indicates whether any node was collapsed
        boolean selectionChanged = false;

        // now collapse the nodes
        while (iter.hasNext()) {
            TSENode parent = (TSENode) iter.next();
            // Nodes without a child graph, or already collapsed, stay in the list but are left
            // untouched.
            if (parent.hasChildGraph() && parent.isExpanded()) {
                // The complexity change event can refuse the collapse. In that case the node is
                // dropped from the list, so undo and redo skip it.
                if (graphManager.getEventManager().fireEvent
                        (new TSComplexityChangeEvent
                                (TSComplexityChangeEvent.NODE_COLLAPSED,
                                        new TSComplexityChangeEventData(parent, null, null)),
                                true)) {
                    // Clippings are saved before the collapse alters them; undoAction restores
                    // them after expanding.
                    storeOldClippings(parent);
                    //collapse the node.
                    TSNestingManager.collapse(parent);
                    parent.adjustIncidentClippings();
                    parent.setSelected(true);
                    selectionChanged = true;
                } else {
                    // This removes the node from the list that getNodeList returns, which may be
                    // the caller's own list.
                    iter.remove();
                }
            }
        }
        if (selectionChanged) {
            // update the meta-edges for the collapsed child graphs
            if (updateMetaEdges) {
                // Fresh lists are filled on the first run. undoAction and redoAction replay these
                // same lists instead of recomputing them.
                addedMetaEdges = new Vector();
                removedMetaEdges = new Vector();
                graphManager.checkMetaEdges(addedMetaEdges, removedMetaEdges);
                graphManager.updateMetaEdges(addedMetaEdges, removedMetaEdges, addedMetaEdges);
            }
            graphManager.updateHideMarks();
        }
        // only add to the undo history if a node was collapsed
        setAddToUndoHistory(selectionChanged);
        // On the first run the adjustment is executed. When the state is UNDONE, the existing
        // adjustment is redone instead of being executed again.
        if (applyGeometricAdjustment) {
            if (getState().equals(CREATED)) {
                adjustmentCommand.execute();
            } else if (getState().equals(UNDONE)) {
                adjustmentCommand.redo();
            }
        }
    }

    /**
     * Overrides the <code>undoAction()</code> method in the
     * <code>TSCommand</code> class to expand back all the child graphs that
     * were collapsed.
     */
    protected void undoAction() throws Throwable {
        // With no nodes left, nothing was collapsed and nothing is restored.
        if (getNodeList().isEmpty()) {
            return;
        }
        if (applyGeometricAdjustment) {
            // The geometric adjustment is undone before any node expands.
            adjustmentCommand.undo();
        }

        // fix up any meta-edges
        if (updateMetaEdges) {
            // Meta-edge changes are reversed before the nodes expand.
            for (Iterator it = addedMetaEdges.iterator(); it.hasNext();) {
                TSEEdge mEdge = (TSEEdge) it.next();
                graphManager.remove(mEdge);
            }
            for (Iterator it = removedMetaEdges.iterator(); it.hasNext();) {
                // get the edge
                TSEEdge mEdge = (TSEEdge) it.next();
                TSGraph g = ((TSEdge) mEdge).getOwnerGraph();
                g.insert(mEdge);
            }
        }

        // deselect everything before expanding all the child graphs
        graphManager.selectAll(false);

        // copy the node list and expand the nodes in reverse order
        List list = new Vector();
        // Nodes are expanded in reverse order of collapse. For example, if A and then B were
        // collapsed, B is expanded first and then A.
        list.addAll(getNodeList());
        Collections.reverse(list);

        for (Iterator iter = list.iterator(); iter.hasNext();) {
            TSENode parent = (TSENode) iter.next();
            if (parent.hasChildGraph() && (!parent.isExpanded())) {
                TSNestingManager.expand(parent);
                parent.setSelected(true);
            }
        }

        // Hide marks, clippings and margins are restored after all expansions, so the saved values
        // override whatever the expansion set.
        graphManager.updateHideMarks();
        restoreOldClippings();
        restoreMargins();
    }

    /**
     * Saves off the margins for all graphs contained by the main display graph
     * for a graph manager.
     */
    protected void storeOldMargins() {
        // The margins of every nested graph under the main display graph are saved, not only those
        // being collapsed. nestedGraphs and marginValues are parallel lists in the same order.
        TSDGraphManager gm = (TSEGraphManager) ((TSENode) nodes.get(0)).getOwner().getOwner();
        if (gm != null) {
            this.nestedGraphs = new Vector();
            this.marginValues = new Vector();

            TSNestingManager.buildAllNestedGraphList(
                    gm.getMainDisplayGraph(),
                    this.nestedGraphs,
                    false);

            //  Get the margin values for all the embedded graphs and save the values.
            if (this.nestedGraphs != null) {
                Iterator iterator = this.nestedGraphs.iterator();

                while (iterator.hasNext()) {
                    // Each entry holds four values in the order left, right, bottom, top;
                    // restoreMargins reads them in the same order.
                    double[] values = new double[4];
                    TSGraphTailor tailor = ((TSEGraph) iterator.next()).getTailor();
                    values[0] = tailor.getLeftMargin();
                    values[1] = tailor.getRightMargin();
                    values[2] = tailor.getBottomMargin();
                    values[3] = tailor.getTopMargin();
                    marginValues.add(values);
                }
            }
        }
    }

    /**
     * Restores the old margins for each graph contained in this manager.
     */
    protected void restoreMargins() {
        if (this.nestedGraphs != null) {
            Iterator iterator1;
            Iterator iterator = this.nestedGraphs.iterator();
            // The two iterators advance in lockstep, which relies on both lists having the same
            // length and order.
            iterator1 = marginValues.iterator();
            while (iterator.hasNext()) {
                TSDGraph nestedGraph = (TSEGraph) iterator.next();
                TSGraphTailor tailor = nestedGraph.getTailor();
                // Get the saved values and the original values from the graph's tailor
                double[] values = (double[]) iterator1.next();
                // The original margins are read before the current margins are set and written
                // back afterward. This way the originals end exactly as they were, whatever the
                // setters do to them.
                double oldLeft = tailor.getOriginalLeftMargin();
                double oldRight = tailor.getOriginalRightMargin();
                double oldBottom = tailor.getOriginalBottomMargin();
                double oldTop = tailor.getOriginalTopMargin();
                // Restore the saved margin values and reset the original values
                tailor.setLeftMargin(values[0]);
                tailor.setRightMargin(values[1]);
                tailor.setBottomMargin(values[2]);
                tailor.setTopMargin(values[3]);
                tailor.setOriginalLeftMargin(oldLeft);
                tailor.setOriginalRightMargin(oldRight);
                tailor.setOriginalBottomMargin(oldBottom);
                tailor.setOriginalTopMargin(oldTop);

                // Bounds are recomputed because the margins have changed.
                nestedGraph.updateBounds();
            }
        }
    }

    /**
     * Stores the clippings of the edges incident to <i>parent</i>.
     *
     * @param parent the node being collapsed.
     */
    protected void storeOldClippings(TSENode parent) {
        // edges incident to the parent node
        for (Iterator iterator = parent.inEdges().iterator(); iterator.hasNext();) {
            // Each saved entry is a list of the edge, a copy of one end's clipping, and a Boolean
            // that is TRUE for the source end and FALSE for the target end.
            TSDEdge edge = (TSEEdge) iterator.next();
            List list = new LinkedList();
            list.add(edge);
            // The clipping is copied so that later changes on the edge cannot alter the saved
            // value.
            list.add(new Clipping(edge.getTargetClipping()));
            list.add(Boolean.FALSE);
            clippingStates.add(list);
        }
        for (Iterator iterator = parent.outEdges().iterator(); iterator.hasNext();) {
            TSDEdge edge = (TSEEdge) iterator.next();
            List list = new LinkedList();
            list.add(edge);
            list.add(new Clipping(edge.getSourceClipping()));
            list.add(Boolean.TRUE);
            clippingStates.add(list);
        }
        // incident edges that have either one (or no)end(s) connected to nodes
        Iterator iterator;
        for (iterator = parent.disconnectedEdges().iterator(); iterator.hasNext();) {
            TSEEdge edge = (TSEEdge) iterator.next();
            List list = new LinkedList();
            list.add(edge);
            if (edge.getSourceNode() == parent) {
                list.add(new Clipping(edge.getSourceClipping()));
                list.add(Boolean.TRUE);
            } else if (edge.getTargetNode() == parent) {
                list.add(new Clipping(edge.getTargetClipping()));
                list.add(Boolean.FALSE);
            }
            clippingStates.add(list);
        }
        // incident intergraph edges
        for (iterator = parent.buildIncidentIntergraphEdgeList(true, true, true, true, true).iterator();
             iterator.hasNext();) {
            TSEEdge edge = (TSEEdge) iterator.next();
            // Intergraph edges with neither end at the parent are not saved.
            if (edge.getSourceNode() == parent) {
                List list = new LinkedList();
                list.add(edge);
                list.add(new Clipping(edge.getSourceClipping()));
                list.add(Boolean.TRUE);
                clippingStates.add(list);
            } else if (edge.getTargetNode() == parent) {
                List list = new LinkedList();
                list.add(edge);
                list.add(new Clipping(edge.getTargetClipping()));
                list.add(Boolean.FALSE);
                clippingStates.add(list);
            }
        }
    }

    /**
     * Restores the edge clippings saved by <code>storeOldClippings</code>.
     */
    protected void restoreOldClippings() {
        // Entries are restored in the order they were saved.
        for (Iterator iterator = clippingStates.iterator(); iterator.hasNext();) {
            List list = (List) iterator.next();
            TSDEdge edge = (TSEEdge) list.get(0);
            Clipping clipping = (Clipping) list.get(1);
            Boolean flag = (Boolean) list.get(2);

            if (flag.booleanValue()) {
                edge.setSourceClipping(clipping);
            } else {
                edge.setTargetClipping(clipping);
            }
        }
    }

    /**
     * Overrides the <code>redoAction()</code> method in the
     * <code>TSCommand</code> class to update meta-edges and collapse the
     * selected node whose child graph need to be collapsed.
     */
    protected void redoAction() throws Throwable {
        if (getNodeList().isEmpty()) {
            return;
        }

        // fix up any meta-edges to be redone
        boolean updateMetaReverse = updateMetaEdges;
        // Meta-edge updates are switched off while the base redo runs. This keeps the lists from
        // the first run, which are then replayed below instead of being rebuilt.
        updateMetaEdges = false;
        super.redoAction();
        updateMetaEdges = updateMetaReverse;

        if (updateMetaEdges) {
            for (Iterator it = addedMetaEdges.iterator(); it.hasNext();) {
                // get the edge
                TSEEdge mEdge = (TSEEdge) it.next();
                TSGraph g = ((TSEdge) mEdge).getOwnerGraph();
                g.insert(mEdge);
            }
            for (Iterator it = removedMetaEdges.iterator(); it.hasNext();) {
                // get the edge
                TSEEdge mEdge = (TSEEdge) it.next();
                graphManager.remove(mEdge);
            }
        }
        graphManager.updateHideMarks();
    }

    /**
     * Override method for <code>isCoalesced()</code> to indicate that this
     * command may be coalesced.
     */
    public boolean isCoalesced() {
        // This always returns true, regardless of any setCoalesced call.
        return true;
    }

    /**
     * Overrides <code>undoCleanup()</code> to cleanup after an undo.
     */
    protected void undoCleanup() {
        // After an undo, the added meta-edges are no longer in any graph, so they are disposed.
        if (updateMetaEdges && addedMetaEdges != null) {
            Iterator iterator = addedMetaEdges.iterator();
            while (iterator.hasNext()) {
                TSEEdge mEdge = (TSEEdge) iterator.next();
                mEdge.dispose();
            }
        }
    }

    /**
     * Overrides <code>doCleanup()</code> to cleanup after a redo.
     */
    protected void doCleanup() {
        // After a do, the removed meta-edges are no longer in any graph, so they are disposed.
        if (updateMetaEdges && removedMetaEdges != null) {
            Iterator iterator = removedMetaEdges.iterator();
            while (iterator.hasNext()) {
                TSEEdge mEdge = (TSEEdge) iterator.next();
                mEdge.dispose();
            }
        }
    }

    // Get the list of nodes to collapse.

    protected List getNodeList() {
        return nodes;
    }

    // Get a flag indicating whether meta-edges are compressed.
    protected boolean isCompressMetaEdges() {
        return compressMetaEdges;
    }

    /**
     * Sets the flag that indicates whether meta-edges need to be updated.
     *
     * @param updateMetaEdges a boolean value indicating if meta-edges are to be updated.
     */
    public void setUpdateMetaEdges(boolean updateMetaEdges) {
        this.updateMetaEdges = updateMetaEdges;
    }

}
