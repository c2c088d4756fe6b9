/*
 * Stores a connector's place as offsets from its owner node and works out its local center from
 * them on every read, so it follows the node without keeping coordinates of its own. Each setter
 * reads the old center, changes a field, then passes the old center to moved. moved reports to the
 * owning drawing graph only when the center really changed and the connector is owned. Resizing or
 * changing the shape first puts the fixed clipping points of attached edges onto the new outline,
 * then notifies. Attached edges are not stored but found by scanning the node's edge lists for
 * those whose source or target connector is this one.
 */
package com.ralrotro.drawing;

import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphObject;

import com.ralrotro.util.SelectionManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A connector: a small shape on a node where edges attach. Its center lies at a proportional
 * offset, a fraction of the size of its node, plus a constant offset from the center of the
 * node, so it moves and scales with the node.
 */
public class TSConnector extends TSGraphObject implements TSSolidGeometricObject {

    /**
     * Multiplied by the node's local width and height when the center is worked out, so 0.5 puts
     * the center on the node's right or lower edge.
     */
    double proportionalXOffset;
    double proportionalYOffset;
    /**
     * Local-coordinate distances added after the proportional part; assignCenter moves the
     * connector only through these.
     */
    double constantXOffset;
    double constantYOffset;
    /**
     * Size of the shape in local coordinates, used for hit tests and to project clipping points.
     */
    double width;
    double height;
    /**
     * The shape of this connector, which shape UIs draw.
     */
    public TSShape connectorShape;
    /**
     * Starts as a SelectionManager in initGraphObject, and copy replaces it with a new one rather
     * than sharing the source's list.
     */
    List labels;

    protected TSConnector() {
    }

    /**
     * Sets the connector to the state of a new one: a 10 by 10 rectangle at the center of its node.
     */
    protected void initGraphObject() {
        // The superclass is initialized first, and then every field is reset, so a reused object
        // keeps none of its old placement or labels.
        super.initGraphObject();
        proportionalXOffset = 0;
        proportionalYOffset = 0;
        constantXOffset = 0;
        constantYOffset = 0;
        width = 10;
        height = 10;
        connectorShape = TSRectShape.getInstance();
        // A new empty list, so labels never carry over from before.
        labels = new SelectionManager();
    }

    /**
     * Sets the node of this connector, which is not inserted into it yet.
     */
    public void setOwner(TSGraphObject owner) {
        super.setOwner(owner);
    }

    /**
     * Null both when there is no owner and when the owner is some other kind of graph object;
     * callers treat either as having no node.
     */
    TSDNode ownerNode() {
        return getOwner() instanceof TSDNode ? (TSDNode) getOwner() : null;
    }

    /**
     * Returns the graph whose local coordinates this connector uses: that of its node.
     */
    public TSDGraph getTransformGraph() {
        TSDNode node = ownerNode();
        // A connector without a node has no transform graph.
        return node == null ? null : node.getTransformGraph();
    }

    // placement

    /**
     * Places this connector at the given fraction of the width of its node from the node's center.
     */
    public void setProportionalXOffset(double offset) {
        // The old center must be read before the field changes so that moved can compare the two.
        TSConstPoint oldCenter = getLocalCenter();
        proportionalXOffset = offset;
        moved(oldCenter);
    }

    /**
     * Places this connector at the given fraction of the height of its node from the node's center.
     */
    public void setProportionalYOffset(double offset) {
        TSConstPoint oldCenter = getLocalCenter();
        // Same pattern as the x setter: read the center, change the field, then report through
        // moved.
        proportionalYOffset = offset;
        moved(oldCenter);
    }

    /**
     * Sets the x distance, in local coordinates, that this connector keeps besides its proportional
     * offset.
     */
    public void setLocalConstantXOffset(double offset) {
        // Changing a constant offset moves the connector by exactly that difference, whatever the
        // node's size.
        TSConstPoint oldCenter = getLocalCenter();
        constantXOffset = offset;
        moved(oldCenter);
    }

    /**
     * Sets the y distance, in local coordinates, that this connector keeps besides its proportional
     * offset.
     */
    public void setLocalConstantYOffset(double offset) {
        TSConstPoint oldCenter = getLocalCenter();
        constantYOffset = offset;
        moved(oldCenter);
    }

