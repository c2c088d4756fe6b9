/*
 * Keeps the drawing state of one graph: where everything it draws lies, how it is placed inside an
 * expanded parent node, and whether it can be seen. Geometry flows upward. Nodes, edges, labels
 * and viewable intergraph edges are merged into local bounds, then grown by the tailor margins
 * into a frame, then mapped by the chain of child-graph transforms into anchor graph coordinates.
 * When that frame changes, updateBounds fires a drawing change event and asks the nesting manager
 * to refit the expanded parent node. A hide graph is paired with the graph whose objects it keeps
 * and takes its manager, owner and bounds routing from that graph. Hit searches convert the query
 * rectangle into local coordinates and walk the matches backwards so that repeated calls cycle
 * through overlapping objects.
 */
package com.ralrotro.drawing;

import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * A graph of a drawing.
 * <p>
 * Its bounds are computed from the objects it draws: its nodes with their labels and connectors,
 * its edges with their bends and labels, and the intergraph edges it draws; its frame bounds add
 * the margins of its tailor. A child graph of an expanded node is drawn inside that node: its
 * transform maps its local coordinates into those of the node's graph, and the composition of
 * these transforms up to the anchor graph gives the coordinates in which the drawing is viewed.
 * Each graph may own a hide graph that keeps its hidden nodes and edges.
 */
public class TSDGraph extends TSGraph implements TSGeometricObject {

    /**
     * Created on first use by getTailor, so every path that reads margins goes through that getter
     * rather than this field.
     */
    TSGraphTailor tailor;
    /**
     * Null until getTransform creates a default one or updateTransform or copy sets one;
     * updateTransform may set it back to null.
     */
    TSExpTransform transform;
    /**
     * Set only by allocateHideGraph, which also points the new graph's hideFromGraph back here, so
     * the two fields always form a pair.
     */
    TSDGraph hideGraph;
    TSDGraph hideFromGraph;
    /**
     * Stored inverted so that a new graph, whose field defaults to false, is viewable.
     */
    boolean notViewable;
    /**
     * Inverted like notViewable, so original margins are updated by default.
     */
    boolean originalMarginsFrozen;
    /**
     * Inverted so that geometry changes are reported by default; read through
     * isGeometryChangeNotified.
     */
    boolean geometryChangeSilenced;
    /**
     * Last frame sent with a bounds event. It stays null until the first updateBounds, so the
     * first check always fires, with a null old value.
     */
    TSConstRect notifiedFrameBounds;
    /**
     * Centre used for the zero-size bounds of an empty graph; setCenter shifts it, so an emptied
     * graph keeps the position it was last moved to.
     */
    double emptyCenterX;
    double emptyCenterY;

    protected TSDGraph() {
    }

    /**
     * Makes a drawing node.
     */
    protected TSNode newNode() {
        // The casts to TSDNode throughout this class rely on the nodes of this graph being made
        // here.
        return new TSDNode();
    }

    /**
     * Returns the tailor that holds the margins of this graph and the spacing around it when it is
     * nested.
     */
    public TSGraphTailor getTailor() {
        // Lazy creation means getTailor never returns null, and getLocalFrameBounds and copy can
        // use it without a check.
        if (tailor == null) {
            tailor = new TSGraphTailor(this);
        }
        return tailor;
    }

    // ownership of hide graphs

    /**
     * Returns the graph manager of this graph or, for a hide graph, that of the graph it hides
     * objects of.
     */
    public TSGraphManager getOwnerGraphManager() {
        // Recurses through hideFromGraph, so a hide graph answers with the manager of the visible
        // graph it belongs to, and the drawingManager lookups below work for it too.
        if (hideFromGraph != null) {
            return hideFromGraph.getOwnerGraphManager();
        }
        return super.getOwnerGraphManager();
    }

    /**
     * Returns the owner of this graph or, for a hide graph, that of the graph it hides objects of.
     */
    public TSGraphObject getOwner() {
        if (hideFromGraph != null) {
            return hideFromGraph.getOwner();
        }
        return super.getOwner();
    }

    TSDGraphManager drawingManager() {
        TSGraphManager manager = getOwnerGraphManager();
        // A null result is read by the callers as no anchor graph, no main display graph, bounds
        // updating enabled and no nesting manager to notify.
        return manager instanceof TSDGraphManager ? (TSDGraphManager) manager : null;
    }

    // nesting

    /**
     * The graph that holds the parent of this child graph, or null for a root graph.
     */
    TSDGraph parentGraph() {
        TSGraphMember parent = getParent();
        // Returns null when there is no parent member or when the parent's transform graph is not
        // a drawing graph, which ends the upward walks in getAnchorGraph and
        // getLocalToAnchorGraphTransform.
        if (parent == null || !(parent.getTransformGraph() instanceof TSDGraph)) {
            return null;
        }
        // Mapped through visibleGraph, so a parent node kept in a hide graph leads to the graph
        // that object is hidden from.
        return ((TSDGraph) parent.getTransformGraph()).visibleGraph();
    }

