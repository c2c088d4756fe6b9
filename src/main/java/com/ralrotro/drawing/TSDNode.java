/*
 * Keeps a node's local geometry (center, size, original size and shape), plus its labels and
 * connectors. Setters come in tiers: assign methods only write fields; Internal setters skip
 * unchanged values, write, and then report through the owning drawing graph; plain setters also
 * make the new size the original size. Methods that take anchor graph coordinates convert through
 * TSDGraph.toLocal with the transform graph and then use the local forms. An expanded node carries
 * its nested graph along by shifting that graph's transform offset. Whether the node is expanded,
 * collapsed or a folder is read from a child graph forest edge that is rebuilt whenever the child
 * graph changes.
 */
package com.ralrotro.drawing;

import com.ralrotro.drawing.complexity.TSDChildGraphForestEdge;
import com.ralrotro.drawing.complexity.TSExpandedNodeExtension;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graph.TSGraph;

import com.ralrotro.util.SelectionManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A node of a drawing: a shape with a center and a size, labels placed at an offset from its
 * center and connectors placed on it. The edges of the node are clipped at its shape or at the
 * shape of their connector. A node may own a child graph, which is shown inside it while the
 * node is expanded.
 */
public class TSDNode extends TSGNode implements TSSolidGeometricObject {

    /**
     * Width and height are local to the transform graph and are measured around the center the
     * superclass keeps.
     */
    double width;
    double height;
    /**
     * The size the node was given. Plain setters update it; Internal setters and assignSize leave
     * it alone.
     */
    double originalWidth;
    double originalHeight;
    /**
     * The shape of this node, which shape UIs draw.
     */
    public TSShape nodeShape;
    /**
     * A SelectionManager, replaced with a new one by initGraphObject and copy.
     */
    List labels;
    List connectors;
    /**
     * Cached link to the child graph; read it through getChildGraphForestEdge, which rebuilds or
     * clears it when the child graph changes.
     */
    TSDChildGraphForestEdge childGraphForestEdge;

    protected TSDNode() {
    }

    /**
     * Sets the node to the state of a new one: a 60 by 40 rectangle with no labels, connectors or
     * child graph.
     */
    protected void initGraphObject() {
        // Runs the superclass reset first, then sets the drawing state on top of it.
        super.initGraphObject();
        width = 60;
        height = 40;
        // A new node's original size matches its initial 60 by 40.
        originalWidth = width;
        originalHeight = height;
        nodeShape = TSRectShape.getInstance();
        labels = new SelectionManager();
        connectors = new ArrayList();
        childGraphForestEdge = null;
    }

    /**
     * Returns the graph whose local coordinates this node uses: its graph, or for a hidden node the
     * graph it was hidden from.
     */
    public TSDGraph getTransformGraph() {
        return visibleOwnerGraph();
    }

    /**
     * The graph of this node, or for a hidden node the graph it was hidden from.
     */
    TSDGraph visibleOwnerGraph() {
        TSGraph graph = getOwnerGraph();
        // Null when the owner is not a drawing graph; otherwise the owner graph mapped through
        // visibleGraph.
        return graph instanceof TSDGraph ? ((TSDGraph) graph).visibleGraph() : null;
    }

    TSDGraph drawingGraph() {
        // Unlike visibleOwnerGraph, this gives the actual owner without mapping it; the event and
        // bounds code sends through it.
        TSGraph graph = getOwnerGraph();
        return graph instanceof TSDGraph ? (TSDGraph) graph : null;
    }

    /**
     * Tells whether this node can be seen: it is in its graph and visible, and so is its graph.
     */
    public boolean isViewable() {
        // Also requires the owner to be a drawing graph; a node whose owner graph is not a drawing
        // graph is never viewable.
        return super.isViewable() && drawingGraph() != null;
    }

    // size

    /**
     * Returns the width of this node in local coordinates.
     */
    public double getLocalWidth() {
        return width;
    }

    /**
     * Returns the height of this node in local coordinates.
     */
    public double getLocalHeight() {
        return height;
    }