    /**
     * Returns the x offset from the center of the node, as a fraction of its width.
     */
    public double getProportionalXOffset() {
        return proportionalXOffset;
    }

    /**
     * Returns the y offset from the center of the node, as a fraction of its height.
     */
    public double getProportionalYOffset() {
        return proportionalYOffset;
    }

    /**
     * Returns the x distance, in local coordinates, that this connector keeps besides its
     * proportional offset.
     */
    public double getLocalConstantXOffset() {
        return constantXOffset;
    }

    /**
     * Returns the y distance, in local coordinates, that this connector keeps besides its
     * proportional offset.
     */
    public double getLocalConstantYOffset() {
        return constantYOffset;
    }

    /**
     * Returns the point of the node where this connector is attached: its center.
     */
    public TSConstPoint getAttachmentPoint() {
        return getCenter();
    }

    /**
     * Returns the center of this connector in local coordinates, placed by its offsets from the
     * center of its node.
     */
    public TSConstPoint getLocalCenter() {
        // With no node the constant offsets alone place the center.
        TSDNode node = ownerNode();
        if (node == null) {
            return new TSPoint(constantXOffset, constantYOffset);
        }
        // With a node centered at (100, 50), 40 wide and 20 high, proportional offsets (0.5, 0)
        // and constant offsets (2, 3), the center is (100 + 20 + 2, 50 + 0 + 3) = (122, 53).
        return new TSPoint(
            node.getLocalCenterX() + proportionalXOffset * node.getLocalWidth() + constantXOffset,
            node.getLocalCenterY() + proportionalYOffset * node.getLocalHeight()
                + constantYOffset);
    }

    /**
     * Places the center of this connector by its constant offset, without notifying anyone.
     */
    public void assignCenter(double x, double y) {
        // Only the constant part absorbs the move: going from (122, 53) to (130, 53) changes
        // constantXOffset from 2 to 10, and the proportional offsets stay.
        TSConstPoint center = getLocalCenter();
        constantXOffset += x - center.getX();
        constantYOffset += y - center.getY();
    }

    /**
     * Moves the center of this connector, in local coordinates, through its constant offset, and
     * tells the listeners.
     */
    public void setLocalCenter(double x, double y) {
        TSConstPoint oldCenter = getLocalCenter();
        // Moves without projecting clipping points, because the offsets are relative to the
        // connector's center and do not change when it moves.
        assignCenter(x, y);
        moved(oldCenter);
    }

    private void moved(TSConstPoint oldCenter) {
        TSConstPoint center = getLocalCenter();
        // Comparing centers keeps no-op moves, such as setting an offset to its current value,
        // from firing events.
        if (!center.equals(oldCenter)) {
            changed(TSDrawingChangeEvent.CONNECTOR_MOVED, oldCenter, center);
        }
    }

    private void changed(long type, Object oldValue, Object newValue) {
        TSGraph graph = getOwnerGraph();
        // Unowned connectors, or those in a graph that is not a TSDGraph, change silently.
        if (graph instanceof TSDGraph && isOwned()) {
            ((TSDGraph) graph).geometryChanged(type, this, oldValue, newValue);
        }
    }

    // size and shape

    /**
     * Returns the width of this connector in local coordinates.
     */
    public double getLocalWidth() {
        return width;
    }

    /**
     * Returns the height of this connector in local coordinates.
     */
    public double getLocalHeight() {
        return height;
    }

    /**
     * Sets the size of this connector, moves the clipping points of its edges onto it and tells the
     * listeners.
     */
    public void setLocalSize(double localWidth, double localHeight) {
        // An unchanged size does nothing at all: no projection and no event.
        if (localWidth != width || localHeight != height) {
            // The old bounds are taken before the size changes, to be sent as the event's old
            // value.
            TSConstRect oldBounds = getLocalBounds();
            assignSize(localWidth, localHeight);
            // Projection uses the new width and height, so it must come after assignSize.
            recomputeClippingPoints();
            changed(TSDrawingChangeEvent.CONNECTOR_RESIZED, oldBounds, getLocalBounds());
        }
    }

