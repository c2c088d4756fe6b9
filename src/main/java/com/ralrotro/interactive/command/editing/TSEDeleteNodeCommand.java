package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This delete command removes a node, together with its child graph, from its owner graph, and supports undo and redo.
 */
public class TSEDeleteNodeCommand extends TSCommand {

    /**
     * The graph containing the node to be removed.
     */
    TSEGraph graph;

    /**
     * The node to be removed.
     */
    TSENode node;

    /**
     * The right margin of nested graph, before deleting the node.
     */
    double rightMargin;

    /**
     * The left margin of nested graph, before deleting the node.
     */
    double leftMargin;

    /**
     * The top margin of nested graph, before deleting the node.
     */
    double topMargin;

    /**
     * The bottom margin of nested graph, before deleting the node.
     */
    double bottomMargin;

    /**
     * Graphs nested under the main display graph, captured by the last saveMargins call; each
     * entry pairs by position with nestedMargins.
     */
    List nestedGraphs;

    /**
     * One double[4] per entry of nestedGraphs, in the order left, right, bottom, top, which
     * differs from the field order above.
     */
    List nestedMargins;

    /**
     * The graph manager owning the node.
     */
    TSEGraphManager graphManager;

    /**
     * The old meta edges collected when the meta edges were updated.
     */
    List oldMetaEdges;

    /**
     * True by default; when true, doAction recomputes the meta edges and undo and redo replay the
     * lists it built.
     */
    boolean updateMetaEdges;

    /**
     * The new meta edges collected when the meta edges were updated.
     */
    List newMetaEdges;