    /**
     * Sets the size about the center without notifying anyone.
     */
    public void assignSize(double localWidth, double localHeight) {
        // The center is not touched, so the node grows or shrinks evenly on every side.
        width = localWidth;
        height = localHeight;
    }

    /**
     * Sets the size as given, keeping the center and the original size.
     */
    public void setLocalSizeInternal(double localWidth, double localHeight) {
        // Exact double comparison, so setting the same size sends nothing. The old bounds are
        // captured before the change so listeners get both the old and the new bounds.
        if (localWidth != width || localHeight != height) {
            TSConstRect oldBounds = getLocalBounds();
            assignSize(localWidth, localHeight);
            onResized(oldBounds);
        }
    }

    /**
     * Sets the size as given, keeping the center and the original size.
     */
    public void setLocalSizeInternal(TSConstSize size) {
        setLocalSizeInternal(size.getWidth(), size.getHeight());
    }

    /**
     * Sets the size, given in anchor graph coordinates, keeping the center and the original size.
     */
    public void setSizeInternal(double width, double height) {
        // Converts the anchor graph size into local units through the transform graph before
        // resizing.
        setLocalSizeInternal(TSDGraph.toLocal(getTransformGraph(), width, height));
    }

    /**
     * Sets the size, given in anchor graph coordinates, keeping the center and the original size.
     */
    public void setSizeInternal(TSConstSize size) {
        setSizeInternal(size.getWidth(), size.getHeight());
    }

    /**
     * Sets the size as given, which also becomes the original size.
     */
    public void setLocalSize(double localWidth, double localHeight) {
        // Resizes first, which may notify listeners, and then makes the new size the original size
        // without notifying anyone.
        setLocalSizeInternal(localWidth, localHeight);
        setLocalOriginalSize(localWidth, localHeight);
    }

    // bounds

    /**
     * Sets the bounds as given, in local coordinates, keeping the original size, and tells the
     * listeners.
     */
    public void setLocalBoundsInternal(double x1, double y1, double x2, double y2) {
        TSConstRect bounds = new TSConstRect(x1, y1, x2, y2);
        // The old bounds are read before assignBounds so onResized can report what changed; bounds
        // with equal geometry send nothing.
        TSConstRect oldBounds = getLocalBounds();
        if (!oldBounds.equalGeometry(bounds)) {
            assignBounds(x1, y1, x2, y2);
            onResized(oldBounds);
        }
    }

    /**
     * Sets the bounds as given, in local coordinates, keeping the original size, and tells the
     * listeners.
     */
    public void setLocalBoundsInternal(TSConstRect bounds) {
        // Passes left, bottom, right, top, which is the x1, y1, x2, y2 order this class uses.
        setLocalBoundsInternal(bounds.getLeft(), bounds.getBottom(), bounds.getRight(),
            bounds.getTop());
    }

    /**
     * Sets the adjusted bounds; their size also becomes the original size.
     */
    public void setLocalBounds(double x1, double y1, double x2, double y2) {
        // adjustBounds may change the requested rectangle; the original size comes from the
        // adjusted result, not from the arguments.
        TSRect bounds = adjustBounds(x1, y1, x2, y2, null);
        setLocalBoundsInternal(bounds);
        setLocalOriginalSize(bounds.getWidth(), bounds.getHeight());
    }

    /**
     * Sets the adjusted bounds, given in anchor graph coordinates; their size also becomes the
     * original size.
     */
    public void setBounds(TSConstRect bounds) {
        setLocalBounds(TSDGraph.toLocal(getTransformGraph(), bounds));
    }

