/*
 * Models a drawn edge whose route alternates path edges and bends, kept in two parallel lists
 * where path edge i runs from bend i-1 to bend i and a null bend stands for the edge's own end.
 * Each end resolves to its connector if set, else its node. The point where the edge meets an end
 * is either a stored offset from the end's center or found by casting a ray toward the first path
 * point outside it. Points live in the transform graph's local coordinates and are converted
 * through TSDGraph. Path and end changes are reported to the transform graph, but only while the
 * edge is owned.
 */
package com.ralrotro.drawing;

import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphObject;

import com.ralrotro.util.SelectionManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An edge of a drawing. Its path runs from its source to its target through its bends: path
 * nodes joined by path edges. Each end is its node or a connector on it; the edge is clipped at
 * the shape of that end, where the first or last segment of the path crosses it, unless the
 * clipping of the end was specified. The coordinates of the path are those of the transform
 * graph of the edge: its graph, or for an intergraph edge the nearest graph that holds both ends.
 */
public class TSDEdge extends TSGEdge {

    /**
     * Bends in order from source to target; bend i is the target of path edge i and the source of
     * path edge i+1.
     */
    List pathNodes;
    /**
     * Always holds one more entry than pathNodes: initGraphObject starts it with one segment, and
     * every bend added or removed adds or removes one path edge with it.
     */
    List pathEdges;
    /**
     * Labels owned by this edge, created as a SelectionManager and replaced by a fresh one when
     * copying.
     */
    List labels;
    /**
     * Null means the source end is the source node itself; end() prefers a connector over the
     * node.
     */
    TSConnector sourceConnector;
    TSConnector targetConnector;
    /**
     * Offset of the meeting point from the center of the end, used only while the clipping is
     * specified; the field keeps the same object, updated in place through set.
     */
    EdgeClipping sourceClipping;
    EdgeClipping targetClipping;
    boolean metaEdge;
    boolean buildingEdge;

    protected TSDEdge() {
    }

    /**
     * Sets the edge to the state of a new one: a straight path of one segment, with no labels,
     * connectors or fixed clippings.
     */
    protected void initGraphObject() {
        // The superclass state is set up first, then the edge-specific state is reset on top of
        // it.
        super.initGraphObject();
        pathNodes = new ArrayList();
        pathEdges = new ArrayList();
        // One path edge with null bends at both sides is a straight path running directly from
        // source end to target end.
        pathEdges.add(newPathEdge(null, null));
        labels = new SelectionManager();
        sourceConnector = null;
        targetConnector = null;
        sourceClipping = new EdgeClipping();
        targetClipping = new EdgeClipping();
        metaEdge = false;
        buildingEdge = false;
    }

    /**
     * A null source or target bend means that side of the segment is the edge's own source or
     * target end; onInsert attaches the new path edge to this edge before it is linked into
     * pathEdges.
     */
    private TSPEdge newPathEdge(TSPNode source, TSPNode target) {
        TSPEdge pathEdge = new TSPEdge();
        pathEdge.sourceBend = source;
        pathEdge.targetBend = target;
        pathEdge.onInsert(this);
        return pathEdge;
    }

    // graphs

    /**
     * Returns the graph whose local coordinates this edge uses: its graph or, for an edge between
     * graphs, the innermost graph holding both its ends.
     */
    public TSDGraph getTransformGraph() {
        // Without a TSDGraph owner there are no drawing coordinates, so null is returned and the
        // callers that convert points or update bounds skip their graph work.
        TSGraph owner = getOwnerGraph();
        if (!(owner instanceof TSDGraph)) {
            return null;
        }
        TSDGraph graph = ((TSDGraph) owner).visibleGraph();
        // Only an intergraph edge with both ends set looks further; the graph of each end node is
        // found through visibleOwnerGraph.
        if (graph.isIntergraph() && getSourceNode() != null && getTargetNode() != null) {
            TSDGraph source = ((TSDNode) getSourceNode()).visibleOwnerGraph();
            TSDGraph target = ((TSDNode) getTargetNode()).visibleOwnerGraph();
            TSGraph common = graph.getOwnerGraphManager().getCommonOwnerGraph(source, target);
            // When the common owner is not a TSDGraph (for example null), the graph of the source
            // node is used instead.
            return common instanceof TSDGraph ? (TSDGraph) common : source;
        }
        return graph;
    }

    /**
     * Returns the transform from the coordinates of this edge into those of the anchor graph,
     * or null if the edge is drawn in the anchor graph.
     */
    public TSExpTransform getLocalToAnchorGraphTransform(TSExpTransform result) {
        TSDGraph graph = getTransformGraph();
        // Only the transform graph is consulted; the result argument is not read here.
        return graph == null ? null : graph.getLocalToAnchorGraphTransform();
    }