    /**
     * Creates a command that deletes the given node.
     *
     * @param node The node to be removed.
     */
    public TSEDeleteNodeCommand(TSENode node) {
        super();
        // A null or unowned node is rejected with IllegalArgumentException; the license check runs
        // only for a valid node.
        if (node != null && node.isOwned()) {
            this.node = node;
            this.updateMetaEdges = true;
            this.newMetaEdges = null;
            this.oldMetaEdges = null;
            LicenseGate.check(ToolFeatureKeys.EDITING);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Initializes the command by getting the owner graph and the graph manager of the node.
     */
    protected void init() {
        // Must run before doAction, which reads graph and graphManager.
        graph = (TSEGraph) node.getOwner();
        graphManager = (TSEGraphManager) node.getOwnerGraphManager();
    }

    /**
     * Notifies the owner graph of the removal and, unless vetoed, removes the node; then updates the meta edges if requested.
     */
    protected void doAction() throws Throwable {
        // If a listener vetoes, the node stays and the command is kept out of the undo history,
        // but the meta-edge update below still runs.
        TSGraphChangeEvent graphChangeEvent =
                new TSGraphChangeEvent(16L,
                        new TSGraphChangeEventData(node, graph, null));
        // notify the event manager and
        // check whether or not to proceed
        if (graph.fireEvent(graphChangeEvent, true)) {
            // proceed with the command action
            removeNode();
        } else {
            // don't add this command to the history
            setAddToUndoHistory(false);
        }
        if (updateMetaEdges) {
            // compute new meta edges and update them in the graph manager
            newMetaEdges = new Vector();
            // Fresh lists on every execution; undo and redo replay exactly these lists and never
            // rebuild them.
            oldMetaEdges = new Vector();
            // checkMetaEdges fills both lists, which are then passed on to updateMetaEdges.
            graphManager.checkMetaEdges(newMetaEdges, oldMetaEdges);
            graphManager.updateMetaEdges(newMetaEdges, oldMetaEdges, newMetaEdges);
        }
    }

    /**
     * Removes the new meta edges, re-inserts the old meta edges and the node, restores the margins of the child graph and of all nested
     * graphs, and selects the node together with its labels and connectors.
     */
    protected void undoAction() throws Throwable {

        // Undo runs the steps of doAction in reverse: meta edges are reverted first, then the node
        // is reinserted.
        if (updateMetaEdges) {
            // remove the new meta edges from the graph manager
            for (Iterator i = newMetaEdges.iterator(); i.hasNext();) {
                TSEEdge edge = (TSEEdge) i.next();
                graphManager.remove(edge);
            }

            // insert the old meta edges back into the graph
            for (Iterator i = oldMetaEdges.iterator(); i.hasNext();) {
                TSEdge edge = (TSEdge) i.next();
                // Each old edge goes back into the graph it reports as its owner, which need not
                // be the node's graph.
                edge.getOwnerGraph().insert(edge);
            }

        }

        // insert the saved node and all related entities
        graph.insert(node);

        // reset the margins of the child graph

        if (node.getChildGraph() != null) {
            // add margins to the child graph
            TSDGraph childGraph = (TSEGraph) node.getChildGraph();
            // The tailor's original margins are read first and written back after the set calls,
            // so restoring the saved margins leaves the original-margin values unchanged.
            TSGraphTailor tailor = childGraph.getTailor();
            double tempRightMargin = tailor.getOriginalRightMargin();
            double tempLeftMargin = tailor.getOriginalLeftMargin();
            double tempTopMargin = tailor.getOriginalTopMargin();
            double tempBottomMargin = tailor.getOriginalBottomMargin();
            tailor.setRightMargin(rightMargin);
            tailor.setLeftMargin(leftMargin);
            tailor.setTopMargin(topMargin);
            tailor.setBottomMargin(bottomMargin);
            // put old margins back in cache
            tailor.setOriginalRightMargin(tempRightMargin);
            tailor.setOriginalLeftMargin(tempLeftMargin);
            tailor.setOriginalTopMargin(tempTopMargin);
            tailor.setOriginalBottomMargin(tempBottomMargin);
            // Recompute the child graph's bounds from the margins just restored.
            childGraph.updateBounds();
        }

        // restore original margins
        restoreMargins();

        // The restored node, its labels, its connectors and their labels are left selected.
        getNode().setSelected(true);
        for (Iterator i = getNode().labels().iterator(); i.hasNext(); ) {
            TSENodeLabel label = (TSENodeLabel) i.next();
            label.setSelected(true);
        }
        for (Iterator i = getNode().connectors().iterator(); i.hasNext(); ) {
            TSEConnector connector = (TSEConnector) i.next();
            connector.setSelected(true);
            connector.setLabelsSelected(true);
        }
    }

    /**
     * This method should be called to redo the deletion of the node. The method removes the node again, then inserts the new meta edges
     * into the graph and removes the old meta edges.
     */
    protected void redoAction() throws Throwable {

        // remove the node and all its adjacent entities
        removeNode();

        // Same order as doAction: the node is removed first, then new meta edges go in and old
        // ones come out.
        if (updateMetaEdges) {

            // re-add the new meta edges into the graph

            for (Iterator i = newMetaEdges.iterator(); i.hasNext();) {
                // Each new edge goes back into the graph it reports as its owner.
                TSEdge edge = (TSEEdge) i.next();
                edge.getOwnerGraph().insert(edge);
            }

            // remove the old meta edges from the graph
            for (Iterator i = oldMetaEdges.iterator(); i.hasNext();) {
                TSEEdge edge = (TSEEdge) i.next();
                graphManager.remove(edge);
            }
        }
    }

    /**
     * Saves the margins, removes the node from its graph and removes the node's child graph from the graph manager.
     */
    private void removeNode() {

        // always save the margins of all nested graphs
        saveMargins();

        // save the margins
        if (node.getChildGraph() != null) {
            // save child margins for later
            TSGraphTailor tailor = ((TSEGraph) node.getChildGraph()).getTailor();
            // Read before the child graph is removed from the manager below, so undo can put these
            // margins back.
            leftMargin = tailor.getLeftMargin();
            rightMargin = tailor.getRightMargin();
            topMargin = tailor.getTopMargin();
            bottomMargin = tailor.getBottomMargin();
        }

        // remove the node
        graph.remove(node);

        // remove its child graph from the graph manager
        if (node.getChildGraph() != null) {
            // Removed only after the node has left its graph.
            graphManager.remove(node.getChildGraph());
        }

    }

    /**
     * Sets whether the meta edges are updated when the node is deleted.
     *
     * @param updateMetaEdges True if the meta edges should be updated. False, if not.
     */
    public void setUpdateMetaEdges(boolean updateMetaEdges) {
        // Set this before execution; undo and redo read the lists that doAction builds only while
        // this flag is true.
        this.updateMetaEdges = updateMetaEdges;
    }

    /**
     * Returns the node deleted by this command.
     *
     * @return The node deleted by this command.
     */
    public TSENode getNode() {
        return node;
    }

    /**
     * This helper method saves all nested graph margins.
     */
    private void saveMargins() {

        TSDGraphManager gman;
        // With no owner graph manager nothing is saved, and nestedGraphs keeps whatever it held
        // before, so restoreMargins either does nothing or replays older values.
        if ((gman = (TSEGraphManager) graph.getOwnerGraphManager()) != null) {
            nestedGraphs = new Vector();
            nestedMargins = new Vector();
            TSNestingManager.buildAllNestedGraphList(gman.getMainDisplayGraph(),
                    nestedGraphs, false);
            if (nestedGraphs != null) {
                for (Iterator i = nestedGraphs.iterator(); i.hasNext();) {
                    // Order left, right, bottom, top; restoreMargins reads the same order.
                    double marginList[] = new double[4];
                    TSGraphTailor tempTailor = ((TSEGraph) i.next()).getTailor();

                    marginList[0] = tempTailor.getLeftMargin();
                    marginList[1] = tempTailor.getRightMargin();
                    marginList[2] = tempTailor.getBottomMargin();
                    marginList[3] = tempTailor.getTopMargin();

                    nestedMargins.add(marginList);
                }
            }
        }

    }

    /**
     * The child graph is disposed only while it still has a parent; the node only while it is
     * detached; old meta edges are disposed because they are out of the graph after doAction.
     */
    protected void doCleanup() {
        if (node.getChildGraph() != null && node.getChildGraph().getParent() != null) {
            node.getChildGraph().dispose();
        }
        if (!node.isOwned()) {
            node.dispose();
        }
        if (updateMetaEdges) {
            if (oldMetaEdges != null) {
                for (Iterator i = oldMetaEdges.iterator(); i.hasNext();) {
                    ((TSEEdge) i.next()).dispose();
                }
            }
        }
    }

    /**
     * After undo the new meta edges are out of the graph, so they are disposed here.
     */
    protected void undoCleanup() {
        if (updateMetaEdges) {
            if (newMetaEdges != null) {
                for (Iterator i = newMetaEdges.iterator(); i.hasNext();) {
                    ((TSEEdge) i.next()).dispose();
                }
            }
        }
    }

    /**
     * Restores the saved margins of all nested graphs, keeping their original margins.
     */
    private void restoreMargins() {
        // nestedMargins is advanced in step with nestedGraphs; both are filled together in
        // saveMargins, so their sizes match.
        if (nestedGraphs != null) {
            Iterator i = nestedGraphs.iterator();
            Iterator j = nestedMargins.iterator();
            while (i.hasNext()) {
                TSEGraph tempGraph = ((TSEGraph) i.next());
                TSGraphTailor tempTailor = tempGraph.getTailor();
                double marginList[] = (double[]) j.next();

                // Original margins are read before the set calls and written back after them, so
                // only the current margins change.
                double tempRM = tempTailor.getOriginalRightMargin();
                double tempLM = tempTailor.getOriginalLeftMargin();
                double tempBM = tempTailor.getOriginalBottomMargin();
                double tempTM = tempTailor.getOriginalTopMargin();

                tempTailor.setLeftMargin(marginList[0]);
                tempTailor.setRightMargin(marginList[1]);
                tempTailor.setBottomMargin(marginList[2]);
                tempTailor.setTopMargin(marginList[3]);

                tempTailor.setOriginalLeftMargin(tempLM);
                tempTailor.setOriginalRightMargin(tempRM);
                tempTailor.setOriginalBottomMargin(tempBM);
                tempTailor.setOriginalTopMargin(tempTM);

                tempGraph.updateBounds();
            }
        }
    }
}