    /**
     * Returns the local bounds of this node together with, as the flags ask, its labels (2) and
     * its connectors with their labels (4).
     */
    TSConstRect getLocalBounds(int flags) {
        // Starts from a copy of the node's own bounds whatever bit 1 says, so merging never
        // touches the node's bounds. Connector labels need both bits 4 and 2: flags 6 merges node,
        // labels, connectors and connector labels, while flags 4 merges node and connectors only.
        TSRect bounds = new TSRect(getLocalBounds());
        if ((flags & 2) != 0) {
            for (Iterator it = labels.iterator(); it.hasNext();) {
                bounds.merge(((TSLabel) it.next()).getLocalBounds());
            }
        }
        if ((flags & 4) != 0) {
            for (Iterator it = connectors.iterator(); it.hasNext();) {
                TSConnector connector = (TSConnector) it.next();
                bounds.merge(connector.getLocalBounds());
                if ((flags & 2) != 0) {
                    for (Iterator l = connector.labels().iterator(); l.hasNext();) {
                        bounds.merge(((TSLabel) l.next()).getLocalBounds());
                    }
                }
            }
        }
        return bounds;
    }

    /**
     * Returns the bounds, in anchor graph coordinates, of this node (1), its labels (2) and its
     * connectors (4), as the flags ask.
     */
    public TSConstRect getBounds(int flags) {
        return TSDGraph.toAnchor(getTransformGraph(), getLocalBounds(flags));
    }

    // original size

    /**
     * Returns the original width in local coordinates: the width the node was given, which an
     * expanded node goes back to.
     */
    public double getLocalOriginalWidth() {
        return originalWidth;
    }

    /**
     * Returns the original height in local coordinates: the height the node was given, which an
     * expanded node goes back to.
     */
    public double getLocalOriginalHeight() {
        return originalHeight;
    }

    /**
     * Returns the original size in local coordinates.
     */
    public TSConstSize getLocalOriginalSize() {
        return new TSConstSize(originalWidth, originalHeight);
    }

    /**
     * Returns the original width in anchor graph coordinates.
     */
    public double getOriginalWidth() {
        // Scales by the local-to-anchor transform. Example: original width 60 with scale 0.5 gives
        // 30. Without a transform graph or transform, the local value is returned as it is.
        TSExpTransform t = getTransformGraph() == null ? null
            : getTransformGraph().getLocalToAnchorGraphTransform();
        return t == null ? originalWidth : originalWidth * t.getScaleX();
    }

    /**
     * Returns the original height in anchor graph coordinates.
     */
    public double getOriginalHeight() {
        TSExpTransform t = getTransformGraph() == null ? null
            : getTransformGraph().getLocalToAnchorGraphTransform();
        return t == null ? originalHeight : originalHeight * t.getScaleY();
    }

    /**
     * Returns the original size in anchor graph coordinates.
     */
    public TSConstSize getOriginalSize() {
        return new TSConstSize(getOriginalWidth(), getOriginalHeight());
    }

    /**
     * Sets the original size in local coordinates without notifying anyone.
     */
    public void assignOriginalSize(double localWidth, double localHeight) {
        originalWidth = localWidth;
        originalHeight = localHeight;
    }

    /**
     * Sets the original size in local coordinates.
     */
    public void setLocalOriginalSize(double localWidth, double localHeight) {
        // Currently does the same as assignOriginalSize and sends no event.
        assignOriginalSize(localWidth, localHeight);
    }

    /**
     * Sets the original size in local coordinates.
     */
    public void setLocalOriginalSize(TSConstSize size) {
        setLocalOriginalSize(size.getWidth(), size.getHeight());
    }

    /**
     * Sets the original width in local coordinates, keeping the original height.
     */
    public void setLocalOriginalWidth(double localWidth) {
        setLocalOriginalSize(localWidth, originalHeight);
    }

    /**
     * Sets the original height in local coordinates, keeping the original width.
     */
    public void setLocalOriginalHeight(double localHeight) {
        setLocalOriginalSize(originalWidth, localHeight);
    }

    /**
     * Sets the original size, given in anchor graph coordinates.
     */
    public void setOriginalSize(double width, double height) {
        setLocalOriginalSize(TSDGraph.toLocal(getTransformGraph(), width, height));
    }

    // moving

    void onMoved(TSConstPoint oldCenter) {
        // The nested graph is shifted before the move is reported, so listeners already see it in
        // its new place.
        moveNestedGraph(oldCenter);
        TSDGraph graph = drawingGraph();
        if (graph != null) {
            graph.geometryChanged(TSDrawingChangeEvent.NODE_MOVED, this, oldCenter,
                getLocalCenter());
        }
    }