    boolean isHidden() {
        return getOwnerGraph() instanceof TSDGraph && ((TSDGraph) getOwnerGraph()).isHideGraph();
    }

    /**
     * An edge is reachable when both its ends lie in the nesting tree of the main display
     * graph.
     */
    public boolean isReachable() {
        TSGraphManager manager = getOwnerGraphManager();
        // An edge missing either end is never reachable.
        if (!(manager instanceof TSDGraphManager) || getSourceNode() == null
            || getTargetNode() == null) {
            return false;
        }
        TSDGraph main = ((TSDGraphManager) manager).getMainDisplayGraph();
        // With no main display graph set, every edge with both ends counts as reachable.
        if (main == null) {
            return true;
        }
        TSGraph root = main.getGreatestAncestor();
        // Both ends must share the greatest ancestor of the main display graph; one end in a
        // separate nesting tree makes the edge unreachable.
        return ((TSDNode) getSourceNode()).visibleOwnerGraph().getGreatestAncestor() == root
            && ((TSDNode) getTargetNode()).visibleOwnerGraph().getGreatestAncestor() == root;
    }

    /**
     * Tells whether this edge stands for edges to nodes inside a collapsed or folder node.
     */
    public boolean isMetaEdge() {
        return metaEdge;
    }

    /**
     * Sets whether this edge stands for edges to nodes inside a collapsed or folder node.
     */
    public void setMetaEdge(boolean metaEdge) {
        this.metaEdge = metaEdge;
    }

    /**
     * Tells whether this edge is being built interactively.
     */
    public boolean isBuildingEdge() {
        return buildingEdge;
    }

    /**
     * Sets whether this edge is being built interactively.
     */
    public void isBuildingEdge(boolean building) {
        // Uses the same name as the getter but takes the new value.
        buildingEdge = building;
    }

    // ends

    /**
     * Returns the connector this edge starts at, or null if it starts at its source node itself.
     */
    public TSConnector getSourceConnector() {
        return sourceConnector;
    }

    /**
     * Returns the connector this edge ends at, or null if it ends at its target node itself.
     */
    public TSConnector getTargetConnector() {
        return targetConnector;
    }

    /**
     * Attaches the start of this edge to the connector, or to the source node itself for null.
     */
    public void setSourceConnector(TSConnector connector) {
        // Setting the same connector again does nothing, so bounds are not marked changed
        // needlessly.
        if (connector != sourceConnector) {
            sourceConnector = connector;
            endsChanged();
        }
    }

    /**
     * Attaches the end of this edge to the connector, or to the target node itself for null.
     */
    public void setTargetConnector(TSConnector connector) {
        if (connector != targetConnector) {
            targetConnector = connector;
            endsChanged();
        }
    }

    /**
     * Tells the listeners that an end of this edge moved from one connector to another.
     */
    public void fireEndConnectorChangedEvent(TSConnector oldConnector, TSConnector newConnector) {
        // Only builds and fires the event; it does not change either connector, so callers pair it
        // with setSourceConnector or setTargetConnector.
        fireEvent(new TSDrawingChangeEvent(TSDrawingChangeEvent.EDGE_END_CONNECTOR_CHANGED,
            new TSDrawingChangeEventData(this, oldConnector, newConnector)));
    }

    /**
     * Returns the node or connector at the source (true) or target end.
     */
    TSSolidGeometricObject end(boolean source) {
        // A set connector wins over the node; with no connector the node is returned, which may be
        // null for an unattached end.
        TSConnector connector = source ? sourceConnector : targetConnector;
        if (connector != null) {
            return connector;
        }
        return (TSSolidGeometricObject) (source ? getSourceNode() : getTargetNode());
    }

    static TSDGraph graphOf(TSSolidGeometricObject end) {
        return end == null ? null : end.getTransformGraph();
    }

    static TSShape shapeOf(TSSolidGeometricObject end) {
        // Anything that is not a connector is cast to TSDNode, so callers pass only non-null ends.
        return end instanceof TSConnector ? ((TSConnector) end).getShape()
            : ((TSDNode) end).getShape();
    }

    /**
     * Returns the point where this edge meets the given end, in the coordinates of the end: its
     * center moved by the clipping when the clipping is specified.
     */
    private TSConstPoint endPoint(boolean source) {
        TSSolidGeometricObject end = end(source);
        if (end == null) {
            // An end that is missing yields the origin of its own coordinates.
            return new TSPoint(0, 0);
        }
        // The center is in the end's own graph coordinates; callers convert the result to this
        // edge's coordinates. Example: a clipping offset (4, 0) on an end centered at (10, 20)
        // gives (14, 20), and after the end moves to (30, 20) it gives (34, 20).
        TSConstPoint center = end.getLocalCenter();
        EdgeClipping clipping = source ? sourceClipping : targetClipping;
        if (clipping.isSpecified()) {
            return new TSPoint(center.getX() + clipping.getX(),
                center.getY() + clipping.getY());
        }
        return center;
    }

