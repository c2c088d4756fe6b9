package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.EdgeClipping;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.interactive.command.TSCommand;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * This command changes the shape given a graphObject and a
 * new TSShape object. The graphObject might be a TSEConnector
 * or a TSDNode.
 *
 *
 */
public class TSESetShapeCommand extends TSCommand {
    TSGraphObject graphObject;
    TSShape originalShape;
    TSShape newShape;

    // Saved edge clippings, restored on undo
    private List clippings = new LinkedList();

    /**
     * If graphObject is neither a TSEConnector nor a TSDNode, originalShape stays null.
     */
    public TSESetShapeCommand(TSGraphObject graphObject, TSShape newShape) {
        this.graphObject = graphObject;

        // Get the original shape of the connector or node
        if (graphObject instanceof TSEConnector) {
            this.originalShape = ((TSEConnector) graphObject).getShape();
        } else if (graphObject instanceof TSDNode) {
            this.originalShape = ((TSDNode) graphObject).getShape();
        }

        this.newShape = newShape;
    }

    /**
     * Executes the action to set the new shape of this graph object.
     */
    protected void doAction() throws Throwable {
        // Check if we need to execute
        if (graphObject == null || originalShape == newShape) {
            // Shapes are compared by identity, so an equal but distinct shape object still goes
            // through the event and the change.
            return;
        }

        // Save the clippings of the edges attached to this object so they
        // can be restored on undo.
        saveClippings();

        // Tell the graph listeners we are about to change the shape of the
        // graph object.
        long eventType;
        // Nodes and connectors fire different drawing event codes. The event data carries both the
        // old and the new shape.
        if (graphObject instanceof TSDNode) {
            eventType = TSDrawingChangeEvent.NODE_SHAPE_CHANGED;
        } else {
            eventType = TSDrawingChangeEvent.CONNECTOR_SHAPE_CHANGED;
        }
        TSDrawingChangeEvent changeEvent = new TSDrawingChangeEvent(
                eventType, new TSDrawingChangeEventData(
                        this.graphObject, this.originalShape, this.newShape));
        // Listeners can veto. When fireEvent returns false, the shape is left as is and the
        // command stays out of undo history. The clippings saved above are kept in either case.
        boolean confirmed = this.graphObject.getOwnerGraph().fireEvent(
                changeEvent, true);

        // Set the shape of the graph object if confirmed
        if (confirmed) {
            // graphObject must be a TSDNode or a TSEConnector, since any other type fails the cast
            // below.
            if (this.graphObject instanceof TSDNode) {
                ((TSDNode) this.graphObject).setShape(this.newShape);
            } else {
                ((TSEConnector) this.graphObject).setShape(this.newShape);
            }
        } else {
            // Do not add to the undo history since we cannot execute.
            setAddToUndoHistory(false);
        }
    }

    /**
     * Undo the shape change.
     */
    protected void undoAction() throws Throwable {
        // Check if we need to execute
        if (graphObject == null || originalShape == newShape) { return; }

        // The shape is restored first and the saved clippings are applied after it, so the saved
        // clippings are the last values set on the edges.
        if (this.graphObject instanceof TSDNode) {
            ((TSDNode) this.graphObject).setShape(this.originalShape);
        } else {
            ((TSEConnector) this.graphObject).setShape(this.originalShape);
        }

        // Restore the clippings
        restoreClippings();
    }

    /**
     * Applies the new shape again.
     */
    protected void redoAction() throws Throwable {
        // Unlike doAction, this fires no event, has no veto and does not save clippings again. The
        // list from the first doAction serves every later undo.
        if (this.graphObject instanceof TSDNode) {
            ((TSDNode) this.graphObject).setShape(this.newShape);
        } else {
            ((TSEConnector) this.graphObject).setShape(this.newShape);
        }
    }

    /**
     * Save clippings of the incident and disconnected edges of the node/connector,
     * so we can restore them if needed.
     */
    private void saveClippings() {
        // Get the edges attached to this node
        List edges = new Vector();
        // The list may hold the same edge more than once. The checks below only test which end of
        // each edge touches this object.
        if (this.graphObject instanceof TSDNode) {
            edges.addAll(((TSDNode) this.graphObject).inEdges());
            edges.addAll(((TSDNode) this.graphObject).outEdges());
            edges.addAll(((TSDNode) this.graphObject).disconnectedEdges());
        } else {
            edges.addAll(((TSEConnector) this.graphObject).incidentEdges());
            edges.addAll(((TSEConnector) this.graphObject).disconnectedEdges());
        }

        // Record the clipping of each edge end attached to this object
        for (Iterator it = edges.iterator(); it.hasNext();) {
            TSEEdge edge = (TSEEdge) it.next();

            // Each entry is a three-element list: the edge, a new EdgeClipping built from that
            // end's clipping, and TRUE for the source end or FALSE for the target end.
            if ( (this.graphObject != null &&
                    this.graphObject instanceof TSDNode &&
                    edge.getSourceNode() == this.graphObject) ||
                    (this.graphObject instanceof TSEConnector &&
                            edge.getSourceConnector() == this.graphObject)) {
                List clipping = new LinkedList();
                clipping.add(edge);
                clipping.add(new EdgeClipping(edge.getSourceClipping()));
                clipping.add(Boolean.TRUE);
                this.clippings.add(clipping);
            }

            // This is tested independently of the source end, so an edge with both ends on this
            // object records two entries.
            if ( (this.graphObject != null &&
                    this.graphObject instanceof TSDNode &&
                    edge.getTargetNode() == this.graphObject) ||
                    (this.graphObject instanceof TSEConnector &&
                            edge.getTargetConnector() == this.graphObject)) {
                List clipping = new LinkedList();
                clipping.add(edge);
                clipping.add(new EdgeClipping(edge.getTargetClipping()));
                clipping.add(Boolean.FALSE);
                this.clippings.add(clipping);
            }
        }
    }

    /**
     * Restore clippings to the incident and disconnected edges of the node/connector.
     */
    private void restoreClippings() {
        // Entries are read by position (0 edge, 1 clipping, 2 which end), so this layout must
        // match saveClippings.
        for (Iterator it = this.clippings.iterator(); it.hasNext();) {
            List clipping = (List) it.next();
            TSDEdge edge = (TSEEdge) clipping.get(0);
            EdgeClipping clip = (EdgeClipping) clipping.get(1);

            if (((Boolean) clipping.get(2)).booleanValue()) {
                edge.setSourceClipping(clip);
            } else {
                edge.setTargetClipping(clip);
            }

            // This runs once per saved entry, so an edge with both ends saved is refreshed twice.
            edge.ltUpdateBoundsOfLabels();
        }
    }

    /**
     * Returns the graph object being changed.
     */
    public TSGraphObject getGraphObject() { return this.graphObject; }

    /**
     * Returns the new shape of the graph object.
     */
    public TSShape getNewShape() { return this.newShape; }

    /**
     * Returns the original shape of the graph object.
     */
    public TSShape getOriginalShape() { return this.originalShape; }
}