    /**
     * This graph, or the graph whose hidden objects it keeps.
     */
    TSDGraph visibleGraph() {
        return hideFromGraph != null ? hideFromGraph : this;
    }

    /**
     * Returns the graph in whose coordinates this graph is drawn: the manager's anchor graph
     * when this graph is nested in it through expanded nodes, else the outermost graph reached
     * through expanded nodes.
     */
    public TSDGraph getAnchorGraph() {
        // Without a drawing manager the anchor is null, and the loop can only stop where the chain
        // of expanded parent nodes ends.
        TSDGraphManager manager = drawingManager();
        TSDGraph anchor = manager != null ? manager.getAnchorGraph() : null;
        TSDGraph graph = visibleGraph();
        // Stops at the manager's anchor, at a parent that is not an expanded drawing node, or
        // where parentGraph gives null. For example, if the parent node P of graph G is collapsed,
        // G is its own anchor even when P's graph is nested further.
        while (graph != anchor && graph.getParent() instanceof TSDNode
            && ((TSDNode) graph.getParent()).isExpanded() && graph.parentGraph() != null) {
            graph = graph.parentGraph();
        }
        return graph;
    }

    /**
     * Tells whether this graph is the anchor graph, whose coordinates are those of the whole
     * drawing.
     */
    public boolean isAnchorGraph() {
        TSDGraphManager manager = drawingManager();
        // Unlike getAnchorGraph, this does not map through visibleGraph, so a hide graph is never
        // the anchor graph.
        return manager != null && manager.getAnchorGraph() == this;
    }

    /**
     * Returns the main display graph of the graph manager, or null without a drawing graph manager.
     */
    public TSDGraph getMainDisplayGraph() {
        TSDGraphManager manager = drawingManager();
        return manager != null ? manager.getMainDisplayGraph() : null;
    }

    /**
     * Tells whether this graph is the main display graph.
     */
    public boolean isMainDisplayGraph() {
        // Without a drawing manager getMainDisplayGraph is null, which never equals this, so the
        // answer is false.
        return getMainDisplayGraph() == this;
    }

    // viewability

    /**
     * Sets whether this graph may be viewed; a graph is viewed only when it is also a root
     * graph or the child graph of an expanded, viewable node.
     */
    public void setViewability(boolean viewability) {
        // Only sets the flag; isViewable still checks the parent chain on every call.
        notViewable = !viewability;
    }

    /**
     * Tells whether this graph can be seen: it is not a hide graph, may be viewed, and is a root
     * graph or the child graph of an expanded, viewable node.
     */
    public boolean isViewable() {
        // A hide graph is never viewable, whatever its flag says.
        if (notViewable || isHideGraph()) {
            return false;
        }
        TSGraphMember parent = getParent();
        if (parent == null) {
            return true;
        }
        // Recurses through the parent node's isViewable, so one collapsed or unviewable ancestor
        // hides every graph nested below it.
        return parent instanceof TSDNode && ((TSDNode) parent).isExpanded()
            && ((TSDNode) parent).isViewable();
    }

    // hiding

    /**
     * Tells whether this graph keeps the hidden objects of another graph.
     */
    public boolean isHideGraph() {
        return hideFromGraph != null;
    }

    /**
     * Returns the graph whose hidden objects this hide graph keeps, or null if this is not a
     * hide graph.
     */
    public TSDGraph hideFromGraph() {
        return hideFromGraph;
    }

    /**
     * Returns the hide graph of this graph, or null if nothing was ever hidden in it.
     */
    public TSDGraph hideGraph() {
        return hideGraph;
    }

    /**
     * Returns the hide graph of this graph, creating it when needed.
     */
    public TSDGraph allocateHideGraph() {
        // Repeated calls return the same hide graph, so there is at most one per graph.
        if (hideGraph == null) {
            hideGraph = newHideGraph();
            // This back link is what turns the new graph into a hide graph for isHideGraph,
            // getOwner, getOwnerGraphManager and visibleGraph.
            hideGraph.hideFromGraph = this;
        }
        return hideGraph;
    }

    /**
     * Makes the hide graph of this graph; subclasses make their own kind.
     */
    public TSDGraph newHideGraph() {
        return new TSDGraph();
    }

    // transforms

    /**
     * Returns the transform from the local coordinates of this child graph into those of the
     * graph of its parent node.
     */
    public TSExpTransform getTransform() {
        // After this call the field is set, so later callers share and may change this same
        // transform object.
        if (transform == null) {
            transform = new TSExpTransform();
        }
        return transform;
    }

    /**
     * Returns a copy of the transform of this child graph.
     */
    public TSExpTransform getClonedTransform() {
        // Callers may change the copy without moving the graph.
        return (TSExpTransform) getTransform().clone();
    }

    /**
     * Places this child graph with a new transform. The graph of the parent node now draws it
     * elsewhere, so its bounds are updated.
     */
    public void updateTransform(TSExpTransform newTransform) {
        // The argument is cloned, so later changes to the caller's object do not move this graph;
        // a null resets it, and the next getTransform creates a new default transform.
        transform = newTransform == null ? null : (TSExpTransform) newTransform.clone();
        TSDGraph parentGraph = parentGraph();
        if (parentGraph != null) {
            // Only the parent node's graph is told, since the change of placement alters what that
            // graph draws; this graph's local bounds stay the same.
            parentGraph.boundsChanged();
        }
    }