    /**
     * Returns the center of the source end, node or connector, in local coordinates.
     */
    public TSConstPoint getLocalSourcePoint() {
        return TSDGraph.convert(graphOf(end(true)), getTransformGraph(), endPoint(true));
    }

    /**
     * Returns the center of the target end, node or connector, in local coordinates.
     */
    public TSConstPoint getLocalTargetPoint() {
        return TSDGraph.convert(graphOf(end(false)), getTransformGraph(), endPoint(false));
    }

    /**
     * Returns where this edge leaves the outline of the given end, in the coordinates of this
     * edge: the specified clipping point, or where the line from the center of the end towards
     * the first point of the path outside the end crosses the outline of the end.
     */
    private TSConstPoint clippingPoint(boolean source) {
        TSSolidGeometricObject end = end(source);
        EdgeClipping clipping = source ? sourceClipping : targetClipping;
        // A missing end or a specified clipping needs no ray: the end point already is the meeting
        // point.
        if (end == null || clipping.isSpecified()) {
            return source ? getLocalSourcePoint() : getLocalTargetPoint();
        }
        TSDGraph endGraph = graphOf(end);
        TSDGraph graph = getTransformGraph();
        // Points are collected in order moving away from this end: for the source the bends run
        // forward, and for the target each bend is inserted at index 0 so they run backward.
        // Example: target end with bends b1, b2 gives [b2, b1, source point].
        List points = new ArrayList();
        for (Iterator it = pathNodes.iterator(); it.hasNext();) {
            points.add(source ? points.size() : 0, ((TSPNode) it.next()).getLocalCenter());
        }
        // The opposite end point closes the list, so it is never empty and the scan below always
        // picks a point.
        points.add(source ? getLocalTargetPoint() : getLocalSourcePoint());
        TSConstPoint toward = null;
        // Each candidate is converted into the end's graph so locallyContains compares like
        // coordinates; the first point outside the end is taken, or the last point if every one
        // lies inside.
        for (Iterator it = points.iterator(); it.hasNext() && toward == null;) {
            TSConstPoint p = TSDGraph.convert(graph, endGraph, (TSConstPoint) it.next());
            if (!end.locallyContains(p.getX(), p.getY()) || !it.hasNext()) {
                toward = p;
            }
        }
        TSConstPoint center = end.getLocalCenter();
        TSConstSize size = end.getLocalSize();
        // The ray from the end's center toward the chosen point is intersected with the end's
        // shape, sized by the end's local size, and the hit is converted back into this edge's
        // coordinates.
        TSConstPoint clip = shapeOf(end).intersectionWithRay(toward, center.getX(),
            center.getY(), size.getWidth(), size.getHeight());
        return TSDGraph.convert(endGraph, graph, clip);
    }

    /**
     * Returns where this edge meets its source end, in local coordinates.
     */
    public TSConstPoint getLocalSourceClippingPoint() {
        return clippingPoint(true);
    }

    /**
     * Returns where this edge meets its target end, in local coordinates.
     */
    public TSConstPoint getLocalTargetClippingPoint() {
        return clippingPoint(false);
    }

    /**
     * Returns where this edge meets its source end, in anchor graph coordinates.
     */
    public TSConstPoint getSourceClippingPoint() {
        return TSDGraph.toAnchor(getTransformGraph(), getLocalSourceClippingPoint());
    }

    /**
     * Returns where this edge meets its target end, in anchor graph coordinates.
     */
    public TSConstPoint getTargetClippingPoint() {
        return TSDGraph.toAnchor(getTransformGraph(), getLocalTargetClippingPoint());
    }

    // clippings

    /**
     * Returns the clipping of the source end, which may fix where the edge meets it.
     */
    public EdgeClipping getSourceClipping() {
        return sourceClipping;
    }

    /**
     * Returns the clipping of the target end, which may fix where the edge meets it.
     */
    public EdgeClipping getTargetClipping() {
        return targetClipping;
    }

    /**
     * Gives the source end the clipping; null lets the edge meet the outline where the path crosses
     * it.
     */
    public void setSourceClipping(EdgeClipping clipping) {
        // A null clipping, per the setter's contract, unspecifies it; the end point then comes
        // from the ray again.
        sourceClipping.set(clipping);
        endsChanged();
    }

    /**
     * Gives the target end the clipping; null lets the edge meet the outline where the path crosses
     * it.
     */
    public void setTargetClipping(EdgeClipping clipping) {
        targetClipping.set(clipping);
        endsChanged();
    }