    /**
     * Sets the size of this connector without notifying anyone.
     */
    public void assignSize(double localWidth, double localHeight) {
        // Clipping points of attached edges are not projected here; setLocalSize does that.
        width = localWidth;
        height = localHeight;
    }

    /**
     * Returns the shape of this connector, at which its edges are clipped.
     */
    public TSShape getShape() {
        return connectorShape;
    }

    /**
     * Sets the shape of this connector, moves the clipping points of its edges onto it and tells
     * the listeners.
     */
    public void setShape(TSShape newShape) {
        TSShape oldShape = connectorShape;
        // A null shape is ignored, and so is the shape already set; neither reprojects nor
        // notifies.
        if (newShape != null && newShape != oldShape) {
            connectorShape = newShape;
            recomputeClippingPoints();
            changed(TSDrawingChangeEvent.CONNECTOR_SHAPE_CHANGED, oldShape, newShape);
        }
    }

    // bounds

    /**
     * Sets the bounds of this connector, given by two opposite corners in local coordinates.
     */
    public void setLocalBounds(double x1, double y1, double x2, double y2) {
        // The size is set before the center, so this can fire a resize event and then a move
        // event.
        TSConstRect bounds = new TSConstRect(x1, y1, x2, y2);
        setLocalSize(bounds.getWidth(), bounds.getHeight());
        setLocalCenter(bounds.getCenterX(), bounds.getCenterY());
    }

    /**
     * Returns whether the point, in local coordinates, lies in the shape of this connector.
     */
    public boolean locallyContains(double x, double y) {
        TSConstPoint center = getLocalCenter();
        // The test goes through the shape, so a point inside the bounds but outside a
        // non-rectangular outline is not contained.
        return getShape().contains(new TSPoint(x, y), center.getX(), center.getY(), width,
            height);
    }

    /**
     * Returns whether the rectangle, in local coordinates, touches the bounds of this connector.
     */
    public boolean locallyIntersects(TSConstRect rect) {
        // Unlike locallyContains, this tests the rectangular bounds and ignores the shape.
        return getLocalBounds().intersects(rect);
    }

    // edges

    /**
     * Returns the edges of the graph of the node that are attached to this connector.
     */
    public List incidentEdges() {
        TSDNode node = ownerNode();
        // Built anew on each call, so callers may change it without touching the node.
        List result = new ArrayList();
        if (node != null) {
            // In-edges are scanned before out-edges, and an edge found in both lists is added only
            // once.
            attached(node.inEdges(), result);
            attached(node.outEdges(), result);
        }
        return result;
    }

    /**
     * Returns the intergraph edges attached to this connector.
     */
    public List disconnectedEdges() {
        TSDNode node = ownerNode();
        List result = new ArrayList();
        if (node != null) {
            // Only the node's disconnected edges are scanned here.
            attached(node.disconnectedEdges(), result);
        }
        return result;
    }

    /**
     * Returns all edges attached to this connector.
     */
    public List buildIncidentEdges(int flags) {
        List result = incidentEdges();
        // Merges the two lists, adding each disconnected edge only when it is not already there.
        for (Iterator it = disconnectedEdges().iterator(); it.hasNext();) {
            Object edge = it.next();
            if (!result.contains(edge)) {
                result.add(edge);
            }
        }
        return result;
    }

    private void attached(List edges, List result) {
        for (Iterator it = edges.iterator(); it.hasNext();) {
            TSDEdge edge = (TSDEdge) it.next();
            // Either end may name this connector; the contains check keeps an edge from being
            // added twice.
            if ((edge.getSourceConnector() == this || edge.getTargetConnector() == this)
                && !result.contains(edge)) {
                result.add(edge);
            }
        }
    }

    /**
     * The edges attached to a removed connector attach to its node, clipped anew.
     */
    void detachEdges() {
        // The list is built before the loop, so clearing connectors inside it cannot change what
        // is being iterated.
        for (Iterator it = buildIncidentEdges(0).iterator(); it.hasNext();) {
            TSDEdge edge = (TSDEdge) it.next();
            // Each end is checked on its own, so an edge with both ends on this connector is freed
            // at both ends.
            if (edge.getSourceConnector() == this) {
                edge.setSourceConnector(null);
                edge.setSourceClipping((EdgeClipping) null);
            }
            if (edge.getTargetConnector() == this) {
                edge.setTargetConnector(null);
                edge.setTargetClipping((EdgeClipping) null);
            }
        }
    }

