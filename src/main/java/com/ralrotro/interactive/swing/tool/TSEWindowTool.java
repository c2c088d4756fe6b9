package com.ralrotro.interactive.swing.tool;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSBaseTransform;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.event.TSEEventContext;
import com.ralrotro.graphicaldrawing.event.TSEEventManager;
import com.ralrotro.graphicaldrawing.ui.simple.TSELabelUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.interactive.TSInteractivePreferenceTailor;
import com.ralrotro.interactive.swing.TSEHitTesting;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.tool.TSTool;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JComponent;

/**
 * The inherited tools should implement the logic for the mouse buttons, the keyboard and the graph editing. Tools
 * draw interacting objects like rubber bands, do some action
 * and operate on a canvas directly while editing a graph editor data model.
 */
public abstract class TSEWindowTool extends TSTool
{
    static final int defaultTolerance = 10;

    /** The default cursor. */
    Cursor defaultCursor;
    // the action cursor
    Cursor actionCursor;
    // the swing canvas
    TSSwingCanvas swingCanvas;
    // the inner canvas
    JComponent innerCanvas;
    // the connector hit tolerance
    private double connectorHitTolerance = 10.0D;

    // the scrolling step used in updateVisibleArea
    int scrollingStep = 10;
    // the name of the tool
    String name = getClass().getName();

    // dirty region
    TSRect dirtyRegion;

    /**
     * Tools start with an arrow default cursor and a hand action cursor; resetTool restores the
     * default one.
     */
    public TSEWindowTool() {
        defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
        actionCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    }


    /**
     * Initializes this tool.
     *
     * @see #init()
     */
    protected void activate() {
        // init runs on every activation, so overrides must tolerate repeated calls.
        init();
    }

    /**
     * Initializes this tool once it is activated on a canvas.
     */
    protected void init() {
    }

    /**
     * The class that implements this method will paint the canvas
     * by drawing interacting objects like rubber bands and
     * icons depending on the state of the tool.
     *
     * @param tsGraphics the graphics to paint on
     */
    public void paint(TSEGraphics tsGraphics) {
    }


    /**
     * Returns an object that tests for hits against
     * elements of the swing canvas.
     *
     * @return an object that tests for hits against
     *         elements of the swing canvas.
     */
    public TSEHitTesting getHitTesting() {
        return getSwingCanvas().getHitTesting();
    }

    /**
     * Searches for the <code>TSENode</code> under the target point.
     * Returns the <code>TSENode</code> located at the target point, or
     * null if there are no nodes under the target point.
     *
     * @param targetPoint The point at which to test hit.
     * @param aHost       The object that hosts the search.
     */
    public TSENode getNodeAt(TSConstPoint targetPoint, TSEObject aHost) {
        return getNodeAt(targetPoint, aHost, getGraph());
    }

    /**
     * Searches for the <code>TSENode</code> under the target point.
     * Returns the <code>TSENode</code> located at the target point, or
     * null if there are no nodes under the target point.
     *
     * @param targetPoint The point at which to test hit.
     * @param aHost       The object that hosts the search.
     * @param aGraph      the graph which will be used to find the node.
     * @return The <code>TSENode</code> at target point or null.
     */
    public TSENode getNodeAt(TSConstPoint targetPoint, TSEObject aHost,
                             TSEGraph aGraph) {
        // Both corners at the point make a zero-size box, so the node must contain the point
        // itself; no hit tolerance applies, unlike edge searches.
        return (TSENode) aGraph.getLastNodeTouchingBounds(
                new TSConstRect(targetPoint.getX(), targetPoint.getY(),
                        targetPoint.getX(), targetPoint.getY()),
                aHost);
    }

    /**
     * Gets the last node label that is located at this target point, if
     * there is one.
     *
     * @param targetPoint The point at which a node label hit is being searched
     *                    for.
     * @param aHost       The object that hosts the search.
     * @return the last node label that is located at this target point, or
     *         <code>null</code> if there is none.
     */
    public TSENodeLabel getNodeLabelAt(TSConstPoint targetPoint,
            TSEObject aHost) {
        return getNodeLabelAt(targetPoint, aHost, getGraph());
    }

    /**
     * Gets the last node label that is located at this target point, if
     * there is one.
     *
     * @param targetPoint The point at which a node label hit is being searched
     *                    for.
     * @param aHost       The object that hosts the search.
     * @param aGraph      the graph which will be used to find the node label.
     * @return the last node label that is located at this target point, or
     *         <code>null</code> if there is none.
     */
    public TSENodeLabel getNodeLabelAt(TSConstPoint targetPoint,
                                       TSEObject aHost, TSEGraph aGraph) {
        return (TSENodeLabel) aGraph.getLastNodeLabelTouchingBounds(
                new TSConstRect(targetPoint.getX(), targetPoint.getY(),
                        targetPoint.getX(), targetPoint.getY()),
                aHost);
    }

    /**
     * Searches for the <code>TSEConnector</code> under the target point.
     * Returns the <code>TSEConnector</code> located at the target point, or
     * null if there are no connectors under the target point.
     *
     * @param targetPoint The point at which to test hit.
     * @param aHost       The object that hosts the search.
     */
    public TSEConnector getConnectorAt(TSConstPoint targetPoint,
            TSEObject aHost) {
        return getConnectorAt(targetPoint, aHost, getGraph());
    }