    /**
     * Fixes where this edge meets its source, given in the coordinates of this edge.
     *
     * @param calculated whether a layout placed the point
     */
    public void setLocalSourceClipping(TSConstPoint point, boolean calculated) {
        setLocalClipping(true, point, calculated);
    }

    /**
     * Fixes where this edge meets its target end, at a point in local coordinates; a calculated one
     * goes with discardCalculatedClippings.
     */
    public void setLocalTargetClipping(TSConstPoint point, boolean calculated) {
        setLocalClipping(false, point, calculated);
    }

    /**
     * Fixes where this edge meets its source end, at a point in anchor graph coordinates; a
     * calculated one goes with discardCalculatedClippings.
     */
    public void setSourceClipping(TSConstPoint point, boolean calculated) {
        // The point is first converted from anchor to local coordinates, then stored like a local
        // clipping.
        setLocalClipping(true, TSDGraph.toLocal(getTransformGraph(), point), calculated);
    }

    /**
     * Fixes where this edge meets its target end, at a point in anchor graph coordinates; a
     * calculated one goes with discardCalculatedClippings.
     */
    public void setTargetClipping(TSConstPoint point, boolean calculated) {
        setLocalClipping(false, TSDGraph.toLocal(getTransformGraph(), point), calculated);
    }

    private void setLocalClipping(boolean source, TSConstPoint point, boolean calculated) {
        TSSolidGeometricObject end = end(source);
        // Without an end there is no center to measure from, so the call is ignored and bounds are
        // left alone.
        if (end == null) {
            return;
        }
        // The local point is taken into the end's graph, then stored as an offset from the end's
        // center, so it follows the end when the end moves. Example: point (14, 20) on a center of
        // (10, 20) stores (4, 0), specified, with the given calculated flag.
        TSConstPoint p = TSDGraph.convert(getTransformGraph(), graphOf(end), point);
        TSConstPoint center = end.getLocalCenter();
        (source ? sourceClipping : targetClipping).set(p.getX() - center.getX(),
            p.getY() - center.getY(), true, calculated);
        endsChanged();
    }

    /**
     * Drops the fixed clipping of the source end if it is a calculated one.
     */
    public void discardCalculatedSourceClipping() {
        // Clippings set by hand, with calculated false, are kept; only calculated ones are reset.
        if (sourceClipping.isCalculated()) {
            sourceClipping.set(null);
            endsChanged();
        }
    }

    /**
     * Drops the fixed clipping of the target end if it is a calculated one.
     */
    public void discardCalculatedTargetClipping() {
        if (targetClipping.isCalculated()) {
            targetClipping.set(null);
            endsChanged();
        }
    }

    /**
     * Drops the fixed clippings of both ends that are calculated ones.
     */
    public void discardCalculatedClippings() {
        discardCalculatedSourceClipping();
        discardCalculatedTargetClipping();
    }

    private void endsChanged() {
        TSDGraph graph = getTransformGraph();
        // Bounds are reported only for an edge that has a transform graph and is owned; before
        // insertion onInsert reports them instead.
        if (graph != null && isOwned()) {
            graph.boundsChanged();
        }
    }

    // path

    /**
     * Returns the bends of this edge, from the source to the target.
     */
    public List pathNodes() {
        // This is the live list; changing it bypasses the linking of path edges and bends.
        return pathNodes;
    }

    /**
     * Adds the bends of this edge to the given list and returns it.
     */
    public List pathNodes(List list) {
        // Appends without clearing the given list.
        list.addAll(pathNodes);
        return list;
    }

    /**
     * Returns the segments of the path of this edge, from the source to the target.
     */
    public List pathEdges() {
        return pathEdges;
    }

    /**
     * Returns the number of bends of this edge.
     */
    public int numberOfPathNodes() {
        return pathNodes.size();
    }

    /**
     * Returns the number of segments of the path of this edge.
     */
    public int numberOfPathEdges() {
        return pathEdges.size();
    }

    /**
     * Returns an iterator over the bends, from the source to the target.
     */
    public Iterator bendIterator() {
        return pathNodes.iterator();
    }

    /**
     * Returns an iterator over the segments of the path, from the source to the target.
     */
    public Iterator pathIterator() {
        return pathEdges.iterator();
    }

    /**
     * Tells whether this edge has no bends.
     */
    public boolean isStraight() {
        return pathNodes.isEmpty();
    }

    /**
     * Returns the first segment of the path, which starts at the source.
     */
    public TSPEdge getSourceEdge() {
        // The path always has at least one path edge, so index 0 exists.
        return (TSPEdge) pathEdges.get(0);
    }

    /**
     * Returns the last segment of the path, which ends at the target.
     */
    public TSPEdge getTargetEdge() {
        return (TSPEdge) pathEdges.get(pathEdges.size() - 1);
    }