    /**
     * Returns the transform from the local coordinates of this graph into those of its anchor
     * graph; the identity for the anchor graph itself.
     */
    public TSExpTransform getLocalToAnchorGraphTransform() {
        // Composes the transforms from this graph outward, treating each as x ↦ scale·x + offset,
        // as the inverse methods below do. For example, an inner transform of scale 2 and offset
        // 10 inside a parent of scale 3 and offset 5 gives offset 3·10+5 = 35 and scale 6, so x =
        // 1 maps to 41, just as 2·1+10 = 12 and then 3·12+5 = 41.
        TSDGraph anchor = getAnchorGraph();
        TSDGraph graph = visibleGraph();
        double scaleX = 1;
        double scaleY = 1;
        double offsetX = 0;
        double offsetY = 0;
        // The walk follows the same parentGraph chain that getAnchorGraph used to find the anchor,
        // so it reaches that graph; for the anchor itself the loop does not run and scale 1 with
        // offset 0 is returned.
        while (graph != anchor) {
            TSExpTransform t = graph.getTransform();
            // The offset must be updated before the scales, because it uses the collected offset
            // scaled by this level only.
            offsetX = t.getScaleX() * offsetX + t.getOffsetX();
            offsetY = t.getScaleY() * offsetY + t.getOffsetY();
            scaleX *= t.getScaleX();
            scaleY *= t.getScaleY();
            graph = graph.parentGraph();
        }
        return new TSExpTransform(scaleX, scaleY, offsetX, offsetY);
    }

    /**
     * Maps an x coordinate from local into anchor graph coordinates.
     */
    public double expandedTransformX(double x) {
        // Builds the whole transform chain on every call, so mapping x and y separately walks it
        // twice.
        TSExpTransform t = getLocalToAnchorGraphTransform();
        return t == null ? x : t.transformX(x);
    }

    /**
     * Maps a y coordinate from local into anchor graph coordinates.
     */
    public double expandedTransformY(double y) {
        TSExpTransform t = getLocalToAnchorGraphTransform();
        return t == null ? y : t.transformY(y);
    }

    /**
     * Maps the point from local into anchor graph coordinates; returns whether it moved.
     */
    public boolean expandedTransformPoint(TSPoint point) {
        TSExpTransform t = getLocalToAnchorGraphTransform();
        if (t == null) {
            return false;
        }
        // Changes the given point in place instead of returning a new one.
        point.setLocation(t.transformX(point.getX()), t.transformY(point.getY()));
        return true;
    }

    /**
     * Maps an x coordinate of the given graph into the local coordinates of this graph.
     */
    public double inverseExpandedTransformX(TSDGraph graph, double x) {
        // The x is first lifted into anchor coordinates through the other graph, where a null
        // graph means x is already in anchor coordinates, and then brought down through the
        // inverse of this graph's chain. With a chain of scale 2 and offset 10, an anchor x of 30
        // gives (30 − 10) / 2 = 10.
        double anchorX = graph == null ? x : graph.expandedTransformX(x);
        TSExpTransform t = getLocalToAnchorGraphTransform();
        return t == null ? anchorX : (anchorX - t.getOffsetX()) / t.getScaleX();
    }

    /**
     * Maps a y coordinate of the given graph into the local coordinates of this graph.
     */
    public double inverseExpandedTransformY(TSDGraph graph, double y) {
        double anchorY = graph == null ? y : graph.expandedTransformY(y);
        TSExpTransform t = getLocalToAnchorGraphTransform();
        return t == null ? anchorY : (anchorY - t.getOffsetY()) / t.getScaleY();
    }

    /**
     * Maps the point from anchor graph into local coordinates; returns whether it moved.
     */
    public boolean inverseExpandedTransformPoint(TSPoint point) {
        TSExpTransform t = getLocalToAnchorGraphTransform();
        if (t == null) {
            return false;
        }
        // Applies the inverse of the chain from getLocalToAnchorGraphTransform, so a point mapped
        // with expandedTransformPoint comes back to where it started.
        point.setLocation((point.getX() - t.getOffsetX()) / t.getScaleX(),
            (point.getY() - t.getOffsetY()) / t.getScaleY());
        return true;
    }

    /**
     * Maps the rectangle from anchor graph into local coordinates.
     */
    public void inverseExpandedTransformRect(TSRect rect) {
        // Both corners go through the inverse mapping, and the result replaces the rectangle's
        // bounds in place.
        rect.setBounds(toLocal(this, rect));
    }

    /**
     * Maps the size from anchor graph into local coordinates.
     */
    public void inverseExpandedTransformSize(TSSize size) {
        // Sizes are only divided by the scales, because offsets do not change a width or height; a
        // width of 12 under a chain of scale 6 becomes 2.
        TSConstSize local = toLocal(this, size.getWidth(), size.getHeight());
        size.setSize(local.getWidth(), local.getHeight());
    }