    /**
     * Searches for the <code>TSEConnector</code> under the target point.
     * Returns the <code>TSEConnector</code> located at the target point, or
     * null if there are no connectors under the target point.
     *
     * @param targetPoint The point at which to test hit.
     * @param aHost       The object that hosts the search.
     * @param aGraph      The graph which will be used in the search.
     * @return The TSEConnector at the target point, null otherwise.
     */
    public TSEConnector getConnectorAt(TSConstPoint targetPoint,
                                       TSEObject aHost, TSEGraph aGraph) {
        return (TSEConnector) aGraph.getLastConnectorTouchingBounds(
                new TSConstRect(targetPoint.getX(), targetPoint.getY(),
                        targetPoint.getX(), targetPoint.getY()),
                aHost);
    }

    /**
     * Gets the last connector label that is located at this target point, if
     * there is one.
     *
     * @param targetPoint The point at which a connector label hit is being
     *                    searched for.
     * @param aHost       The object that hosts the search.
     * @return the last connector label that is located at this target point, or
     *         <code>null</code> if there is none.
     */
    public TSEConnectorLabel getConnectorLabelAt(TSConstPoint targetPoint,
            TSEObject aHost) {
        return getConnectorLabelAt(targetPoint, aHost, getGraph());
    }

    /**
     * Gets the last connector label that is located at this target point, if
     * there is one.
     *
     * @param targetPoint The point at which a connector label hit is being
     *                    searched for.
     * @param aHost       The object that hosts the search.
     * @param aGraph      The graph that is used in the search.
     * @return the last connector label that is located at this target point, or
     *         <code>null</code> if there is none.
     */
    public TSEConnectorLabel getConnectorLabelAt(TSConstPoint targetPoint,
                                                 TSEObject aHost, TSEGraph aGraph) {
        return (TSEConnectorLabel) aGraph.getLastConnectorLabelTouchingBounds(
                new TSConstRect(targetPoint.getX(), targetPoint.getY(),
                        targetPoint.getX(), targetPoint.getY()),
                aHost);
    }

    /**
     * Get the intergraph edge at the given target point.
     *
     * @param targetPoint The point at which the edge hit is being searched for.
     * @param aHost       The object which hosts the search.
     * @param aGraph      The graph from which to start the search.
     */
    public TSEEdge getIntergraphEdgeAt(TSConstPoint targetPoint, TSEObject aHost,
            TSEGraph aGraph) {
        // Returns early when the canvas's graph manager has no intergraph edges at all. This
        // checks the canvas's graph manager, not aGraph's.
        if (getSwingCanvas().getGraphManager().intergraphEdges().isEmpty()) {
            return null;
        }

        TSEEdge edge = null;
        // Same half-tolerance square as getObjectAt: a tolerance of 10 tests 5 units each way.
        double tolerance = new TSInteractivePreferenceTailor(
                getSwingCanvas().getPreferenceData()).getHitTolerance() / 2;
        edge = (TSEEdge) aGraph.getLastIntergraphEdgeTouchingBounds(
                new TSConstRect(targetPoint.getX() - tolerance,
                        targetPoint.getY() - tolerance,
                        targetPoint.getX() + tolerance,
                        targetPoint.getY() + tolerance),
                aHost);

        return edge;
    }

    /**
     * Searches for the <code>TSEEdge</code> under the target point.
     * Returns the <code>TSEEdge</code> located near the target point, or
     * null if there are no edges under the target point.
     *
     * @param targetPoint The point at which to test hit.
     * @param aHost       The object that hosts the search.
     */
    public TSEEdge getEdgeAt(TSConstPoint targetPoint, TSEObject aHost) {
        return getEdgeAt(targetPoint, aHost, getGraph());
    }

    /**
     * Searches for the <code>TSEEdge</code> under the target point.
     * Returns the <code>TSEEdge</code> located near the target point, or
     * null if there are no edges under the target point.
     *
     * @param targetPoint The point at which to test hit.
     * @param aHost       The object that hosts the search.
     * @param aGraph      The graph which will be used for the search.
     * @return The <code>TSEEdge</code> found at the target point.
     */
    public TSEEdge getEdgeAt(TSConstPoint targetPoint, TSEObject aHost,
                             TSEGraph aGraph) {
        TSEEdge edge = null;

        double tolerance = new TSInteractivePreferenceTailor(
                getSwingCanvas().getPreferenceData()).getHitTolerance() / 2;
        // Edges are tested against a square of half the hit tolerance around the point.
        edge = (TSEEdge) aGraph.getLastEdgeTouchingBounds(
                new TSConstRect(targetPoint.getX() - tolerance,
                        targetPoint.getY() - tolerance,
                        targetPoint.getX() + tolerance,
                        targetPoint.getY() + tolerance),
                aHost);

        return edge;
    }

    /**
     * Gets the last edge label that is located at this target point, if there
     * is one.
     *
     * @param targetPoint The point at which an edge label hit is being
     *                    searched for.
     * @param aHost       The object that hosts the search.
     * @return the last edge label that is located at this target point, or
     *         <code>null</code> if there is none.
     */
    public TSEEdgeLabel getEdgeLabelAt(TSConstPoint targetPoint,
            TSEObject aHost) {
        return getEdgeLabelAt(targetPoint, aHost, getGraph());
    }