    /**
     * Returns the index of the bend, or -1 if it is not a bend of this edge.
     */
    public int getPathNodeIndex(TSPNode pathNode) {
        return pathNodes.indexOf(pathNode);
    }

    /**
     * Returns the bend at the index, or null if there is none.
     */
    public TSPNode getPathNodeAt(int index) {
        return index >= 0 && index < pathNodes.size() ? (TSPNode) pathNodes.get(index) : null;
    }

    /**
     * Returns the path edge at the index; the path edge of a bend has the index of the bend.
     */
    public TSPEdge getPathEdgeAtIndex(int index) {
        return index >= 0 && index < pathEdges.size() ? (TSPEdge) pathEdges.get(index) : null;
    }

    /**
     * Returns the bend points in anchor graph coordinates.
     */
    public List bendPoints() {
        List result = new ArrayList();
        for (Iterator it = pathNodes.iterator(); it.hasNext();) {
            result.add(((TSPNode) it.next()).getCenter());
        }
        return result;
    }

    /**
     * Returns the bend points in local coordinates.
     */
    public List localBendPoints() {
        List result = new ArrayList();
        for (Iterator it = pathNodes.iterator(); it.hasNext();) {
            result.add(((TSPNode) it.next()).getLocalCenter());
        }
        return result;
    }

    /**
     * Splits the path edge with a new bend at the given local point.
     *
     * @return the new bend, whose out-edge is the second part of the split path edge.
     */
    public TSPNode addLocalPathNode(TSPEdge pathEdge, TSConstPoint point) {
        // The new bend takes the index of the split path edge in pathNodes, and the new second
        // half goes right after it in pathEdges. Example: edges [e0, e1] with e1 split gives bends
        // [b0, new] and edges [e0, e1, second].
        int index = pathEdges.indexOf(pathEdge);
        // A path edge not in this edge is ignored and null returned.
        if (index < 0) {
            return null;
        }
        TSPNode bend = new TSPNode();
        bend.assignCenter(point.getX(), point.getY());
        bend.onInsert(this);
        // The second half starts at the new bend and inherits the old target bend; link reassigns
        // both ends anyway.
        TSPEdge second = newPathEdge(bend, pathEdge.targetBend);
        link(pathEdge, bend, second, index);
        return bend;
    }

    /**
     * Splits the segment with a new bend at the point given in anchor graph coordinates.
     */
    public TSPNode addPathNode(TSPEdge pathEdge, TSConstPoint point) {
        return addLocalPathNode(pathEdge, TSDGraph.toLocal(getTransformGraph(), point));
    }

    /**
     * Puts the bend between the path edge at the index and the given path edge after it.
     */
    private void link(TSPEdge first, TSPNode bend, TSPEdge second, int index) {
        // The following bend's in-edge is moved to the second half before first.targetBend is
        // overwritten, since that field is the only route to the following bend.
        if (first.targetBend != null) {
            first.targetBend.inEdge = second;
        }
        second.sourceBend = bend;
        second.targetBend = first.targetBend;
        first.targetBend = bend;
        bend.inEdge = first;
        bend.outEdge = second;
        pathNodes.add(index, bend);
        pathEdges.add(index + 1, second);
        // The event reports the new bend as its source, with the path edge it split as the new
        // value.
        pathChanged(TSDrawingChangeEvent.PATH_NODE_INSERTED, bend, null, first);
    }

    /**
     * Takes the bend out of the path; the path edge entering it now runs to the next point.
     *
     * @return the removed path edge that left the bend, which still knows both its ends.
     */
    public TSPEdge removePathSegment(TSPNode pathNode) {
        int index = pathNodes.indexOf(pathNode);
        if (index < 0) {
            return null;
        }
        // The in edge is stretched to reach the out edge's target, and the following bend, if any,
        // is pointed back at it; the out edge keeps its own two bends so insertPathSegment can
        // find its place again.
        TSPEdge in = pathNode.inEdge;
        TSPEdge out = pathNode.outEdge;
        in.targetBend = out.targetBend;
        if (out.targetBend != null) {
            out.targetBend.inEdge = in;
        }
        pathNodes.remove(index);
        pathEdges.remove(out);
        pathNode.onRemove(this);
        out.onRemove(this);
        // The event reports the removed bend and passes this edge as the old value.
        pathChanged(TSDrawingChangeEvent.PATH_NODE_REMOVED, pathNode, this, null);
        return out;
    }

