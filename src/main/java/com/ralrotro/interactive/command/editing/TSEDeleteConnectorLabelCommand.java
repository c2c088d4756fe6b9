/*
 * Command that removes a label from its connector, with undo and redo. doAction fires a
 * label-removed change event. Unless that call returns false, it saves the margins of every nested
 * graph reachable from the main display graph and then removes the label. undoAction puts the
 * label back, writes the saved margins onto each nested graph's tailor and selects the label.
 * redoAction removes it again without saving new margins. doCleanup disposes the label only while
 * it has no owner.
 */
package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class TSEDeleteConnectorLabelCommand extends TSCommand {
    TSEConnector connector;

    TSEConnectorLabel connectorLabel;

    /**
     * Nested graphs in the order the nesting manager lists them; savedMargins holds one four-value
     * array per graph at the same position.
     */
    List<TSEGraph> nestedGraphs;

    List savedMargins;

    public TSEDeleteConnectorLabelCommand(TSEConnectorLabel connectorLabel) {
        super();

        LicenseGate.checkFeature(ToolFeatureKeys.EDITING);

        // The label must already have an owner, because init takes the connector from it.
        if ((connectorLabel == null) || (!connectorLabel.isOwned())) {
            throw new IllegalArgumentException();
        }
        this.connectorLabel = connectorLabel;
    }

    protected void init() {
        connector = (TSEConnector) connectorLabel.getOwner();
    }

    @SuppressWarnings("unchecked")
    protected void doAction() throws Throwable {
        boolean fireEvent = connector.getOwnerGraph().fireEvent(
                new TSDrawingChangeEvent(TSDrawingChangeEvent.LABEL_REMOVED, new TSDrawingChangeEventData(connectorLabel,
                        connector, null)), true);
        if (!fireEvent) {
            setAddToUndoHistory(false);
            return;
        }

        // Margins are read before the label leaves, so undo returns the graphs to their margins at
        // deletion time.
        captureMargins();
        connector.remove(connectorLabel);
    }

    protected void undoAction() throws Throwable {
        connector.insert(connectorLabel);

        restoreMargins();
        getConnectorLabel().setSelected(true);
    }

    protected void redoAction() throws Throwable {
        connector.remove(connectorLabel);
    }

    protected void doCleanup() {
        if (!connectorLabel.isOwned()) {
            connectorLabel.dispose();
        }
        return;
    }

    protected TSEConnectorLabel getConnectorLabel() {
        return connectorLabel;
    }

    @SuppressWarnings("unchecked")
    private void captureMargins() {
        TSDGraphManager gm;

        // The connector's owner and that owner's owner must both exist, and the second must have a
        // graph manager; otherwise nestedGraphs stays null and restoreMargins does nothing.
        if (connector.getOwner() == null || connector.getOwner().getOwner() == null
                || (gm = (TSEGraphManager) connector
                        .getOwner().getOwner().getOwnerGraphManager()) == null) {
            return;
        }
        nestedGraphs = new Vector();
        savedMargins = new Vector();
        // Fills nestedGraphs in place, starting from the manager's main display graph.
        TSNestingManager.buildAllNestedGraphList(gm.getMainDisplayGraph(), nestedGraphs, false);
        if (nestedGraphs == null) {
            return;
        }
        for (TSDGraph graph : nestedGraphs) {
            double[] margins = new double[4];
            TSGraphTailor tailor = graph.getTailor();

            // left, right, bottom, top
            margins[0] = tailor.getLeftMargin();
            margins[1] = tailor.getRightMargin();
            margins[2] = tailor.getBottomMargin();
            margins[3] = tailor.getTopMargin();

            // Indexes 0 to 3 hold left, right, bottom and top, the order restoreMargins reads them
            // back in.
            savedMargins.add(margins);
        }
    }

    private void restoreMargins() {
        if (nestedGraphs == null) {
            return;
        }
        Iterator iter1 = nestedGraphs.iterator();
        // Both iterators advance together and each saved array belongs to the graph at the same
        // position, so the two lists must keep equal length and order.
        Iterator iter2 = savedMargins.iterator();

        while (iter1.hasNext()) {
            TSDGraph graph = (TSEGraph) iter1.next();
            TSGraphTailor tailor = graph.getTailor();
            double[] margins = (double[]) iter2.next();
            double l2, r2, b2, t2;

            // Original margins are read before the four setters and written back after them.
            // Example: saved left 10 and original left 4 give left 10 and original left 4 after
            // restore, whatever the setters did to the originals.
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

            // Bounds are recomputed only after all four margins are back in place.
            graph.updateBounds();
        }
    }
}