    /**
     * Gets the last edge label that is located at this target point, if there
     * is one.
     *
     * @param targetPoint The point at which an edge label hit is being
     *                    searched for.
     * @param aHost       The object that hosts the search.
     * @param aGraph      The graph that is used in the search.
     * @return the last edge label that is located at this target point, or
     *         <code>null</code> if there is none.
     */
    public TSEEdgeLabel getEdgeLabelAt(TSConstPoint targetPoint,
            TSEObject aHost, TSEGraph aGraph) {
        return (TSEEdgeLabel) aGraph.getLastEdgeLabelTouchingBounds(
                new TSConstRect(targetPoint.getX(), targetPoint.getY(),
                        targetPoint.getX(), targetPoint.getY()),
                aHost);
    }

    /**
     * Searches for the <code>TSPNode</code> under the target point.
     * Returns the <code>TSPNode</code> located at the target point, or
     * null if there is no such node.
     *
     * @param targetPoint a <code>TSConstPoint</code> value
     * @param aHost       a <code>TSEObject</code> value
     * @return a <code>TSPNode</code> value
     */
    public TSPNode getPathNodeAt(TSConstPoint targetPoint, TSEObject aHost) {
        return getPathNodeAt(targetPoint, aHost, getGraph());
    }

    /**
     * Searches for the <code>TSPNode</code> under the target point.
     * Returns the <code>TSPNode</code> located at the target point, or
     * null if there is no such node.
     *
     * @param targetPoint a <code>TSConstPoint</code> value
     * @param aHost       a <code>TSEObject</code> value
     * @param aGraph      The graph that is used in the search.
     * @return a <code>TSPNode</code> value
     */
    public TSPNode getPathNodeAt(TSConstPoint targetPoint, TSEObject aHost,
            TSEGraph aGraph) {
        TSPNode node = null;

        // Path nodes, like nodes, use the exact point.
        node = aGraph.getLastPathNodeTouchingBounds(
                new TSConstRect(targetPoint.getX(), targetPoint.getY(),
                        targetPoint.getX(), targetPoint.getY()),
                aHost);

        return node;
    }

    /**
     * Searches for the <code>TSPEdge</code> under the target point.
     * Returns the <code>TSPEdge</code> located near the target point, or
     * null if there is no such edge.
     *
     * @param targetPoint a <code>TSConstPoint</code> value
     * @param aHost       a <code>TSEObject</code> value
     * @return a <code>TSPEdge</code> value
     */
    public TSPEdge getPathEdgeAt(TSConstPoint targetPoint, TSEObject aHost) {
        return getPathEdgeAt(targetPoint, aHost, getGraph());
    }

    /**
     * Searches for the <code>TSPEdge</code> under the target point.
     * Returns the <code>TSPEdge</code> located near the target point, or
     * null if there is no such edge.
     *
     * @param targetPoint a <code>TSConstPoint</code> value
     * @param aHost       a <code>TSEObject</code> value
     * @param aGraph      the graph which will be used to find the edge.
     * @return a <code>TSPEdge</code> value
     */
    public TSPEdge getPathEdgeAt(TSConstPoint targetPoint, TSEObject aHost,
                                 TSEGraph aGraph) {
        TSPEdge edge = null;

        double tolerance = new TSInteractivePreferenceTailor(
                getSwingCanvas().getPreferenceData()).getHitTolerance() / 2;
        // Path edges, like edges, use the half-tolerance square.
        edge = aGraph.getLastPathEdgeTouchingBounds(
                new TSConstRect(targetPoint.getX() - tolerance,
                        targetPoint.getY() - tolerance,
                        targetPoint.getX() + tolerance,
                        targetPoint.getY() + tolerance),
                aHost);

        return edge;
    }

    /**
     * Finds the closest connector to the given point. If
     * no connector is found within the connector hit tolerance, <code>null</code>
     * is returned.
     *
     * @param aNode a visual node.
     * @param aPnt  the specified point.
     * @return the closest connector to the given point,
     *         <code>null</code> - otherwise.
     */
    public TSEConnector getClosestConnector(TSENode aNode, TSConstPoint aPnt) {
        // A null node or point gives null.
        if (aNode != null && aPnt != null) {
            List connectors = aNode.connectors();
            TSEConnector allClosest = null,     // closest connector out of all of them on the given node
                    conn = null;            // single connector
            // The search starts at the hit tolerance, so a connector farther away is never chosen.
            // An empty connector list gives null.
            double tempDistance = 0,              // temp distance
                    distance = getConnectorHitTolerance(); // target distance

            // find the shortest distance to the connector and the
            // connector itself
            for (Iterator it = connectors.iterator(); it.hasNext();) {
                conn = (TSEConnector) it.next();
                tempDistance = aPnt.distance(conn.getCenterX(),
                        conn.getCenterY());

                // With <= a later connector at the same distance replaces an earlier one. Example:
                // tolerance 10 with connectors at distances 12, 4 and 4 yields the third.
                if (tempDistance <= distance) {
                    distance = tempDistance;
                    allClosest = conn;
                }
            }

            return allClosest;
        }

        return null;
    }

    /**
     * Gets the sensitivity of the connectors when dragging objects over the nodes.
     * @return the sensitivity of the connectors when dragging objects over the nodes.
     */
    public double getConnectorHitTolerance() {
        return connectorHitTolerance;
    }

    /**
     * Sets the sensitivity of the connectors when dragging objects over the nodes.
     * Values that are not positive are ignored.
     *
     * @param connectorHitTolerance The connectorHitTolerance to set.
     */
    public void setConnectorHitTolerance(double connectorHitTolerance) {
        if (connectorHitTolerance > 0.0D) {
            this.connectorHitTolerance = connectorHitTolerance;
        }
    }