    /**
     * Puts back a bend taken out by {@link #removePathSegment(TSPNode)}, with the path edge that
     * left it, into the path edge that now runs to the same point.
     */
    public void insertPathSegment(TSPNode pathNode, TSPEdge pathEdge) {
        // The place to reinsert is the path edge whose target bend equals that of the removed out
        // edge; for the last segment both are null, which matches the final path edge. If no path
        // edge matches, nothing is inserted.
        for (int i = 0; i < pathEdges.size(); i++) {
            TSPEdge first = (TSPEdge) pathEdges.get(i);
            if (first.targetBend == pathEdge.targetBend) {
                // Both objects are attached again before link puts them into the lists and fires
                // the insertion event.
                pathNode.onInsert(this);
                pathEdge.onInsert(this);
                link(first, pathNode, pathEdge, i);
                return;
            }
        }
    }

    /**
     * Takes the bend out of the path, joining the segments around it, and deletes it for good.
     */
    public void discard(TSPNode pathNode) {
        // A bend not in this edge gives null and nothing is discarded; otherwise listeners see a
        // removal event and then a discard event.
        TSPEdge out = removePathSegment(pathNode);
        if (out != null) {
            pathNode.onDiscard(this);
            out.onDiscard(this);
            pathChanged(TSDrawingChangeEvent.PATH_NODE_DISCARDED, pathNode, this, null);
        }
    }

    /**
     * Deletes every bend of this edge, leaving a straight path.
     */
    public void discardAllPathNodes() {
        // Iterates over a copy because discard removes each bend from pathNodes.
        for (Object bend : new ArrayList(pathNodes)) {
            discard((TSPNode) bend);
        }
    }

    /**
     * Replaces the bends by new ones at the given points, in anchor graph coordinates.
     */
    public void reroute(List points) {
        // Each point splits the current last segment, so the new bends follow the order of the
        // points. Example: points p1, p2 first give edges src→p1 and p1→target, then p1→target
        // splits into p1→p2 and p2→target.
        discardAllPathNodes();
        for (Iterator it = points.iterator(); it.hasNext();) {
            addPathNode(getTargetEdge(), (TSConstPoint) it.next());
        }
    }

    void moveBendsBy(double dx, double dy) {
        for (Iterator it = pathNodes.iterator(); it.hasNext();) {
            TSPNode bend = (TSPNode) it.next();
            // Shifts each bend in local coordinates; unlike the path edits, it fires no path event
            // and reports no bounds change.
            bend.assignCenter(bend.localCenterX + dx, bend.localCenterY + dy);
        }
    }

    private void pathChanged(long type, Object source, Object oldValue, Object newValue) {
        TSDGraph graph = getTransformGraph();
        if (graph != null && isOwned()) {
            graph.drawingChanged(type, source, oldValue, newValue);
        }
    }

    // drawn path

    /**
     * Returns the first path edge to draw: the first one that leaves the source, as bends may
     * lie inside it.
     */
    public TSPEdge getFirstDrawablePEdge() {
        // The first path edge whose target is the target end, or whose target bend lies outside
        // the source end, is returned. Example: bends b1 inside the source node and b2 outside
        // give edges e0, e1, e2; e0 ends at b1 inside, so e1 is returned.
        TSSolidGeometricObject end = end(true);
        for (Iterator it = pathEdges.iterator(); it.hasNext();) {
            TSPEdge pathEdge = (TSPEdge) it.next();
            // The last path edge always has a null target bend, so the loop returns before the
            // final null unless the path is empty.
            if (pathEdge.targetBend == null || end == null || !inside(end,
                pathEdge.getLocalTargetPoint())) {
                return pathEdge;
            }
        }
        return null;
    }

    /**
     * Returns the last path edge to draw: the last one that reaches the target from outside.
     */
    public TSPEdge getLastDrawablePEdge() {
        // The backward scan stops at the first drawable path edge, so the last one never comes
        // before it.
        TSPEdge first = getFirstDrawablePEdge();
        TSSolidGeometricObject end = end(false);
        for (int i = pathEdges.size() - 1; i >= 0; i--) {
            TSPEdge pathEdge = (TSPEdge) pathEdges.get(i);
            if (pathEdge == first) {
                return first;
            }
            // A path edge that starts at the source end, or whose source bend lies outside the
            // target end, ends the scan.
            if (pathEdge.sourceBend == null || end == null || !inside(end,
                pathEdge.getLocalSourcePoint())) {
                return pathEdge;
            }
        }
        return first;
    }

    private boolean inside(TSSolidGeometricObject end, TSConstPoint point) {
        // The point is converted into the end's graph before the containment test, as ends may lie
        // in another graph.
        TSConstPoint p = TSDGraph.convert(getTransformGraph(), graphOf(end), point);
        return end.locallyContains(p.getX(), p.getY());
    }

