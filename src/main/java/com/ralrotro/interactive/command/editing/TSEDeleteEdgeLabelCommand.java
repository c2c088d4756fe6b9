/*
 * Command that removes a label from its edge, with undo and redo. doAction fires a label-removed
 * change event and, unless that call returns false, saves the margins of every nested graph
 * reachable from the main display graph, then removes the label. undoAction reinserts the label
 * and puts the saved margins back, leaving each tailor's original margins as they were, then
 * selects the label. redoAction removes it again without saving new margins, and doCleanup
 * disposes the label only while it has no owner.
 */
package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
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

public class TSEDeleteEdgeLabelCommand extends TSCommand {
    TSEEdge edge;

    TSEEdgeLabel edgeLabel;

    /**
     * Raw list of nested graphs; savedMargins keeps one four-value array per entry at the same
     * index.
     */
    List nestedGraphs;

    List savedMargins;

    public TSEDeleteEdgeLabelCommand(TSEEdgeLabel edgeLabel) {
        super();

        LicenseGate.checkFeature(ToolFeatureKeys.EDITING);

        // Null or unowned labels are rejected here, since init reads the edge from the label's
        // owner.
        if ((edgeLabel == null) || (!edgeLabel.isOwned())) {
            throw new IllegalArgumentException();
        }
        this.edgeLabel = edgeLabel;
    }

    protected void init() {
        edge = (TSEEdge) edgeLabel.getOwner();
    }

    @SuppressWarnings("unchecked")
    protected void doAction() throws Throwable {
        boolean fireEvent = edge.getOwnerGraph().fireEvent(
                new TSDrawingChangeEvent(
                        TSDrawingChangeEvent.LABEL_REMOVED,
                        new TSDrawingChangeEventData(
                                edgeLabel, edge, null)), true);
        // A false result cancels the removal and keeps the command out of the undo history.
        if (!fireEvent) {
            setAddToUndoHistory(false);
            return;
        }
        // Margins are captured before the label leaves the edge, so undo restores the state at
        // deletion time.
        captureMargins();
        edge.remove(edgeLabel);
    }

    protected void undoAction() throws Throwable {
        // The label goes back before the margins are restored, and bounds are then recomputed per
        // graph.
        edge.insert(edgeLabel);
        restoreMargins();

        getEdgeLabel().setSelected(true);
    }

    protected void redoAction() throws Throwable {
        // No new margins are captured; a later undo restores the ones saved by doAction.
        edge.remove(edgeLabel);
    }

    protected void doCleanup() {
        if (!edgeLabel.isOwned()) {
            edgeLabel.dispose();
        }
    }

    protected TSEEdgeLabel getEdgeLabel() {
        return edgeLabel;
    }

    @SuppressWarnings("unchecked")
	private void captureMargins() {
        TSDGraphManager gm;

        // Without an owner graph or a graph manager, nestedGraphs stays null and undo skips the
        // margin restore.
        if ((edge.getOwner() == null) ||
                ((gm = (TSEGraphManager)
                edge.getOwner()
                        .getOwnerGraphManager()) == null)) {
            return;
        }
        nestedGraphs = new Vector();
        savedMargins = new Vector();
        TSNestingManager.buildAllNestedGraphList(
                gm.getMainDisplayGraph(), nestedGraphs, false);
        if (nestedGraphs == null) {
            return;
        }

        // Each entry is cast to TSEGraph, and its four margins are stored in left, right, bottom,
        // top order.
        for (Iterator iter = nestedGraphs.iterator(); iter.hasNext();) {
            TSDGraph graph = (TSEGraph) iter.next();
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
        // Both iterators advance together, pairing each graph with its saved array.
        Iterator iter2 = savedMargins.iterator();

        while (iter1.hasNext()) {
            TSDGraph graph = (TSEGraph) iter1.next();
            TSGraphTailor tailor = graph.getTailor();
            double[] margins = (double[]) iter2.next();
            double l2, r2, b2, t2;

            // Original margins are read before the setters and written back afterward, so only the
            // current margins take the saved values.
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

            // Bounds are recomputed after each graph's margins are reset.
            graph.updateBounds();
        }
    }
}