    static TSConstPoint toAnchor(TSDGraph graph, TSConstPoint point) {
        TSExpTransform t = graph == null ? null : graph.getLocalToAnchorGraphTransform();
        // With a null graph, or no transform, the same point object is returned, not a copy.
        return t == null ? point
            : new TSPoint(t.transformX(point.getX()), t.transformY(point.getY()));
    }

    static TSConstRect toAnchor(TSDGraph graph, TSConstRect rect) {
        TSExpTransform t = graph == null ? null : graph.getLocalToAnchorGraphTransform();
        // The left-bottom and right-top corners are mapped separately and passed in the left,
        // bottom, right, top order that TSConstRect takes here.
        return t == null ? rect : new TSConstRect(t.transformX(rect.getLeft()),
            t.transformY(rect.getBottom()), t.transformX(rect.getRight()),
            t.transformY(rect.getTop()));
    }

    static TSConstPoint toLocal(TSDGraph graph, TSConstPoint point) {
        TSExpTransform t = graph == null ? null : graph.getLocalToAnchorGraphTransform();
        return t == null ? point
            : new TSPoint((point.getX() - t.getOffsetX()) / t.getScaleX(),
                (point.getY() - t.getOffsetY()) / t.getScaleY());
    }

    static TSConstRect toLocal(TSDGraph graph, TSConstRect rect) {
        // Each corner is converted on its own, and the rectangle is built again from the two
        // resulting points.
        TSConstPoint p1 = toLocal(graph, new TSPoint(rect.getLeft(), rect.getBottom()));
        TSConstPoint p2 = toLocal(graph, new TSPoint(rect.getRight(), rect.getTop()));
        return new TSConstRect(p1, p2);
    }

    static TSConstSize toLocal(TSDGraph graph, double width, double height) {
        TSExpTransform t = graph == null ? null : graph.getLocalToAnchorGraphTransform();
        // A null graph leaves the size as given, but it is still wrapped in a new TSConstSize.
        return t == null ? new TSConstSize(width, height)
            : new TSConstSize(width / t.getScaleX(), height / t.getScaleY());
    }

    /**
     * Maps a point from the local coordinates of one graph into those of another.
     */
    static TSConstPoint convert(TSDGraph from, TSDGraph to, TSConstPoint point) {
        // Goes through anchor coordinates: up from the source graph's chain, then down through the
        // target's. When both graphs are the same, the point is returned untouched.
        return from == to ? point : toLocal(to, toAnchor(from, point));
    }

    // bounds

    /**
     * Returns the bounds of everything this graph draws, in local coordinates. An empty graph
     * has empty bounds at its center.
     */
    public TSConstRect getLocalBounds() {
        // Stays null until the first object adds its bounds, which is how an empty graph is told
        // apart below.
        TSRect bounds = null;
        for (Iterator it = nodes().iterator(); it.hasNext();) {
            bounds = merge(bounds, ((TSDNode) it.next()).getLocalBounds(7));
        }
        for (Iterator it = edges().iterator(); it.hasNext();) {
            bounds = merge(bounds, ((TSDEdge) it.next()).getLocalBounds(7));
        }
        TSGraphManager manager = getOwnerGraphManager();
        // Intergraph edges are counted only when they are drawn in this graph's transform graph
        // and are viewable, and never for the graph that isIntergraph reports true for.
        if (manager != null && !isIntergraph()) {
            for (Iterator it = manager.intergraphEdges().iterator(); it.hasNext();) {
                TSDEdge edge = (TSDEdge) it.next();
                if (edge.getTransformGraph() == this && edge.isViewable()) {
                    bounds = merge(bounds, edge.getLocalBounds(7));
                }
            }
        }
        if (bounds == null) {
            // A zero-size rectangle at the stored empty centre, so frame and view bounds still
            // have a position and the margins alone give them size.
            return new TSConstRect(emptyCenterX, emptyCenterY, emptyCenterX, emptyCenterY);
        }
        return bounds;
    }

    static TSRect merge(TSRect bounds, TSConstRect rect) {
        if (bounds == null) {
            // The first rectangle is copied because later merges change the collected bounds in
            // place, which would otherwise alter the rectangle an object returned.
            return new TSRect(rect);
        }
        bounds.merge(rect);
        return bounds;
    }

    /**
     * Returns the local bounds grown by the margins.
     */
    public TSConstRect getLocalFrameBounds() {
        TSConstRect bounds = getLocalBounds();
        // For example, local bounds from (0, 0) to (10, 10) with every margin 2 give a frame from
        // (−2, −2) to (12, 12).
        TSGraphTailor t = getTailor();
        return new TSConstRect(bounds.getLeft() - t.getLeftMargin(),
            bounds.getBottom() - t.getBottomMargin(), bounds.getRight() + t.getRightMargin(),
            bounds.getTop() + t.getTopMargin());
    }

    /**
     * Returns the local bounds grown by the margins, in anchor graph coordinates.
     */
    public TSConstRect getFrameBounds() {
        // The margins are added in local coordinates before mapping, so in the anchor view they
        // are scaled with the graph.
        return toAnchor(this, getLocalFrameBounds());
    }