    /**
     * Searches for a graph element at target point with no host.
     *
     * @param targetPoint The target point at which test hit is performed.
     */
    public TSEObject getObjectAt(TSConstPoint targetPoint) {
        return getObjectAt(targetPoint, null);
    }

    /**
     * Searches for a graph element at target point with a host.
     * <p/>
     * Passing the result of a previous search as the host returns the next
     * object at the target point, which allows looping over all objects at
     * the target point.
     */
    public TSEObject getObjectAt(TSConstPoint targetPoint, TSEObject aHost) {
        return getObjectAt(targetPoint, aHost, getGraph());
    }

    /**
     * Searches for a graph element at target point with a host, using a specific
     * graph.
     * <p/>
     * Intergraph edges and their labels are tested first, then edges and their
     * labels, then connectors, node labels and nodes. Passing the result of a
     * previous search as the host returns the next object at the target point.
     * If nested graph editing is enabled, expanded nodes are searched
     * recursively.
     */
    public TSEObject getObjectAt(TSConstPoint targetPoint, TSEObject aHost,
            TSEGraph aGraph) {
        TSEObject obj = null;
        TSENode node = null;
        TSEEdge edge = null;
        TSEConnector connector = null;
        // True only when no host is given, so the first hit is taken. Otherwise it becomes true
        // just after the host itself is passed, so the hit after the host is returned. Example:
        // hits A, B, C in search order with host B give C. If the host is the last hit, nothing
        // follows and null results, so callers start over with a null host.
        boolean nodePriority = aHost == null;
        TSRect localWorld = new TSRect(targetPoint.getX(), targetPoint.getY(),
                targetPoint.getX(), targetPoint.getY());

        // localWorld is the point mapped into aGraph's local coordinates and is used for labels,
        // connectors and nodes. bounds stays in the caller's coordinates until the intergraph pass
        // is done.
        aGraph.inverseExpandedTransformRect(localWorld);

        // Half the preferred hit tolerance on each side gives a square as wide as the tolerance. A
        // tolerance of 10 tests 5 units around the point.
        double tolerance = new TSInteractivePreferenceTailor(
                getSwingCanvas().getPreferenceData()).getHitTolerance() / 2;
        TSRect bounds = new TSRect(targetPoint.getX() - tolerance,
                targetPoint.getY() - tolerance, targetPoint.getX() + tolerance,
                targetPoint.getY() + tolerance);

        // Intergraph edges are tested against the unconverted square. Only those whose transform
        // graph is aGraph count, so an intergraph edge is found from the graph it is drawn in.
        if (aGraph.getOwnerGraphManager().queryIntergraph() != null) {
            List list = aGraph.getOwnerGraphManager().intergraphEdges();

            // Lists are walked from the end, so later elements are tested first, matching the
            // "last touching" searches used by the other hit methods.
            for (ListIterator edgeIter = list.listIterator(list.size()); edgeIter.hasPrevious();) {
                TSEEdge iEdge = (TSEEdge) edgeIter.previous();

                if (iEdge.getTransformGraph() == aGraph) {
                    // labels
                    if (obj == null) {
                        obj = (TSEObject) iEdge.getLocalLastLabelTouchingBounds(localWorld, aHost);
                    }

                    // edge
                    if (obj == null && edge == null && iEdge.isVisible()
                            && iEdge.isViewable() && iEdge.intersects(bounds)) {
                        if (nodePriority) {
                            edge = iEdge;
                        }

                        // Reset on every hit, so only the hit directly after the host can be
                        // recorded.
                        nodePriority = iEdge.equals(aHost);
                    }
                }
            }

            if (obj == null) {
                obj = edge;
            }

            // Cleared so the loop below can still record a regular edge; obj already holds any
            // intergraph hit.
            edge = null;
        }

        if (obj == null) {
            ListIterator edgeIter = aGraph.edges().listIterator(aGraph.edges().size());

            // Converted only now, because the intergraph pass above needed the unconverted square.
            aGraph.inverseExpandedTransformRect(bounds);

            while (edgeIter.hasPrevious()) {
                TSEEdge iEdge = (TSEEdge) edgeIter.previous();

                // labels
                if (obj == null) {
                    obj = (TSEObject) iEdge.getLocalLastLabelTouchingBounds(localWorld, aHost);
                }

                // edge
                if (obj == null && edge == null && iEdge.locallyIntersects(bounds)) {
                    if (nodePriority) {
                        edge = iEdge;
                    }

                    nodePriority = iEdge.equals(aHost);
                }
            }

            if (obj == null) {
                obj = edge;
            }
        }

        if (obj == null) {
            // nodes and their connectors
            ListIterator nodeIter = aGraph.nodes().listIterator(aGraph.nodes().size());

            while (nodeIter.hasPrevious()) {
                TSENode iNode = (TSENode) nodeIter.previous();

                // connectors
                if (obj == null) {
                    // A node's connectors and their labels are tested before the node's own labels
                    // and body, so a connector on a node wins over the node.
                    ListIterator conIter = iNode.connectors().listIterator(iNode.connectors().size());

                    while (conIter.hasPrevious()) {
                        TSEConnector iConnector = (TSEConnector) conIter.previous();

                        // labels
                        if (obj == null) {
                            obj = (TSEObject) iConnector.getLocalLastLabelTouchingBounds(localWorld, aHost);
                        }

                        // connector
                        if (obj == null && connector == null && iConnector.isVisible()
                                && iConnector.locallyIntersects(localWorld)) {
                            if (nodePriority) {
                                connector = iConnector;
                            }

                            nodePriority = iConnector.equals(aHost);
                        }
                    }

                    // labels
                    if (obj == null) {
                        obj = (TSEObject) iNode.getLocalLastLabelTouchingBounds(localWorld, aHost);
                    }

                    if (obj == null) {
                        obj = connector;
                    }

                    // node
                    if (obj == null && iNode.isVisible() && iNode.locallyIntersects(localWorld)) {
                        if (nodePriority) {
                            node = iNode;
                        }

                        nodePriority = iNode.equals(aHost);
                    }

                    if (obj == null) {
                        obj = node;
                    }

                    // Reached only once a node has been recorded, so this ends the node loop.
                    if (getSwingCanvas().isNestedGraphEditingEnabled() && node != null) {
                        if (node.isExpanded()) {
                            // The recursive call maps targetPoint into the nested graph's
                            // coordinates itself, so the original point is passed.
                            TSEObject hitObject = getObjectAt(targetPoint, aHost,
                                    (TSEGraph) TSNestingManager.getNestedGraph(node));

                            if (hitObject != null) {
                                return hitObject;
                            } else if (!node.intersectsNodeFrame(targetPoint)) {
                                return null;
                            }
                        }

                        return obj;
                    }
                }
            }
        }

        return obj;
    }

