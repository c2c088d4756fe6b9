/*
 * Command that deletes an edge and, unless turned off, updates the manager's meta edges afterward,
 * with undo and redo. doAction fires a graph change event and, unless it returns false, saves
 * nested-graph margins and removes the edge. An intergraph owner removes it through the graph
 * manager, other owners directly, and any child graph is removed too. The manager then works out
 * which meta edges to add and remove and applies that. undoAction reverses the meta-edge changes
 * before reinserting the edge and restoring margins, and redoAction repeats the removal and
 * replays the stored meta-edge lists.
 */
package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class TSEDeleteEdgeCommand extends TSCommand {

    TSEGraph graph;

    TSEEdge edge;

    List<TSEGraph> nestedGraphs;

    List savedMargins;

    /**
     * When false, doAction creates no meta-edge lists and undo, redo and both cleanups skip meta
     * edges; change it only before doAction, since undo and redo read the lists under the same
     * flag.
     */
    boolean updateMetaEdges;

    /**
     * Meta edges the manager dropped after the deletion: undo reinserts them into their owner
     * graphs, redo removes them again and doCleanup disposes them.
     */
    List<TSEEdge> removedMetaEdges;

    /**
     * Meta edges the manager created after the deletion: undo removes them, redo reinserts them
     * and undoCleanup disposes them.
     */
    List<TSEEdge> addedMetaEdges;

    TSEGraphManager graphManager;

    public TSEDeleteEdgeCommand(TSEEdge theEdge) {
        super();

        edge = theEdge;
        updateMetaEdges = true;
        addedMetaEdges = null;
        removedMetaEdges = null;

        LicenseGate.checkFeature(ToolFeatureKeys.EDITING);
    }

    protected void init() {
        graph = (TSEGraph) edge.getOwner();
        graphManager = (TSEGraphManager) edge.getOwnerGraphManager();
    }

    protected void doAction() throws Throwable {
        boolean fireEvent = graph.fireEvent(new TSGraphChangeEvent(32L, new TSGraphChangeEventData(
                edge, graph, null)), true);

        // A false result cancels the deletion and keeps the command out of the undo history.
        if (!fireEvent) {
            setAddToUndoHistory(false);
            return;
        }

        removeEdge();

        if (updateMetaEdges) {
            addedMetaEdges = new Vector();
            removedMetaEdges = new Vector();

            // The lists are filled after the edge is gone and then applied; redo replays these
            // same objects instead of asking the manager again.
            graphManager.checkMetaEdges(addedMetaEdges, removedMetaEdges);

            graphManager.updateMetaEdges(addedMetaEdges, removedMetaEdges, addedMetaEdges);
        }
    }

    @SuppressWarnings("unchecked")
    private void removeEdge() {
        // Runs on every removal, redo included, so after a redo the fields hold margins from that
        // moment and the next undo restores those.
        captureMargins();
        // Intergraph owners hand edge removal to the graph manager; undo uses the matching insert
        // path.
        if (graph.isIntergraph()) {
            graph.getOwnerGraphManager().remove(edge);
        } else {
            graph.remove(edge);
        }

        if (edge.getChildGraph() != null) {
            graphManager.remove(edge.getChildGraph());
        }
    }

    @SuppressWarnings("unchecked")
    protected void undoAction() throws Throwable {
        // Meta-edge changes are undone first, reversing doAction's order, before the edge itself
        // returns.
        if (updateMetaEdges) {
            for (TSEEdge e : addedMetaEdges) {
                graphManager.remove(e);
            }
            for (Iterator iter = removedMetaEdges.iterator(); iter.hasNext();) {
                TSEdge e = (TSEdge) iter.next();
                e.getOwnerGraph().insert(e);
            }
        }
        if (graph.isIntergraph()) {
            // Intergraph insertion passes the edge's own source and target nodes to the manager.
            graph.getOwnerGraphManager().insert(edge, edge.getSourceNode(), edge.getTargetNode());
        } else {
            graph.insert(edge);
        }

        restoreMargins();

        getEdge().setSelected(true);
        // The edge and each of its labels are selected after reinsertion.
        for (TSEEdgeLabel label : (List<TSEEdgeLabel>) getEdge().labels()) {
            label.setSelected(true);
        }
    }

    protected void redoAction() throws Throwable {
        removeEdge();
        // Mirrors undo: added meta edges go back into their graphs and removed ones are taken out
        // again.
        if (updateMetaEdges) {
            for (Iterator iter = addedMetaEdges.iterator(); iter.hasNext();) {
                TSEdge e = (TSEdge) iter.next();
                e.getOwnerGraph().insert(e);
            }
            for (TSEEdge e : removedMetaEdges) {
                graphManager.remove(e);
            }
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
	protected void doCleanup() {
        // The child graph is disposed only while it still reports a parent.
        if ((edge.getChildGraph() != null) &&
                (edge.getChildGraph().getParent() != null)) {
            edge.getChildGraph().dispose();
        }
        if (!edge.isOwned()) {
            edge.dispose();
        }

        if (updateMetaEdges) {
            // The null checks cover a doAction that ended early at the event check, where the
            // lists were never created.
            if (removedMetaEdges != null) {
                for (Iterator iter = removedMetaEdges.iterator(); iter.hasNext();) {
                    TSEEdge e = (TSEEdge) iter.next();
                    e.dispose();
                }
            }
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected void undoCleanup() {
        if (updateMetaEdges) {
            if (addedMetaEdges != null) {
                for (Iterator iter = addedMetaEdges.iterator(); iter.hasNext();) {
                    TSEEdge n = (TSEEdge) iter.next();
                    n.dispose();
                }
            }
        }
    }

    public void setUpdateMetaEdges(boolean b) {
        updateMetaEdges = b;
    }

    public TSEEdge getEdge() {
        return edge;
    }

    @SuppressWarnings("unchecked")
    private void captureMargins() {
        TSDGraphManager gm;

        // Without a graph manager the lists keep their earlier values, null unless a previous
        // capture filled them; restoreMargins returns early on null.
        if ((gm = (TSEGraphManager) graph.getOwnerGraphManager()) == null) {
            return;
        }
        nestedGraphs = new Vector();
        savedMargins = new Vector();
        TSNestingManager.buildAllNestedGraphList(gm.getMainDisplayGraph(), nestedGraphs, false);
        if (nestedGraphs == null) {
            return;
        }
        // The loop variable shadows the graph field, so margins come from each nested graph and
        // not from the edge's owner.
        for (TSDGraph graph : nestedGraphs) {
            double[] margins = new double[4];
            TSGraphTailor tailor = graph.getTailor();

            // left, right, bottom, top
            margins[0] = tailor.getLeftMargin();
            margins[1] = tailor.getRightMargin();
            margins[2] = tailor.getBottomMargin();
            margins[3] = tailor.getTopMargin();
            savedMargins.add(margins);
        }

    }

    private void restoreMargins() {
        if (nestedGraphs == null) {
            return;
        }

        Iterator iter1 = nestedGraphs.iterator();
        // Iterators move in step, pairing each graph with the array saved at the same position.
        Iterator iter2 = savedMargins.iterator();

        while (iter1.hasNext()) {
            TSDGraph graph = (TSEGraph) iter1.next();
            TSGraphTailor tailor = graph.getTailor();
            double[] margins = (double[]) iter2.next();
            double l2, r2, b2, t2;

            // Originals are read first and written back after the setters, so only the current
            // margins change to the saved values.
            l2 = tailor.getOriginalLeftMargin();
            r2 = tailor.getOriginalRightMargin();
            b2 = tailor.getOriginalBottomMargin();
            t2 = tailor.getOriginalTopMargin();

            tailor.setLeftMargin(margins[0]);
            tailor.setRightMargin(margins[1]);
            tailor.setBottomMargin(margins[2]);
            tailor.setTopMargin(margins[3]);

            tailor.setOriginalLeftMargin(l2);
            tailor.setOriginalRightMargin(r2);
            tailor.setOriginalBottomMargin(b2);
            tailor.setOriginalTopMargin(t2);

            // Bounds of each graph are recomputed after its margins are reset.
            graph.updateBounds();
        }
    }
}