    /**
     * Returns the bounds that show this graph in local coordinates: its frame bounds.
     */
    public TSConstRect getLocalViewBounds() {
        return getLocalFrameBounds();
    }

    /**
     * Returns the frame bounds, mapped by the transform of this child graph into the graph of
     * its parent node when <code>transformed</code> is true.
     */
    public TSConstRect getViewBounds(boolean transformed) {
        TSConstRect frame = getLocalFrameBounds();
        // Only this graph's own transform is applied, one level up into the parent node's graph,
        // not the whole chain to the anchor. A graph that is not a child graph always gets its
        // local frame.
        if (!transformed || !isChildGraph()) {
            return frame;
        }
        TSRect result = new TSRect();
        getTransform().transformRect(frame, result);
        return result;
    }

    /**
     * Returns the bounds of the objects of this graph in anchor graph coordinates.
     */
    public TSConstRect getBounds() {
        return toAnchor(this, getLocalBounds());
    }

    /**
     * Returns whether the frame of this graph touches the rectangle given in local coordinates.
     */
    public boolean locallyIntersects(double x1, double y1, double x2, double y2) {
        // Uses the frame, so a query that touches only the margins around the objects still counts
        // as a hit.
        return getLocalFrameBounds().intersects(x1, y1, x2, y2);
    }

    /**
     * Returns whether the frame of this graph touches the rectangle given in anchor graph
     * coordinates.
     */
    public boolean intersects(double x1, double y1, double x2, double y2) {
        return getFrameBounds().intersects(x1, y1, x2, y2);
    }

    /**
     * Returns the distance between the frame of this graph and the rectangle in anchor graph
     * coordinates, 0 when they touch.
     */
    public double distanceTo(double x1, double y1, double x2, double y2) {
        // Both rectangles are in anchor coordinates, so the frame is mapped with the whole
        // transform chain first.
        return TSGNode.distance(getFrameBounds(), new TSConstRect(x1, y1, x2, y2));
    }

    /**
     * Moves everything this graph draws so that the center of its bounds lands on the given
     * point.
     */
    public void setCenter(double x, double y) {
        // Uses the bounds without margins, so it is the objects' centre, not the frame's, that
        // lands on (x, y). Bounds centred at (4, 4) moved to (10, 0) give dx = 6 and dy = −4.
        TSConstRect bounds = getLocalBounds();
        double dx = x - bounds.getCenterX();
        double dy = y - bounds.getCenterY();
        for (Iterator it = nodes().iterator(); it.hasNext();) {
            ((TSDNode) it.next()).moveBy(dx, dy);
        }
        // Edges are moved through their bends only; their ends follow the nodes moved above.
        for (Iterator it = edges().iterator(); it.hasNext();) {
            ((TSDEdge) it.next()).moveBendsBy(dx, dy);
        }
        // Shifted by the same amount, so an empty graph centred at (0, 0) and moved to (5, 3) gets
        // its zero-size bounds there.
        emptyCenterX += dx;
        emptyCenterY += dy;
        // One bounds check runs after all moves, rather than one per object.
        boundsChanged();
    }

    /**
     * Tells whether the bounds of this graph follow its objects; the graph manager may turn this
     * off.
     */
    public boolean isBoundsUpdatingEnabled() {
        TSDGraphManager manager = drawingManager();
        // With no drawing manager, bounds updating is on.
        return manager == null || manager.isBoundsUpdatingEnabled();
    }

    /**
     * Checks the frame bounds of this graph; if they changed since the last check, fires a
     * drawing change event and lets the parent node of this child graph fit the new bounds.
     */
    public void updateBounds() {
        // Hide graphs never fire bounds events or refit a parent node.
        if (isHideGraph()) {
            return;
        }
        TSConstRect frame = getLocalFrameBounds();
        // Compares by geometry, so a new but equal rectangle causes no event. A call made while
        // bounds updating was off is caught up here, since the check is against the last frame
        // sent, not the last change.
        if (notifiedFrameBounds == null || !notifiedFrameBounds.equalGeometry(frame)) {
            TSConstRect oldFrame = notifiedFrameBounds;
            // Stored before the event fires, so a listener that causes updateBounds again finds no
            // change and does not fire a second time.
            notifiedFrameBounds = frame;
            fireEvent(new TSDrawingChangeEvent(TSDrawingChangeEvent.GRAPH_BOUNDS_CHANGED,
                new TSDrawingChangeEventData(this, oldFrame, frame)));
            // The parent node is refitted after the listeners have seen the new frame.
            notifyParentOnBoundsUpdate();
        }
    }

    /**
     * Lets the expanded parent node of this child graph fit its new bounds.
     */
    protected void notifyParentOnBoundsUpdate() {
        TSGraphMember parent = getParent();
        TSDGraphManager manager = drawingManager();
        // Needs an expanded drawing parent node and a drawing manager; otherwise the new bounds
        // are only reported through the event.
        if (parent instanceof TSDNode && ((TSDNode) parent).isExpanded() && manager != null) {
            TSNestingManager.getManager(manager).updateOnNestedGraphBoundsChange(
                (TSDNode) parent);
        }
    }