    /**
     * Moves the clipping points fixed on this connector back onto its outline.
     */
    public void recomputeClippingPoints() {
        // Only specified clippings with a nonzero offset move, because projectOnto leaves all
        // others as they are.
        for (Iterator it = buildIncidentEdges(0).iterator(); it.hasNext();) {
            TSDEdge edge = (TSDEdge) it.next();
            if (edge.getSourceConnector() == this) {
                // Uses the current shape and size, so this must run after they have been assigned.
                edge.getSourceClipping().projectOnto(getShape(), width, height);
            }
            if (edge.getTargetConnector() == this) {
                edge.getTargetClipping().projectOnto(getShape(), width, height);
            }
        }
    }

    // labels

    /**
     * Returns the labels of this connector.
     */
    public List labels() {
        return labels;
    }

    /**
     * Returns the number of labels of this connector.
     */
    public int numberOfLabels() {
        return labels.size();
    }

    /**
     * Makes a label of the kind this connector holds; subclasses make their own kind.
     */
    protected TSConnectorLabel newLabel() {
        return new TSConnectorLabel();
    }

    /**
     * Makes a label and inserts it into this connector.
     */
    public TSConnectorLabel addLabel() {
        // Goes through newLabel, so a subclass gets its own label kind here as well.
        TSConnectorLabel label = newLabel();
        insert(label);
        return label;
    }

    /**
     * Inserts the label into this connector and tells the listeners.
     */
    public void insert(TSConnectorLabel label) {
        TSLabel.insertInto(this, labels, label);
    }

    /**
     * Removes the label from this connector and tells the listeners.
     */
    public void remove(TSConnectorLabel label) {
        TSLabel.removeFrom(this, labels, label);
    }

    /**
     * Tells the listeners that the labels moved with this connector.
     */
    public void ltUpdateBoundsOfLabels() {
        // Always notifies; use the boolean form to update without events.
        ltUpdateBoundsOfLabels(true);
    }

    /**
     * Tells the listeners, when asked, that the labels moved with this connector, and updates the
     * bounds of its graph.
     */
    public void ltUpdateBoundsOfLabels(boolean notify) {
        TSGraph graph = getOwnerGraph();
        // The graph becomes null when the connector is not in a TSDGraph.
        TSLabel.labelsMoved(graph instanceof TSDGraph ? (TSDGraph) graph : null, labels, notify);
    }

    /**
     * Returns the last visible label of this connector that touches the local bounds, the last
     * before the host label when one is given.
     */
    public TSLabel getLocalLastLabelTouchingBounds(TSConstRect localBounds, Object host) {
        // The search is over this connector's labels only, in local coordinates.
        return TSDGraph.lastLabel(labels, localBounds, host);
    }

    /**
     * Makes this connector like the source connector: its offsets, size, shape and copies of its
     * labels.
     */
    public void copy(Object source, boolean deep) {
        // The superclass copies its state first; the rest runs only when the source is itself a
        // connector.
        super.copy(source, deep);
        if (source instanceof TSConnector) {
            TSConnector connector = (TSConnector) source;
            proportionalXOffset = connector.proportionalXOffset;
            proportionalYOffset = connector.proportionalYOffset;
            constantXOffset = connector.constantXOffset;
            constantYOffset = connector.constantYOffset;
            width = connector.width;
            height = connector.height;
            // The same shape object is referenced, not copied.
            connectorShape = connector.connectorShape;
            // A new list keeps the two connectors from sharing labels; each source label is
            // cloned, given this connector as owner, and then inserted.
            labels = new SelectionManager();
            for (Iterator it = connector.labels.iterator(); it.hasNext();) {
                TSConnectorLabel label = (TSConnectorLabel) ((TSConnectorLabel) it.next())
                    .clone(deep);
                label.setOwner(this);
                insert(label);
            }
        }
    }
}