    /**
     * Gets the id of the grapple at the provided point in world coordinates,
     * or 0 if there is no grapple there.
     *
     * @param targetPoint The point in world coordinates
     * @return the grapple id, or 0 if none is found
     */
    public int getGrappleAt(TSConstPoint targetPoint) {
        // Searches only the canvas graph and requires a canvas to be set.
        return swingCanvas.getHitTesting().getGrappleAt(
                targetPoint, swingCanvas.getGraph(), true);
    }

    /**
     * Gets the element that owns the grapple at the provided point in world
     * coordinates, or <CODE>null</CODE> if a grapple is not found at that
     * location.
     *
     * @param targetPoint The point in world coordinates
     * @return the element that owns the grapple, or <CODE>null</CODE> if
     *         none is found
     */
    public TSESolidObject getOwnerOfGrappleAt(TSConstPoint targetPoint) {
        // Grapples are tested in device pixels: the point becomes a 1x1 device rectangle.
        TSEGraphManager manager = swingCanvas.getGraphManager();
        int dx = swingCanvas.transform.xToDevice(targetPoint.getX());
        int dy = swingCanvas.transform.yToDevice(targetPoint.getY());
        Rectangle rect = new Rectangle(dx, dy, 1, 1);

        // Selected nodes are checked first, then selected edge labels, node labels and connector
        // labels. The first owner with a grapple under the point wins.
        if (manager.hasSelectedNodes()) {
            Iterator iter = manager.selectedNodes().iterator();
            TSENode node;
            TSENodeUI nodeUI;
            TSExpTransform transform;

            while (iter.hasNext()) {
                node = (TSENode) iter.next();
                nodeUI = (TSENodeUI) node.getUI();
                // The canvas transform composed with the owner graph's local-to-anchor transform
                // places the node's grapples in the same device space as rect. Objects whose
                // transform is null are skipped.
                transform = ((TSDGraph)
                        nodeUI.getOwnerNode().getOwnerGraph()).
                        getLocalToAnchorGraphTransform();

                if (transform != null &&
                        nodeUI.getGrappleTouchingBounds(
                                rect,
                                TSTransform.compose(
                                swingCanvas.getTransform(),
                                transform)) !=
                        0) {
                    return node;
                }
            }
        }

        // The same true argument goes to both the check and the query, so both see the same set of
        // labels.
        if (swingCanvas.getGraphManager().
                hasSelectedEdgeLabels(true)) {
            Iterator iter =
                    swingCanvas.getGraphManager().
                    selectedEdgeLabels(true).iterator();
            TSEEdgeLabel label;
            TSELabelUI labelUI;
            TSExpTransform transform;

            while (iter.hasNext()) {
                label = (TSEEdgeLabel) iter.next();
                labelUI = (TSELabelUI) label.getUI();
                // Edge labels take their transform from the transform graph rather than the owner
                // graph, as intergraph edges do in addDirtyRegion.
                transform =
                        labelUI.getOwnerLabel().
                        getTransformGraph().
                        getLocalToAnchorGraphTransform();

                if (transform != null &&
                        labelUI.getGrappleTouchingBounds(
                                rect,
                                TSTransform.compose(
                                swingCanvas.getTransform(),
                                transform)) !=
                        0) {
                    return label;
                }
            }
        }

        if (swingCanvas.getGraphManager().
                hasSelectedNodeLabels()) {
            Iterator iter =
                    swingCanvas.getGraphManager().
                    selectedNodeLabels().iterator();
            TSENodeLabel label;
            TSELabelUI labelUI;
            TSExpTransform transform;

            while (iter.hasNext()) {
                label = (TSENodeLabel) iter.next();
                labelUI = (TSELabelUI) label.getUI();
                transform = ((TSDGraph)
                        labelUI.getOwnerLabel().getOwnerGraph()).
                        getLocalToAnchorGraphTransform();

                if (transform != null &&
                        labelUI.getGrappleTouchingBounds(
                                rect,
                                TSTransform.compose(
                                swingCanvas.getTransform(),
                                transform)) !=
                        0) {
                    return label;
                }
            }
        }

        if (swingCanvas.getGraphManager().
                hasSelectedConnectorLabels()) {
            Iterator iter =
                    swingCanvas.getGraphManager().
                    selectedConnectorLabels().iterator();
            TSEConnectorLabel label;
            TSELabelUI labelUI;
            TSExpTransform transform;

            while (iter.hasNext()) {
                label = (TSEConnectorLabel) iter.next();
                labelUI = (TSELabelUI) label.getUI();
                transform = ((TSDGraph)
                        labelUI.getOwnerLabel().getOwnerGraph()).
                        getLocalToAnchorGraphTransform();

                if (transform != null &&
                        labelUI.getGrappleTouchingBounds(
                                rect,
                                TSTransform.compose(
                                swingCanvas.getTransform(),
                                transform)) !=
                        0) {
                    return label;
                }
            }
        }

        return null;
    }