    /**
     * Called when something this graph draws moved or changed size.
     */
    void boundsChanged() {
        // While the manager has bounds updating off, changes are not checked at all; a later
        // updateBounds still compares against the last frame sent.
        if (isBoundsUpdatingEnabled()) {
            updateBounds();
        }
    }

    /**
     * Called when the spacing around this nested graph changed, so its expanded parent node is
     * fitted again.
     */
    void nestedViewSpacingChanged() {
        // The frame is not checked again, because the spacing belongs to the tailor, not to the
        // local bounds.
        notifyParentOnBoundsUpdate();
    }

    /**
     * Sets whether a change of the margins also becomes the original margins, which the frame goes
     * back to.
     */
    public void setUpdateOriginalMargins(boolean update) {
        // Only the flag is kept here; the tailor or other callers decide what to do with it.
        originalMarginsFrozen = !update;
    }

    /**
     * Tells whether a change of the margins also becomes the original margins.
     */
    public boolean isUpdateOriginalMargins() {
        return !originalMarginsFrozen;
    }

    /**
     * Sets whether moves and resizes of the objects of this graph are told to the listeners.
     */
    public void setGeometryChangeNotified(boolean notified) {
        geometryChangeSilenced = !notified;
    }

    /**
     * Tells whether moves and resizes of the objects of this graph are told to the listeners.
     */
    public boolean isGeometryChangeNotified() {
        return !geometryChangeSilenced;
    }

    /**
     * Tells the listeners that an object of this graph moved or changed, then updates the
     * bounds.
     */
    void geometryChanged(long type, Object source, Object oldValue, Object newValue) {
        // With notification on, drawingChanged both fires the event and updates the bounds, so the
        // bounds update is needed only in the silenced branch.
        if (isGeometryChangeNotified()) {
            drawingChanged(type, source, oldValue, newValue);
        } else {
            // Routed to the visible graph, so a change to an object kept in a hide graph checks
            // the bounds of the graph it belongs to.
            visibleGraph().boundsChanged();
        }
    }

    /**
     * Tells the listeners that an object of this graph changed, was inserted or was removed,
     * then updates the bounds.
     */
    void drawingChanged(long type, Object source, Object oldValue, Object newValue) {
        // The event is fired on this graph, even when it is a hide graph, while the bounds check
        // goes to the visible graph.
        fireEvent(new TSDrawingChangeEvent(type,
            new TSDrawingChangeEventData(source, oldValue, newValue)));
        visibleGraph().boundsChanged();
    }

    // object lists

    /**
     * Returns the nodes of this graph in a new list.
     */
    public List buildNodes(int flags) {
        // A fresh list, so callers may change it without touching the graph; the flags are not
        // read.
        return new ArrayList(nodes());
    }

    /**
     * Returns the edges of this graph; with flag 1 also the intergraph edges it draws, with
     * flag 2 also the meta edges.
     */
    public List buildEdges(int flags) {
        List candidates = new ArrayList(edges());
        TSGraphManager manager = getOwnerGraphManager();
        // Bit 1 adds the intergraph edges drawn in this graph's transform graph, without the
        // viewability check that getLocalBounds makes.
        if ((flags & 1) != 0 && manager != null) {
            for (Iterator it = manager.intergraphEdges().iterator(); it.hasNext();) {
                TSDEdge edge = (TSDEdge) it.next();
                if (edge.getTransformGraph() == this) {
                    candidates.add(edge);
                }
            }
        }
        List result = new ArrayList();
        for (Iterator it = candidates.iterator(); it.hasNext();) {
            TSDEdge edge = (TSDEdge) it.next();
            // Bit 2 keeps meta edges. With flags 0 only the graph's own non-meta edges are
            // returned; with flags 3 all candidates are kept.
            if ((flags & 2) != 0 || !edge.isMetaEdge()) {
                result.add(edge);
            }
        }
        return result;
    }

    // labels

    /**
     * Returns the labels of the nodes of this graph.
     */
    public List buildNodeLabels(int flags) {
        List result = new ArrayList();
        for (Iterator it = nodes().iterator(); it.hasNext();) {
            // Labels come in node order, which the label hit searches depend on when they walk the
            // list backwards.
            result.addAll(((TSDNode) it.next()).labels());
        }
        return result;
    }

    /**
     * Returns the labels of the connectors of the nodes of this graph.
     */
    public List buildConnectorLabels(int flags) {
        List result = new ArrayList();
        for (Iterator it = nodes().iterator(); it.hasNext();) {
            // Walks every connector of every node, so connector labels are grouped by node and
            // then by connector.
            for (Iterator c = ((TSDNode) it.next()).connectors().iterator(); c.hasNext();) {
                result.addAll(((TSConnector) c.next()).labels());
            }
        }
        return result;
    }

    /**
     * Returns the labels of the edges of this graph.
     */
    public List buildEdgeLabels(int flags) {
        List result = new ArrayList();
        for (Iterator it = edges().iterator(); it.hasNext();) {
            result.addAll(((TSDEdge) it.next()).labels());
        }
        return result;
    }

