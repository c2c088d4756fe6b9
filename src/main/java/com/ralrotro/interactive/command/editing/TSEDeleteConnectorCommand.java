/*
 * Command that removes a connector from its node, with undo and redo. init records the owning
 * node. doAction fires a connector-removed change event. Unless that call returns false, it
 * snapshots the source and target clipping of each edge attached to the connector or listed as
 * disconnected from it, copies its labels and removes it from the node. undoAction reinserts the
 * connector, reattaches each saved edge end and restores its clipping, while redoAction only
 * removes the connector again and reuses the first snapshots.
 */
package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.ClippingSnapshot;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class TSEDeleteConnectorCommand extends TSCommand {
    /**
     * Owner of the connector, set in init; it is null before that, which getAffectedObjects guards
     * against.
     */
    TSENode node;

    /**
     * Maps each edge whose source connector was this connector during doAction to a copy of its
     * source clipping; undo restores both the connector and the clipping.
     */
    Map sourceClippings;

    Map targetClippings;

    /**
     * Labels copied in doAction only so getAffectedObjects can report them.
     */
    List labels;

    TSEConnector connector;

    public TSEDeleteConnectorCommand(TSEConnector aConnector) {
        super();

        LicenseGate.checkFeature(ToolFeatureKeys.EDITING);

        connector = aConnector;

        sourceClippings = new HashMap();
        targetClippings = new HashMap();
        labels = new Vector();
    }

    protected void init() {
        node = (TSENode) connector.getOwner();
    }

    protected void doAction() throws Throwable {
        boolean fireEvent = node.getOwnerGraph().fireEvent(new TSDrawingChangeEvent(TSDrawingChangeEvent.CONNECTOR_REMOVED,
                new TSDrawingChangeEventData(connector, node, null)), true);

        // A false result from the event call cancels the deletion: nothing is captured or removed
        // and the command stays out of the undo history.
        if (!fireEvent) {
            setAddToUndoHistory(false);
            return;
        }

        // Snapshots are taken before node.remove so undo can rebuild each edge end; an edge using
        // this connector at both ends goes into both maps, and an edge met in both loops just has
        // its entry replaced by a new snapshot of the same clipping.
        Iterator i = connector.incidentEdges().iterator();
        while (i.hasNext()) {
            TSDEdge edge = (TSEEdge) i.next();

            if (edge.getSourceConnector() == connector) {
                sourceClippings.put(edge, new ClippingSnapshot(edge.getSourceClipping()));
            }
            if (edge.getTargetConnector() == connector) {
                targetClippings.put(edge, new ClippingSnapshot(edge.getTargetClipping()));
            }
        }

        // Edges reported as disconnected from the connector are saved the same way, so undo
        // reattaches them as well.
        i = connector.disconnectedEdges().iterator();
        while (i.hasNext()) {
            TSDEdge edge = (TSEEdge) i.next();

            if (edge.getSourceConnector() == connector) {
                sourceClippings.put(edge, new ClippingSnapshot(edge.getSourceClipping()));
            }
            if (edge.getTargetConnector() == connector) {
                targetClippings.put(edge, new ClippingSnapshot(edge.getTargetClipping()));
            }
        }
        labels.addAll(connector.labels());

        node.remove(connector);
    }

    protected void undoAction() throws Throwable {
        // The connector has to be back on the node before any edge is pointed at it again.
        node.insert(connector);

        Iterator i = sourceClippings.keySet().iterator();
        while (i.hasNext()) {
            TSDEdge edge = (TSEEdge) i.next();
            edge.setSourceConnector(connector);
            edge.setSourceClipping((ClippingSnapshot) sourceClippings.get(edge));
        }

        i = targetClippings.keySet().iterator();
        while (i.hasNext()) {
            TSDEdge edge = (TSEEdge) i.next();
            edge.setTargetConnector(connector);
            edge.setTargetClipping((ClippingSnapshot) targetClippings.get(edge));
        }

        getConnector().setSelected(true);
    }

    protected void redoAction() throws Throwable {
        // The maps are not refilled, so an undo after redo reuses the clippings captured by the
        // first doAction.
        node.remove(connector);
    }

    public List getAffectedObjects() {
        List retval = new Vector();
        if (node != null) {
            retval.add(node);
        }
        // Edges come from both maps, so an edge tied to the connector at both ends appears twice
        // in the result.
        retval.addAll(sourceClippings.keySet());
        retval.addAll(targetClippings.keySet());
        retval.addAll(labels);

        return retval;
    }

    protected void doCleanup() {
        // Disposal happens only while the connector is detached; once undo has reinserted it, the
        // node owns it and it is left alone.
        if (!connector.isOwned()) {
            connector.dispose();
        }
        return;
    }

    public TSENode getNode() {
        return node;
    }

    public TSEConnector getConnector() {
        return connector;
    }

}