    /**
     * Gets the resize mode for the given type. Supported types are
     * returned unchanged, any other type yields 0.
     *
     * @param cursorType the type of the cursor
     * @return The resize mode, or 0 if the type is not supported.
     */
    public int getResizeMode(int cursorType) {
        int resizeMode = 0;
        switch (cursorType) {
            case 1:
                resizeMode = 1;
                break;
            case 2:
                resizeMode = 2;
                break;
            case 4:
                resizeMode = 4;
                break;
            case 5:
                resizeMode = 5;
                break;
            case 6:
                resizeMode = 6;
                break;
            case 8:
                resizeMode = 8;
                break;
            case 9:
                resizeMode = 9;
                break;
            case 10:
                resizeMode = 10;
                break;
            default:
                break;
        }

        return resizeMode;
    }

    /**
     * Sets the specified cursor on the inner canvas.
     *
     * @param cursor The <code>Cursor</code> object  to use
     */
    public void setCursor(Cursor cursor) {
        // Without a canvas the call does nothing.
        if (swingCanvas != null) {
            swingCanvas.setCursorOnInnerCanvas(cursor);
        }
    }

    /**
     * Updates visible area.
     *
     * @param point Point that should become visible.
     * @param flag  Passed on to the scroll operation of the canvas.
     * @return true if visible area was updated, false otherwise.
     * @see #scrollingStep
     */
    public boolean updateVisibleArea(TSConstPoint point, boolean flag) {
        TSTransform transform = swingCanvas.transform;
        // Points already inside the visible world bounds cause no scrolling. A canvas must be set.
        if (transform.getWorldBounds().contains(point)) {
            return false;
        }

        int dx = 0;
        int dy = 0;

        // The scroll amount is a fifth of the device-pixel distance past the edge, but never less
        // than scrollingStep. Example: a point 300 pixels left of the view scrolls by -60; one 20
        // pixels away scrolls by -10.
        TSConstRect viewRect = transform.getWorldBounds();
        if (point.getX() < viewRect.getLeft()) {
            dx = -Math.max(transform.widthToDevice(viewRect.getLeft() - point.getX()) / 5, scrollingStep);
        } else if (point.getX() > viewRect.getRight()) {
            dx = Math.max(transform.widthToDevice(point.getX() - viewRect.getRight()) / 5, scrollingStep);
        }

        // Bottom is the lower world y, so a point below the view gives a positive dy and one above
        // the top gives a negative dy. The x axis uses the opposite sign pattern.
        if (point.getY() < viewRect.getBottom()) {
            dy = Math.max(transform.heightToDevice(viewRect.getBottom() - point.getY()) / 5, scrollingStep);
        } else if (point.getY() > viewRect.getTop()) {
            dy = -Math.max(transform.heightToDevice(point.getY() - viewRect.getTop()) / 5, scrollingStep);
        }

        // scroll by device pixel amounts
        swingCanvas.scrollBy(dx, dy, flag);

        // if scrolling was performed, return true
        return true;
    }

    /**
     * Adds the given bounds to the current dirty region.
     *
     * @param rect The bounds to add to the current dirty region.
     */
    public void addDirtyRegion(TSConstRect rect) {
        // Null or off-screen rectangles are dropped, so changes outside the visible world bounds
        // never enlarge the region.
        if ((rect != null) &&
                rect.intersects(getSwingCanvas().getTransform().getWorldBounds())) {
            if (dirtyRegion == null) {
                // The first accepted rectangle starts a new region; later ones merge into it.
                dirtyRegion = new TSRect(rect);
            } else {
                dirtyRegion.merge(rect);
            }
        }
    }