    /**
     * Returns the number of labels of the nodes of this graph.
     */
    public int numberOfNodeLabels() {
        // Builds the whole list just to count it, so each count costs a pass over the nodes.
        return buildNodeLabels(0).size();
    }

    /**
     * Returns the number of labels of the connectors of this graph.
     */
    public int numberOfConnectorLabels() {
        return buildConnectorLabels(0).size();
    }

    /**
     * Returns the number of labels of the edges of this graph.
     */
    public int numberOfEdgeLabels() {
        return buildEdgeLabels(0).size();
    }

    /**
     * Returns the number of labels of the nodes, connectors and edges of this graph.
     */
    public int numberOfLabels() {
        // Each part builds its own list, so this walks the nodes twice and the edges once.
        return numberOfNodeLabels() + numberOfConnectorLabels() + numberOfEdgeLabels();
    }

    /**
     * Returns the intergraph edges that join a node of this graph or of a graph nested in it.
     */
    public List buildAllAffectedIntergraphEdgeList() {
        List graphs = new ArrayList();
        // The list is filled by buildAllChildGraphList and this graph is then added, so an edge
        // matches when either end lies in any of them.
        buildAllChildGraphList(graphs);
        graphs.add(this);
        List result = new ArrayList();
        TSGraphManager manager = getOwnerGraphManager();
        if (manager != null) {
            for (Iterator it = manager.intergraphEdges().iterator(); it.hasNext();) {
                TSDEdge edge = (TSDEdge) it.next();
                // The check uses each end node's visibleOwnerGraph; contains is a linear scan, so
                // the cost grows with the number of intergraph edges times the number of graphs.
                if (graphs.contains(((TSDNode) edge.getSourceNode()).visibleOwnerGraph())
                    || graphs.contains(((TSDNode) edge.getTargetNode()).visibleOwnerGraph())) {
                    result.add(edge);
                }
            }
        }
        return result;
    }

    // hit searches: the rectangle is in anchor graph coordinates. When the host is one of the
    // objects found, the next object after it is returned, so repeated searches cycle through
    // overlapping objects.

    /**
     * Returns the last visible node that touches the bounds, given in anchor graph coordinates;
     * with a host node, the last before it, so that repeated calls cycle through the nodes from the
     * topmost.
     */
    public TSDNode getLastNodeTouchingBounds(TSConstRect bounds, Object host) {
        // The query is converted to local coordinates once, and every object is then tested in its
        // own graph's coordinates.
        TSConstRect local = toLocal(this, bounds);
        List hits = new ArrayList();
        for (Iterator it = nodes().iterator(); it.hasNext();) {
            TSDNode node = (TSDNode) it.next();
            // Hidden nodes are skipped. Hits are collected in node order, so the last one in that
            // order is returned first.
            if (node.isVisible() && node.locallyIntersects(local)) {
                hits.add(node);
            }
        }
        return (TSDNode) lastAfterHost(hits, host);
    }

    /**
     * Returns the last visible connector that touches the bounds, given in anchor graph
     * coordinates; with a host connector, the last before it.
     */
    public TSConnector getLastConnectorTouchingBounds(TSConstRect bounds, Object host) {
        TSConstRect local = toLocal(this, bounds);
        List hits = new ArrayList();
        for (Iterator it = nodes().iterator(); it.hasNext();) {
            for (Iterator c = ((TSDNode) it.next()).connectors().iterator(); c.hasNext();) {
                TSConnector connector = (TSConnector) c.next();
                // Connectors are collected node by node, so the cycling order follows the node
                // order, then each node's connector order.
                if (connector.isVisible() && connector.locallyIntersects(local)) {
                    hits.add(connector);
                }
            }
        }
        return (TSConnector) lastAfterHost(hits, host);
    }

    /**
     * Returns the last visible node label that touches the bounds, given in anchor graph
     * coordinates; with a host label, the last before it.
     */
    public TSLabel getLastNodeLabelTouchingBounds(TSConstRect bounds, Object host) {
        // Uses the same local conversion and backward cycling as the other searches, through
        // lastLabel.
        return lastLabel(buildNodeLabels(0), toLocal(this, bounds), host);
    }

    /**
     * Returns the last visible connector label that touches the bounds, given in anchor graph
     * coordinates; with a host label, the last before it.
     */
    public TSLabel getLastConnectorLabelTouchingBounds(TSConstRect bounds, Object host) {
        return lastLabel(buildConnectorLabels(0), toLocal(this, bounds), host);
    }

    /**
     * Returns the last visible edge label that touches the bounds, given in anchor graph
     * coordinates; with a host label, the last before it.
     */
    public TSLabel getLastEdgeLabelTouchingBounds(TSConstRect bounds, Object host) {
        return lastLabel(buildEdgeLabels(0), toLocal(this, bounds), host);
    }