    /**
     * The nested graph of an expanded node moves with it.
     */
    void moveNestedGraph(TSConstPoint oldCenter) {
        TSDGraph nested = TSNestingManager.getNestedGraph(this);
        // Only an expanded node carries its nested graph; a collapsed node's child graph stays
        // where it is.
        if (nested != null && isExpanded()) {
            // Example: the center moves from (10, 20) to (15, 20), so dx is 5 and the nested
            // graph's offset x grows by 5. A zero move leaves the transform as it is.
            double dx = localCenterX - oldCenter.getX();
            double dy = localCenterY - oldCenter.getY();
            if (dx != 0 || dy != 0) {
                // The nested graph's transform is replaced by a changed copy rather than edited in
                // place.
                TSExpTransform t = nested.getClonedTransform();
                t.setOffsetX(t.getOffsetX() + dx);
                t.setOffsetY(t.getOffsetY() + dy);
                nested.transform = t;
            }
        }
    }

    /**
     * Moves this node by the given amount, nested graph included.
     */
    void moveBy(double dx, double dy) {
        TSConstPoint oldCenter = getLocalCenter();
        // Unlike onMoved, this reports nothing to the graph.
        assignCenter(localCenterX + dx, localCenterY + dy);
        moveNestedGraph(oldCenter);
    }

    void onResized(TSConstRect oldBounds) {
        // A node outside any drawing graph resizes without any event.
        TSDGraph graph = drawingGraph();
        if (graph != null) {
            graph.geometryChanged(TSDrawingChangeEvent.NODE_RESIZED, this, oldBounds,
                getLocalBounds());
        }
    }

    // shape

    /**
     * Returns the shape of this node, at which its edges are clipped.
     */
    public TSShape getShape() {
        return nodeShape;
    }

    /**
     * Sets the shape of this node, moves the clipping points of its edges onto it and tells the
     * listeners.
     */
    public void setShape(TSShape newShape) {
        TSShape oldShape = nodeShape;
        // A null shape or the same shape does nothing. Clipping points move onto the new shape
        // before the change is reported.
        if (newShape != null && newShape != oldShape) {
            nodeShape = newShape;
            recomputeClippingPoints();
            TSDGraph graph = drawingGraph();
            if (graph != null) {
                graph.geometryChanged(TSDrawingChangeEvent.NODE_SHAPE_CHANGED, this, oldShape,
                    newShape);
            }
        }
    }

    // containment

    /**
     * Returns whether the point, in local coordinates, lies in the shape of this node.
     */
    public boolean locallyContains(double x, double y) {
        // The shape tests the point against this node's current center and size.
        return getShape().contains(new TSPoint(x, y), localCenterX, localCenterY, width,
            height);
    }

    /**
     * Returns whether the rectangle, given by two opposite corners in local coordinates, lies in
     * the shape of this node.
     */
    public boolean locallyContains(double x1, double y1, double x2, double y2) {
        // Tests only the four corners of the rectangle against the shape.
        return locallyContains(x1, y1) && locallyContains(x2, y2)
            && locallyContains(x1, y2) && locallyContains(x2, y1);
    }

    /**
     * Returns whether the point, in anchor graph coordinates, lies in the shape of this node.
     */
    public boolean contains(TSConstPoint point) {
        return contains(point.getX(), point.getY());
    }

    /**
     * A rectangle touches the node when the point of the rectangle nearest to the center lies
     * in the shape.
     */
    public boolean locallyIntersects(double x1, double y1, double x2, double y2) {
        TSConstRect rect = new TSConstRect(x1, y1, x2, y2);
        // The bounding box check rejects far rectangles cheaply before the shape test.
        if (!getLocalBounds().intersects(rect)) {
            return false;
        }
        // Clamps the center into the rectangle to get its nearest point. Example: center (0, 0)
        // and a rectangle with x from 5 to 9 and y from -2 to 3 give the point (5, 0), which is
        // then tested against the shape.
        double x = Math.max(rect.getLeft(), Math.min(rect.getRight(), localCenterX));
        double y = Math.max(rect.getBottom(), Math.min(rect.getTop(), localCenterY));
        return locallyContains(x, y);
    }