    /**
     * Adds the given graph object's area to the dirty
     * region.<p>
     *
     * @param aGraphObject The graph object whose area to add to the
     *                     current dirty region.
     */
    public void addDirtyRegion(TSEObject aGraphObject) {
        TSDGraph aGraph = null;
        Object supergraphObject = null;

        // aGraphObject must be non-null. An object without an owner graph is measured in the
        // canvas graph.
        if (aGraphObject.getOwnerGraph() != null) {
            // The graph object may belong to a nested graph rather
            // than to the top-level graph.
            aGraph = (TSDGraph) aGraphObject.getOwnerGraph();

            // In an intergraph the object is the edge or is owned by one, such as a label. Either
            // way the edge decides visibility and coordinates, and the cast fails if the owner is
            // not a TSEEdge.
            if (aGraph.isIntergraph()) {
                TSEEdge iEdge = null;

                if (aGraphObject instanceof TSEEdge) {
                    iEdge = (TSEEdge) aGraphObject;
                } else {
                    iEdge = (TSEEdge) aGraphObject.getOwner();
                }

                // Hidden intergraph edges add nothing.
                if (!iEdge.isViewable())
                // no further processing; this edge is hidden
                {
                    return;
                } else // get the intergraph edge's transform graph
                {
                    aGraph = (TSEGraph) iEdge.getTransformGraph();
                }
            } else if (aGraph.isHideGraph()) {
                // retrieve the actual from graph for our hide-graph
                aGraph = aGraph.hideFromGraph();
            }
        } else {
            aGraph = getGraph();
        }

        if (aGraph != null) {
            TSExpTransform localToGraphTransform =
                    aGraph.getLocalToAnchorGraphTransform();

            // Without a local-to-anchor transform the region cannot be placed on the canvas, so
            // nothing is added.
            if (localToGraphTransform != null) {

                // coordinate translations need to
                // consider UI chain
                addDirtyRegion(
                        aGraphObject.getUI().getInvalidRegion(
                                getSwingCanvas().getTransform(),
                                localToGraphTransform));
            }
        }
    }

    /**
     * Adds the given collection of <code>TSConstRect</code> and/or
     * <code>TSEObject</code> instances to the dirty region.<p>
     *
     * @param aCollection The collection of <code>TSConstRect</code> and/or
     *                    <code>TSEObject</code> instances whose area to add
     *                    to the the current dirty region.
     */
    public void addDirtyRegion(List aCollection) {
        // Elements that are neither TSConstRect nor TSEObject, including null, are skipped.
        if (!aCollection.isEmpty()) {
            Iterator iter = aCollection.iterator();
            Object iObj = null;

            while (iter.hasNext()) {
                iObj = iter.next();

                if (iObj instanceof TSConstRect) {
                    addDirtyRegion((TSConstRect) iObj);
                } else if (iObj instanceof TSEObject) {
                    addDirtyRegion((TSEObject) iObj);
                }
            }
        }
    }

    /**
     * Adds the given <code>TSConstPoint</code> location to the dirty region.
     *
     * @param aPoint The point whose location to add to the current dirty region.
     */
    public void addDirtyRegion(TSConstPoint aPoint) {
        // Delegate to the addDirtyRegion method below.
        addDirtyRegion(aPoint, 0.0D);
    }


    /**
     * Adds the given offset <code>TSConstPoint</code> location to the dirty
     * region.<p>
     * This means the given point's location is not an exact point on the
     * resulting dirty region, but rather the center of the area that is
     * added to the dirty region.
     *
     * @param aPoint   The point whose location to add to the current dirty
     *                 region.
     * @param anOffset The offset to apply to the given point's coordinates
     *                 in all four directions (left, right, top, bottom).
     */
    public void addDirtyRegion(TSConstPoint aPoint, double anOffset) {
        // A null point is ignored. Unlike the rectangle variant, points outside the visible area
        // are not filtered.
        if (aPoint != null) {
            double regionX = aPoint.getX();
            double regionY = aPoint.getY();

            if (dirtyRegion == null) {
                dirtyRegion = new TSRect(regionX - anOffset,
                        regionY - anOffset,
                        regionX + anOffset,
                        regionY + anOffset);
            } else {
                // Edges only move outward, so the region never shrinks. Example: x range 0..10
                // with point x 15 and offset 2 moves the right edge to 17.
                if (regionX - anOffset < dirtyRegion.getLeft()) {
                    dirtyRegion.setLeft(regionX - anOffset);
                } else if (regionX + anOffset > dirtyRegion.getRight()) {
                    dirtyRegion.setRight(regionX + anOffset);
                }

                if (regionY - anOffset < dirtyRegion.getBottom()) {
                    dirtyRegion.setBottom(regionY - anOffset);
                } else if (regionY + anOffset > dirtyRegion.getTop()) {
                    dirtyRegion.setTop(regionY + anOffset);
                }
            }
        }
    }

    /**
     * Gets the current dirty region.<p>
     *
     * @return the current dirty region.
     */
    public TSRect getDirtyRegion() {
        return dirtyRegion;
    }

    /**
     * Sets the current dirty region.<p>
     *
     * @param aDirtyRegion The dirty region to set.
     */
    public void setDirtyRegion(TSRect aDirtyRegion) {
        this.dirtyRegion = aDirtyRegion;
    }

    /**
     * Convenience method for painting the current dirty region. The
     * range of the dirty region is expanded a little  to avoid possible
     * rendering artifacts at the boundaries of the region. Without a dirty
     * region the whole canvas is repainted.
     *
     * @param shouldClear Specifying if the dirty region should be cleared
     *                    after the paint operation.
     */
    public void paintDirtyRegion(boolean shouldClear) {
        if (dirtyRegion != null) {
            // Repaint the dirty region on the inner canvas.
            TSBaseTransform transform = swingCanvas.transform;

            // The device rectangle starts at the region's top, the lower device y, and is padded 5
            // pixels on each side. Example: a 100x40 pixel region repaints 110x50, shifted 5
            // pixels up and left.
            swingCanvas.getInnerCanvas().repaint(
                    transform.xToDevice(dirtyRegion.getLeft()) - 5,
                    transform.yToDevice(dirtyRegion.getTop()) - 5,
                    transform.widthToDevice(dirtyRegion.getWidth()) + 10,
                    transform.heightToDevice(dirtyRegion.getHeight()) + 10);

            // Keeping the region lets later calls add to it or repaint it again.
            if (shouldClear) {
                dirtyRegion = null;
            }
        } else {
            getSwingCanvas().fastRepaint();
        }
    }

