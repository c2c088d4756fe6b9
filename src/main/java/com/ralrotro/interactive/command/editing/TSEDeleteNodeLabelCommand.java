package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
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
 * This delete command removes a <code>TSNodeLabel</code> from a node.
 */
public class TSEDeleteNodeLabelCommand extends TSCommand {

    /**
     * The node label to be removed.
     */
    TSENodeLabel label;

    /**
     * The node from which the label is removed.
     */
    TSENode node;

    /** The list of nested graphs whose margins were saved **/
    List nestedGraphs;

    /** The list of margins of all nested graphs. **/
    List nestedMargins;

    /**
     * Creates a command that deletes the given node label.
     *
     * @param label The label to be removed.
     */
    public TSEDeleteNodeLabelCommand(TSENodeLabel label) {
        super();
        // The license check runs before the argument check; a null or unowned label is rejected
        // with IllegalArgumentException.
        LicenseGate.check(ToolFeatureKeys.EDITING);
        if (label != null && label.isOwned()) {
            this.label = label;
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Initializes the command by getting the node that owns the label.
     */
    protected void init() {
        // Must run before doAction, which reads node.
        this.node = (TSENode) label.getOwner();
    }

    /**
     * Notifies the owner graph of the removal and, unless vetoed, removes the label from the node.
     */
    protected void doAction() throws Throwable {
        // If a listener vetoes, nothing is removed and the command is kept out of the undo
        // history.
        TSDrawingChangeEvent drawingChangeEvent =
                new TSDrawingChangeEvent(TSDrawingChangeEvent.LABEL_REMOVED,
                        new TSDrawingChangeEventData(label, node, null));
        // notify the event manager and check
        // whether or not to proceed
        if (node.getOwnerGraph().fireEvent(drawingChangeEvent, true)) {
            // proceed with the command action
            saveMargins();
            // Margins are saved before the removal, so undo can return every nested graph to its
            // pre-deletion margins.
            node.remove(label);
        } else {
            // don't add this command to the history
            setAddToUndoHistory(false);
        }
    }

    /**
     * Re-inserts the label into the node, restores the margins and selects the label.
     */
    protected void undoAction() throws Throwable {
        // Margins are restored after the reinsertion, so the saved values are the last ones
        // applied.
        node.insert(label);
        restoreMargins();
        getNodeLabel().setSelected(true);
    }

    /**
     * Removes the label from the node's label list.
     */
    protected void redoAction() throws Throwable {
        // Redo does not save the margins again; a later undo restores the values saved by
        // doAction.
        node.remove(label);
    }

    /**
     * The label is disposed only while it is detached, which is its state after do or redo.
     */
    protected void doCleanup() {
        if (!label.isOwned()) {
            label.dispose();
        }
    }

    /**
     * Returns the node label deleted by this command.
     *
     * @return The label to be deleted by this command.
     */
    protected TSENodeLabel getNodeLabel() {
        return label;
    }

    /**
     * This helper method saves all nested graph margins.
     */
    private void saveMargins() {
        TSDGraphManager gman;
        // Margins are saved only when the node is in a graph that has a graph manager; otherwise
        // nestedGraphs stays null and restoreMargins does nothing.
        if ((node.getOwner() != null) &&
            ((gman = (TSEGraphManager) node.getOwner().getOwnerGraphManager()) != null)) {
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
     * Restores the saved margins of all nested graphs, keeping their original margins.
     */
    private void restoreMargins() {
        if (nestedGraphs != null) {
            Iterator i = nestedGraphs.iterator();
            Iterator j = nestedMargins.iterator();
            while (i.hasNext()) {
                TSEGraph tempGraph = ((TSEGraph) i.next());
                TSGraphTailor tempTailor = tempGraph.getTailor();
                double marginList[] = (double[]) j.next();
                // Original margins are read before the set calls and written back after them.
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