    /**
     * Returns whether the rectangle, in local coordinates, touches the shape of this node.
     */
    public boolean locallyIntersects(TSConstRect rect) {
        return locallyIntersects(rect.getLeft(), rect.getBottom(), rect.getRight(),
            rect.getTop());
    }

    /**
     * Returns whether the local point lies on this node but, for an expanded node, outside the
     * frame of its nested graph.
     */
    public boolean locallyIntersectsNodeFrame(TSPoint localPoint) {
        if (!locallyContains(localPoint.getX(), localPoint.getY())) {
            return false;
        }
        TSDGraph nested = TSNestingManager.getNestedGraph(this);
        if (nested != null && isExpanded()) {
            // A point inside the nested graph's view bounds belongs to the nested graph, not to
            // the frame around it.
            return !nested.getViewBounds(true).contains(localPoint.getX(), localPoint.getY());
        }
        return true;
    }

    /**
     * Returns whether the point, in anchor graph coordinates, lies on this node but, for an
     * expanded node, outside the frame of its nested graph.
     */
    public boolean intersectsNodeFrame(TSConstPoint point) {
        // Converts from anchor graph coordinates to local coordinates before testing.
        TSConstPoint local = TSDGraph.toLocal(getTransformGraph(), point);
        return locallyIntersectsNodeFrame(new TSPoint(local.getX(), local.getY()));
    }

    // labels

    /**
     * Returns the labels of this node.
     */
    public List labels() {
        // Returns the live list; changing it directly skips the insert and remove handling.
        return labels;
    }

    /**
     * Returns the number of labels of this node.
     */
    public int numberOfLabels() {
        return labels.size();
    }

    /**
     * Makes a label of the kind this node holds; subclasses make their own kind.
     */
    protected TSNodeLabel newLabel() {
        return new TSNodeLabel();
    }

    /**
     * Makes a label and inserts it into this node.
     */
    public TSNodeLabel addLabel() {
        TSNodeLabel label = newLabel();
        insert(label);
        return label;
    }

    /**
     * Inserts the label into this node and tells the listeners.
     */
    public void insert(TSNodeLabel label) {
        TSLabel.insertInto(this, labels, label);
    }

    /**
     * Removes the label from this node and tells the listeners.
     */
    public void remove(TSNodeLabel label) {
        TSLabel.removeFrom(this, labels, label);
    }

    /**
     * Tells the listeners that the labels moved with this node.
     */
    public void ltUpdateBoundsOfLabels() {
        ltUpdateBoundsOfLabels(true);
    }

    /**
     * Tells the listeners, when asked, that the labels moved with this node, and updates the bounds
     * of its graph.
     */
    public void ltUpdateBoundsOfLabels(boolean notify) {
        // Uses the actual owner graph, which may be null for a node outside a drawing graph.
        TSLabel.labelsMoved(drawingGraph(), labels, notify);
    }

    /**
     * Returns the last visible label of this node that touches the local bounds, the last before
     * the host label when one is given.
     */
    public TSLabel getLocalLastLabelTouchingBounds(TSConstRect localBounds, Object host) {
        return TSDGraph.lastLabel(labels, localBounds, host);
    }

    // connectors

    /**
     * Returns the connectors of this node.
     */
    public List connectors() {
        return connectors;
    }

    /**
     * Returns the number of connectors of this node.
     */
    public int numberOfConnectors() {
        return connectors.size();
    }

    /**
     * Makes a connector of the kind this node holds; subclasses make their own kind.
     */
    protected TSConnector newConnector() {
        return new TSConnector();
    }