    /**
     * Returns the points of the drawn path, from the source clipping point through the bends
     * to the target clipping point.
     */
    List pathPoints() {
        // The list always holds at least the two clipping points, so there is at least one
        // segment.
        List points = new ArrayList();
        points.add(getLocalSourceClippingPoint());
        TSPEdge first = getFirstDrawablePEdge();
        TSPEdge last = getLastDrawablePEdge();
        boolean drawn = false;
        for (Iterator it = pathEdges.iterator(); it.hasNext();) {
            TSPEdge pathEdge = (TSPEdge) it.next();
            // Bends before the first drawable path edge lie inside the source end and are skipped;
            // the scan stops at the last drawable one, whose target is replaced by the target
            // clipping point. Example: edges e0, e1, e2 with first e1 and last e2 give [source
            // clip, b2, target clip].
            drawn = drawn || pathEdge == first;
            if (pathEdge == last) {
                break;
            }
            if (drawn) {
                points.add(pathEdge.getLocalTargetPoint());
            }
        }
        points.add(getLocalTargetClippingPoint());
        return points;
    }

    // geometry

    /**
     * Returns the bounds of the drawn path in local coordinates.
     */
    public TSConstRect getLocalBounds() {
        TSRect bounds = null;
        for (Iterator it = pathPoints().iterator(); it.hasNext();) {
            TSConstPoint p = (TSConstPoint) it.next();
            // Each point adds a zero-size rectangle, so the result spans exactly the drawn points
            // and no line width.
            bounds = TSDGraph.merge(bounds, new TSConstRect(p, p));
        }
        return bounds;
    }

    /**
     * Returns the local bounds of the path (1) and of the labels (2), as the flags ask.
     */
    TSConstRect getLocalBounds(int flags) {
        // The path bounds always start the result; label bounds are merged in only when bit 2 of
        // the flags is set.
        TSRect bounds = new TSRect(getLocalBounds());
        if ((flags & 2) != 0) {
            for (Iterator it = labels.iterator(); it.hasNext();) {
                bounds.merge(((TSLabel) it.next()).getLocalBounds());
            }
        }
        return bounds;
    }

    /**
     * Returns the bounds, in anchor graph coordinates, of the path (1) and of the labels (2), as
     * the flags ask.
     */
    public TSConstRect getBounds(int flags) {
        return TSDGraph.toAnchor(getTransformGraph(), getLocalBounds(flags));
    }