    /**
     * Method used to cancel the current action.
     */
    public void cancelAction() {
    }

    /**
     * Method used to finalize the tool. Stops the mouse input of input tools
     * and returns to the parent tool of child tools.
     */
    public void finalizeTool() {
        // Mouse input stops before a child tool hands control back, so the parent tool starts with
        // this tool's input already ended.
        if (this instanceof TSEWindowInputTool) {
            ((TSEWindowInputTool) (this)).stopMouseInput();
        }

        if (this instanceof TSChildTool) {
            // Requires a canvas to be set.
            swingCanvas.getToolManager().setTool(((TSChildTool) this).getParentTool());
        }
    }


    /**
     * Method used to reset the tool. It is called when the tool should be reset to
     * its default settings.
     */
    public void resetTool() {
        setCursor(defaultCursor);
    }


    /**
     * Method used to set the tool.
     *
     * @param newTool tool
     */
    public void setTool(TSEWindowTool newTool) {
        // setTool and setToChildTool do the same thing: both replace the tool in the canvas's tool
        // manager.
        setToChildTool(newTool);
    }

    /**
     * Method used to set a new tool from within the current tool.
     *
     * @param newTool the new tool.
     */
    public void setToChildTool(TSEWindowTool newTool) {
        swingCanvas.getToolManager().setTool(newTool);
    }

    /**
     * Gets the action cursor for this tool.
     */
    public Cursor getActionCursor() {
        return actionCursor;
    }

    /**
     * Sets the action cursor for this tool.
     */
    public void setActionCursor(Cursor c) {
        actionCursor = c;
    }

    /**
     * The tool can permits two cursors: one for action and one for default,
     * this is the default.
     *
     * @return Cursor
     */
    public Cursor getDefaultCursor() {
        return defaultCursor;
    }

    /**
     * The tool can permits two cursors: one for action and one for default,
     * this is the default.
     */
    public void setDefaultCursor(Cursor defaultCursor) {
        this.defaultCursor = defaultCursor;
    }

    /**
     * Gets the scrolling step. This value is used in updateVisibleArea().
     *
     * @return The scrolling step.
     * @see #updateVisibleArea
     */
    public int getScrollingStep() {
        return scrollingStep;
    }

    /**
     * Sets the scrolling step. This value is used in updateVisibleArea().
     *
     * @param scrollingStep the scrolling step.
     * @see #updateVisibleArea
     */
    public void setScrollingStep(int scrollingStep) {
        // Not validated; the value is the minimum scroll per call, in device pixels.
        this.scrollingStep = scrollingStep;
    }

    /**
     * A shortcut method to get the graph related to this canvas.
     */
    protected TSEGraph getGraph() {
        return swingCanvas.getGraph();
    }

    /**
     * Returns canvas which should be used by the tool for displaying
     * feedback.
     *
     * @return the canvas
     */
    protected JComponent getCanvas() {
        return getInnerCanvas();
    }

    /**
     * Returns inner canvas.
     *
     * @return the inner canvas
     */
    protected JComponent getInnerCanvas() {
        return innerCanvas;
    }


    /**
     * Detects the event manager which this
     * tool fires its events onto.
     *
     * @return The event manager fired onto.
     */
    public TSEEventManager getEventManager() {
        // The cast requires the graph manager's event manager to be a TSEEventManager.
        return (TSEEventManager) getSwingCanvas().getGraphManager().getEventManager();
    }

    /**
     * Same as getSwingCanvas().
     *
     * @return the TSSwingCanvas attached to the tool
     */
    public TSSwingCanvas getGraphWindow() {
        return getSwingCanvas();
    }


    /**
     * This method returns the TSSwingCanvas attached to the tool.
     *
     * @return the TSSwingCanvas attached to the tool
     */
    public TSSwingCanvas getSwingCanvas() {
        return swingCanvas;
    }

    /**
     * Same as setSwingCanvas().
     *
     * @param tgw the canvas which will be attached to the tool.
     */
    public void setGraphWindow(TSSwingCanvas tgw) {
        setSwingCanvas(tgw);
    }

    /**
     * Sets the canvas which will be attached to the tool.
     *
     * @param swingCanvas the canvas which will be attached to the tool
     */
    public void setSwingCanvas(TSSwingCanvas swingCanvas) {
        this.swingCanvas = swingCanvas;
        // The inner canvas is read once here. A null canvas throws NullPointerException.
        innerCanvas = swingCanvas.getInnerCanvas();
    }

    /**
     * Change the name of the tool.
     *
     * @param newName New name for the tool.
     */
    public void setName(String newName) {
        name = newName;
    }

    /**
     * Returns the name of the tool.
     * By default it is the fully qualified name of the class.
     *
     * @return The name of the tool.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the event context for the mouse events, by default 0 is returned.
     * @return the event context.
     */
    public int getEventContext() {
        return TSEEventContext.NO_CONTEXT;
    }
}