    /**
     * Makes a connector and inserts it into this node.
     */
    public TSConnector addConnector() {
        TSConnector connector = newConnector();
        // The owner is set before insertion, as copy does for its cloned connectors.
        connector.setOwner(this);
        insert(connector);
        return connector;
    }

    /**
     * Inserts the connector into this node and tells the listeners.
     */
    public void insert(TSConnector connector) {
        // A connector that is already present is ignored, so a repeated insert fires no second
        // event.
        if (!connectors.contains(connector)) {
            connectors.add(connector);
            connector.onInsert(this);
            fireDrawingChange(TSDrawingChangeEvent.CONNECTOR_INSERTED, connector, null, this);
        }
    }

    /**
     * Removes the connector; the edges attached to it are attached to this node again.
     */
    public void remove(TSConnector connector) {
        // Nothing happens when the connector is not here. Its edges are detached before onRemove
        // runs and the event fires.
        if (connectors.remove(connector)) {
            connector.detachEdges();
            connector.onRemove(this);
            fireDrawingChange(TSDrawingChangeEvent.CONNECTOR_REMOVED, connector, this, null);
        }
    }

    /**
     * Drawing events go through the owning drawing graph; a node without one sends none.
     */
    void fireDrawingChange(long type, Object source, Object oldValue, Object newValue) {
        TSDGraph graph = drawingGraph();
        if (graph != null) {
            graph.drawingChanged(type, source, oldValue, newValue);
        }
    }

    // nesting

    /**
     * Tells whether this node shows its child graph inside it.
     */
    public boolean isExpanded() {
        TSDChildGraphForestEdge edge = getChildGraphForestEdge();
        return edge != null && edge.isExpanded();
    }

    /**
     * Tells whether this node has a child graph that it does not show.
     */
    public boolean isCollapsed() {
        // A node without a child graph is neither expanded nor collapsed.
        return getChildGraph() != null && !isExpanded();
    }

    /**
     * Tells whether this node is a folder node: its child graph holds the nodes folded into it.
     */
    public boolean isFolderNode() {
        TSDChildGraphForestEdge edge = getChildGraphForestEdge();
        return edge != null && edge.isFolder();
    }

    /**
     * Returns the link between this node and its child graph, which keeps what the node looked
     * like before it was expanded; null without a child graph.
     */
    public TSDChildGraphForestEdge getChildGraphForestEdge() {
        TSGraph child = getChildGraph();
        if (child == null) {
            // Clearing the cache when the child graph is gone means a later child graph always
            // gets a fresh link.
            childGraphForestEdge = null;
        } else if (childGraphForestEdge == null || childGraphForestEdge.getChildGraph() != child) {
            // A new link is made whenever the child graph changes, so anything the old link held
            // about the node's expanded state is not carried over.
            childGraphForestEdge = new TSDChildGraphForestEdge(this, (TSDGraph) child);
        }
        return childGraphForestEdge;
    }

    /**
     * Returns what the node keeps of its look from before it was expanded; null without a child
     * graph.
     */
    public TSExpandedNodeExtension expandedNodeExtension() {
        TSDChildGraphForestEdge edge = getChildGraphForestEdge();
        return edge == null ? null : edge.getExpandedNodeExtension();
    }

    // incident edges

    /**
     * Returns the edges of this node: its in- and out-edges and its intergraph edges, a self-loop
     * once.
     */
    public List buildInOutEdges(int flags) {
        // The flags are ignored; every call returns all incident edges.
        return getAllIncidentEdges();
    }