    /**
     * Returns the last visible edge that touches the bounds, given in anchor graph coordinates;
     * with a host edge, the last before it.
     */
    public TSDEdge getLastEdgeTouchingBounds(TSConstRect bounds, Object host) {
        TSConstRect local = toLocal(this, bounds);
        List hits = new ArrayList();
        for (Iterator it = edges().iterator(); it.hasNext();) {
            TSDEdge edge = (TSDEdge) it.next();
            if (edge.isVisible() && edge.locallyIntersects(local)) {
                hits.add(edge);
            }
        }
        return (TSDEdge) lastAfterHost(hits, host);
    }

    /**
     * Searches the viewable intergraph edges that this graph draws.
     */
    public TSDEdge getLastIntergraphEdgeTouchingBounds(TSConstRect bounds, Object host) {
        List hits = new ArrayList();
        TSGraphManager manager = getOwnerGraphManager();
        if (manager != null) {
            for (Iterator it = manager.intergraphEdges().iterator(); it.hasNext();) {
                TSDEdge edge = (TSDEdge) it.next();
                // Unlike the other searches, the rectangle is passed in anchor coordinates to
                // edge.intersects without converting, and only viewable, visible edges drawn in
                // this graph are tested.
                if (edge.getTransformGraph() == this && edge.isVisible() && edge.isViewable()
                    && edge.intersects(bounds)) {
                    hits.add(edge);
                }
            }
        }
        return (TSDEdge) lastAfterHost(hits, host);
    }

    /**
     * Returns the last bend that touches the bounds, given in anchor graph coordinates; with a host
     * bend, the last before it.
     */
    public TSPNode getLastPathNodeTouchingBounds(TSConstRect bounds, Object host) {
        TSConstRect local = toLocal(this, bounds);
        List hits = new ArrayList();
        for (Iterator it = edges().iterator(); it.hasNext();) {
            for (Iterator b = ((TSDEdge) it.next()).bendIterator(); b.hasNext();) {
                TSPNode bend = (TSPNode) b.next();
                // Bends are tested with the four sides of the local rectangle and are not filtered
                // by visibility.
                if (bend.locallyIntersects(local.getLeft(), local.getBottom(), local.getRight(),
                    local.getTop())) {
                    hits.add(bend);
                }
            }
        }
        return (TSPNode) lastAfterHost(hits, host);
    }

    /**
     * Returns the last path segment that touches the bounds, given in anchor graph coordinates;
     * with a host segment, the last before it.
     */
    public TSPEdge getLastPathEdgeTouchingBounds(TSConstRect bounds, Object host) {
        TSConstRect local = toLocal(this, bounds);
        List hits = new ArrayList();
        for (Iterator it = edges().iterator(); it.hasNext();) {
            // Each path segment of each edge is tested, in path order, so cycling runs along the
            // edges and then along each path.
            for (Iterator p = ((TSDEdge) it.next()).pathIterator(); p.hasNext();) {
                TSPEdge pathEdge = (TSPEdge) p.next();
                if (pathEdge.locallyIntersects(local.getLeft(), local.getBottom(),
                    local.getRight(), local.getTop())) {
                    hits.add(pathEdge);
                }
            }
        }
        return (TSPEdge) lastAfterHost(hits, host);
    }

    /**
     * Shared by the three label searches; the caller has already turned the rectangle into local
     * coordinates.
     */
    static TSLabel lastLabel(List labels, TSConstRect local, Object host) {
        List hits = new ArrayList();
        for (Iterator it = labels.iterator(); it.hasNext();) {
            TSLabel label = (TSLabel) it.next();
            if (label.isVisible() && label.locallyIntersects(local.getLeft(), local.getBottom(),
                local.getRight(), local.getTop())) {
                hits.add(label);
            }
        }
        return (TSLabel) lastAfterHost(hits, host);
    }

    /**
     * Walks the hits from the last one: without a host the last hit is returned, else the hit
     * that comes right after the host, or null when the host is the first hit.
     */
    static Object lastAfterHost(List hits, Object host) {
        // Walks backwards from the end. Without a host the first hit met is taken; otherwise the
        // hit met right after the host in that backward walk is taken. For hits [A, B, C]: host
        // null gives C, host C gives B, host A gives null, and a host not among the hits also
        // gives null.
        boolean take = host == null;
        for (ListIterator it = hits.listIterator(hits.size()); it.hasPrevious();) {
            Object hit = it.previous();
            if (take) {
                return hit;
            }
            // A host that appears more than once only counts at its last match before the return,
            // since the flag is set again on each hit.
            take = hit == host;
        }
        return null;
    }

    /**
     * Makes this graph like the source graph: its margins and spacing and its transform as well.
     */
    public void copy(Object source, boolean deep) {
        // The base copy runs first, then only the tailor, the transform and the empty centre are
        // taken from a drawing source; the hide graph and the flags stay as they were.
        super.copy(source, deep);
        if (source instanceof TSDGraph) {
            TSDGraph graph = (TSDGraph) source;
            getTailor().copy(graph.getTailor());
            // The transform is cloned so the two graphs do not share one object, and a null
            // transform is copied as null.
            transform = graph.transform == null ? null
                : (TSExpTransform) graph.transform.clone();
            emptyCenterX = graph.emptyCenterX;
            emptyCenterY = graph.emptyCenterY;
        }
    }
}