    /**
     * Returns whether a drawn segment of the path touches the rectangle given in local coordinates.
     */
    public boolean locallyIntersects(double x1, double y1, double x2, double y2) {
        TSConstRect rect = new TSConstRect(x1, y1, x2, y2);
        List points = pathPoints();
        // Consecutive drawn points form the segments; the first one touching the rectangle ends
        // the search.
        for (int i = 1; i < points.size(); i++) {
            if (TSGNode.segmentIntersects((TSConstPoint) points.get(i - 1),
                (TSConstPoint) points.get(i), rect)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whether a drawn segment of the path touches the rectangle given in local coordinates.
     */
    public boolean locallyIntersects(TSConstRect rect) {
        // Passes the rectangle's corners in the same left, bottom, right, top order that the
        // four-number form takes.
        return locallyIntersects(rect.getLeft(), rect.getBottom(), rect.getRight(),
            rect.getTop());
    }

    /**
     * Returns whether a drawn segment of the path touches the rectangle given in anchor graph
     * coordinates.
     */
    public boolean intersects(TSConstRect rect) {
        return intersects(rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop());
    }

    /**
     * Returns the distance between the drawn path and the rectangle in anchor graph coordinates, 0
     * when they touch.
     */
    public double distanceTo(double x1, double y1, double x2, double y2) {
        TSConstRect rect = new TSConstRect(x1, y1, x2, y2);
        List points = pathPoints();
        TSDGraph graph = getTransformGraph();
        double result = Double.MAX_VALUE;
        // Each segment end is converted to anchor coordinates before measuring, as the rectangle
        // is in anchor coordinates; the smallest distance over all segments is returned.
        for (int i = 1; i < points.size(); i++) {
            result = Math.min(result, TSGNode.segmentDistance(
                TSDGraph.toAnchor(graph, (TSConstPoint) points.get(i - 1)),
                TSDGraph.toAnchor(graph, (TSConstPoint) points.get(i)), rect));
        }
        return result;
    }

    /**
     * Returns whether the bounds of the path lie inside the rectangle given in anchor graph
     * coordinates.
     */
    public boolean inside(TSConstRect rect) {
        return rect.contains(getBounds());
    }

    // labels

    /**
     * Returns the labels of this edge.
     */
    public List labels() {
        return labels;
    }

    /**
     * Returns the number of labels of this edge.
     */
    public int numberOfLabels() {
        return labels.size();
    }

    /**
     * Makes a label of the kind this edge holds; subclasses make their own kind.
     */
    protected TSEdgeLabel newLabel() {
        // addLabel and addLabel(boolean) both make their labels through this method.
        return new TSEdgeLabel(this);
    }

    /**
     * Makes a label and inserts it into this edge.
     */
    public TSEdgeLabel addLabel() {
        TSEdgeLabel label = newLabel();
        insert(label);
        return label;
    }

    /**
     * Adds a new label: with true as {@link #addLabel()} does, with false a plain new label.
     */
    public TSEdgeLabel addLabel(boolean autoPlace) {
        if (autoPlace) {
            return addLabel();
        }
        TSEdgeLabel label = newLabel();
        insert(label);
        return label;
    }

    /**
     * Inserts the label into this edge and tells the listeners.
     */
    public void insert(TSEdgeLabel label) {
        // TSLabel.insertInto adds the label to the labels list and notifies listeners.
        TSLabel.insertInto(this, labels, label);
    }

    /**
     * Removes the label from this edge and tells the listeners.
     */
    public void remove(TSEdgeLabel label) {
        TSLabel.removeFrom(this, labels, label);
    }

    /**
     * Tells the listeners that the labels moved with this edge.
     */
    public void ltUpdateBoundsOfLabels() {
        ltUpdateBoundsOfLabels(true);
    }

    /**
     * Tells the listeners, when asked, that the labels moved with this edge, and updates the bounds
     * of its graph.
     */
    public void ltUpdateBoundsOfLabels(boolean notify) {
        // The transform graph may be null; the helper receives it as is.
        TSLabel.labelsMoved(getTransformGraph(), labels, notify);
    }

    /**
     * Returns the last visible label of this edge that touches the local bounds, the last before
     * the host label when one is given.
     */
    public TSLabel getLocalLastLabelTouchingBounds(TSConstRect localBounds, Object host) {
        // The search covers the labels list only, and host is passed through unchanged.
        return TSDGraph.lastLabel(labels, localBounds, host);
    }

    // insertion and copying

    /**
     * When inserted, a connector of another node at an end of this edge, as left by copying,
     * is replaced by the connector at the same place on the node of that end.
     */
    public void onInsert(TSGraphObject owner) {
        // The superclass insertion runs first, so the end nodes are in place when connectors are
        // matched against them.
        super.onInsert(owner);
        sourceConnector = matchingConnector(sourceConnector, (TSDNode) getSourceNode());
        targetConnector = matchingConnector(targetConnector, (TSDNode) getTargetNode());
        endsChanged();
    }

    private static TSConnector matchingConnector(TSConnector connector, TSDNode node) {
        // A connector already on the end node, a null connector, or a missing node keeps the
        // connector unchanged.
        if (connector == null || node == null || connector.getOwner() == node) {
            return connector;
        }
        // The match is by position: the connector at the same index in the old owner's connector
        // list is taken from the new node. Example: a copied connector at index 2 maps to index 2
        // of the end node, or to null if that node has fewer connectors.
        int index = connector.getOwner() instanceof TSDNode
            ? ((TSDNode) connector.getOwner()).connectors().indexOf(connector) : -1;
        return index >= 0 && index < node.connectors().size()
            ? (TSConnector) node.connectors().get(index) : null;
    }

    /**
     * Called when this edge is removed from its graph: the bounds of the graph that draws it are
     * updated.
     */
    public void onRemove(TSGraphObject owner) {
        // The graph is looked up before the superclass removal runs, so it is the graph the edge
        // was drawn in.
        TSDGraph graph = getTransformGraph();
        super.onRemove(owner);
        if (graph != null) {
            graph.boundsChanged();
        }
    }

    /**
     * Makes this edge like the source edge: its bends, connectors, clippings, meta edge flag and
     * copies of its labels.
     */
    public void copy(Object source, boolean deep) {
        super.copy(source, deep);
        if (source instanceof TSDEdge) {
            TSDEdge edge = (TSDEdge) source;
            // Existing bends are dropped first, then the source's bends are recreated at their
            // local centers, each appended before the target so their order is kept.
            discardAllPathNodes();
            for (Iterator it = edge.pathNodes.iterator(); it.hasNext();) {
                addLocalPathNode(getTargetEdge(), ((TSPNode) it.next()).getLocalCenter());
            }
            // Connectors are copied by reference; onInsert later swaps ones belonging to other
            // nodes for matching connectors on this edge's ends.
            sourceConnector = edge.sourceConnector;
            targetConnector = edge.targetConnector;
            sourceClipping.set(edge.sourceClipping);
            targetClipping.set(edge.targetClipping);
            metaEdge = edge.metaEdge;
            // A fresh label list is made, and each label is cloned, given this edge as owner, and
            // inserted so listeners see it.
            labels = new SelectionManager();
            for (Iterator it = edge.labels.iterator(); it.hasNext();) {
                TSEdgeLabel label = (TSEdgeLabel) ((TSEdgeLabel) it.next()).clone(deep);
                label.setOwner(this);
                insert(label);
            }
        }
    }
}