    /**
     * Returns the intergraph edges of this node and, when <code>nested</code> is set, of the
     * nodes nested in it.
     *
     * @param own the intergraph edges of this node
     * @param nested the intergraph edges of the nodes nested in this node
     * @param hidden include the hidden edges
     * @param incoming include the edges that end at the node
     * @param outgoing include the edges that start at the node
     */
    public List buildIncidentIntergraphEdgeList(boolean own, boolean nested, boolean hidden,
        boolean incoming, boolean outgoing) {
        // With own and nested both false, the node list stays empty and so does the result.
        List nodes = new ArrayList();
        if (own) {
            nodes.add(this);
        }
        if (nested && getChildGraph() != null) {
            List graphs = new ArrayList();
            // Collects the child graph together with every graph nested below it, so nodes at any
            // depth count.
            getChildGraph().buildAllChildGraphList(graphs);
            graphs.add(getChildGraph());
            for (Iterator it = graphs.iterator(); it.hasNext();) {
                nodes.addAll(((TSGraph) it.next()).nodes());
            }
        }
        List result = new ArrayList();
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            TSDNode node = (TSDNode) it.next();
            // Only disconnected edges are scanned, which is how intergraph edges are told apart
            // from ordinary ones here.
            for (Iterator e = node.disconnectedEdges().iterator(); e.hasNext();) {
                TSDEdge edge = (TSDEdge) e.next();
                boolean direction = (incoming && edge.getTargetNode() == node)
                    || (outgoing && edge.getSourceNode() == node);
                // The contains test keeps an edge between two collected nodes from being added
                // twice. For example, an edge from nested node a to nested node b is seen from
                // both a and b but is listed once.
                if (direction && (hidden || !edge.isHidden()) && !result.contains(edge)) {
                    result.add(edge);
                }
            }
        }
        return result;
    }

    /**
     * Returns the meta edges that end at this node.
     */
    public List buildIncidentMetaEdgeList() {
        List result = new ArrayList();
        for (Iterator it = buildInOutEdges(0).iterator(); it.hasNext();) {
            TSDEdge edge = (TSDEdge) it.next();
            if (edge.isMetaEdge()) {
                result.add(edge);
            }
        }
        return result;
    }

    /**
     * Moves the clipping points fixed on this node back onto its outline, after its size or
     * shape changed.
     */
    public void adjustIncidentClippings() {
        // Edges attached directly to the node are handled first, then edges on each connector,
        // which each connector projects itself.
        recomputeClippingPoints();
        for (Iterator it = connectors.iterator(); it.hasNext();) {
            ((TSConnector) it.next()).recomputeClippingPoints();
        }
    }

    /**
     * Moves the clipping points of the edges attached to this node itself back onto its shape.
     */
    public void recomputeClippingPoints() {
        for (Iterator it = buildInOutEdges(0).iterator(); it.hasNext();) {
            TSDEdge edge = (TSDEdge) it.next();
            // Only ends attached straight to this node are projected onto its shape; a self-loop
            // has both of its ends projected.
            if (edge.getSourceNode() == this && edge.getSourceConnector() == null) {
                edge.getSourceClipping().projectOnto(getShape(), width, height);
            }
            if (edge.getTargetNode() == this && edge.getTargetConnector() == null) {
                edge.getTargetClipping().projectOnto(getShape(), width, height);
            }
        }
    }

    // copying

    /**
     * Makes this node like the source node: its place, sizes, shape and copies of its labels and
     * connectors.
     */
    public void copy(Object source, boolean deep) {
        // The superclass copy runs first; after it, the fields are set directly so no resize or
        // move events fire.
        super.copy(source, deep);
        if (source instanceof TSDNode) {
            TSDNode node = (TSDNode) source;
            assignCenter(node.localCenterX, node.localCenterY);
            assignSize(node.width, node.height);
            assignOriginalSize(node.originalWidth, node.originalHeight);
            // The shape object is shared with the source node, not copied.
            nodeShape = node.nodeShape;
            // New lists keep the copy from sharing label and connector lists with the source. Each
            // clone gets this node as its owner and is then inserted through the usual insert
            // method.
            labels = new SelectionManager();
            for (Iterator it = node.labels.iterator(); it.hasNext();) {
                TSNodeLabel label = (TSNodeLabel) ((TSNodeLabel) it.next()).clone(deep);
                label.setOwner(this);
                insert(label);
            }
            connectors = new ArrayList();
            for (Iterator it = node.connectors.iterator(); it.hasNext();) {
                TSConnector connector = (TSConnector) ((TSConnector) it.next()).clone(deep);
                connector.setOwner(this);
                insert(connector);
            }
        }
    }
}
