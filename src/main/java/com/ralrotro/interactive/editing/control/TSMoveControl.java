/*
 * Moves a selection of drawing objects (nodes, connectors, path nodes, and edge, node and
 * connector labels) through one drag gesture, driven by a small state machine. init computes what
 * to drag while DONE or IDLE. onStartAt stores start positions and enters DRAGGING. onDragTo
 * repositions the objects, and onDropAt or onCancel ends the drag. Each drag step places every
 * dragged object at its stored initial position, kept in the object's utility object, plus the
 * pointer offset from the start point; on drop the same pass runs in committing mode, firing a
 * drawing change event per object and applying the move only when the graph accepts it. After
 * ABORTED, reset or onDropAt must bring the state back to DONE before init runs again.
 */
package com.ralrotro.interactive.editing.control;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSNoDuplicateList;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class contains data and behavior to move objects such as nodes, labels,
 * edges, or path nodes on screen.
 */
public class TSMoveControl
{
    /**
     * Constant specifying that the object is idle.
     */
    public static final int IDLE = 100;
    /**
     * Constant specifying that the object is dragging.
     */
    public static final int DRAGGING = 200;
    /**
     * Constant specifying that the object has been dragged.
     */
    public static final int DONE = 300;
    /**
     * Constant specifying that the object was aborted while dragging.
     */
    public static final int ABORTED = 400;
    /**
     * Holds all nodes that are to be dragged.
     */
    List draggedNodes;
    /**
     * Holds all connectors that are to be dragged.
     */
    List draggedConnectors;
    /**
     * Holds all edges that are to be dragged.
     */
    List draggedEdges;
    /**
     * Holds all path nodes that are to be dragged.
     */
    List draggedPathNodes;
    /**
     * Holds all edge labels that are to be dragged.
     */
    List draggedEdgeLabels;
    /**
     * Holds all node labels that are to be dragged.
     */
    List draggedNodeLabels;
    /**
     * Holds all connector labels that are to be dragged.
     */
    List draggedConnectorLabels;
    /**
     * Holds additional path nodes that are to be dragged.
     */
    List draggedBends;
    /**
     * Holds all user-selected nodes.
     */
    List selectedNodes;
    /**
     * Holds all user-selected connectors.
     */
    List selectedConnectors;
    /**
     * Holds all user-selected path nodes.
     */
    List selectedBends;
    /**
     * Holds all user-selected edge labels.
     */
    List selectedEdgeLabels;
    /**
     * Holds all user-selected node labels.
     */
    List selectedNodeLabels;
    /**
     * Holds all user-selected connector labels.
     */
    List selectedConnectorLabels;
    /**
     * Holds all graphs that are to be updated.
     */
    List scopeGraphs;
    /**
     * The point where the dragging begins.
     */
    TSPoint startPoint;
    /**
     * The point where the dragging is currently at.
     */
    TSPoint currentPoint;
    /**
     * Holds the state reflecting if dragging takes place.
     */
    int state = DONE;
    /**
     * Set to <code>true</code> when the move is committed on drop; changes are
     * then applied through drawing change events.
     */
    boolean committing;
    /**
     * Set to <code>true</code> if any object is moved.
     */
    boolean somethingMoved;

    /**
     * Constructor.
     */
    public TSMoveControl()
    {
        // The selection lists are created once; within this class they are only cleared and
        // refilled by init and onDropAt, never replaced.
        this.selectedNodes = new Vector();
        this.selectedConnectors = new Vector();
        this.selectedBends = new Vector();
        this.selectedEdgeLabels = new Vector();
        this.selectedNodeLabels = new Vector();
        this.selectedConnectorLabels = new Vector();

        // The dragged lists are also created once and reused; draggedEdges alone is a
        // TSNoDuplicateList rather than a Vector, and several passes in computeDraggedObjects can
        // hand the same edge to its add method.
        this.draggedNodes = new Vector();
        this.draggedConnectors = new Vector();
        this.draggedEdges = new TSNoDuplicateList();
        this.draggedPathNodes = new Vector();
        this.draggedEdgeLabels = new Vector();
        this.draggedNodeLabels = new Vector();
        this.draggedConnectorLabels = new Vector();
        this.draggedBends = new Vector();
    }

    /**
     * Initializes the move control with the graphs and the selected objects,
     * computes the objects to drag and sets the state to <code>IDLE</code>.
     * Does nothing unless the state is <code>DONE</code> or <code>IDLE</code>
     * and the graphs are not <code>null</code>.
     *
     * @param scopeGraphs       The graphs to update.
     * @param selectedNodes     The nodes selected for dragging.
     * @param selectedConnectors        The <code>TSConnector</code> objects
     *        selected for dragging.
     * @param selectedBends     The <code>TSPNode</code> objects selected
     *        for dragging.
     * @param selectedEdgeLabels        The edge labels selected for dragging.
     * @param selectedNodeLabels        The node labels selected for dragging.
     * @param selectedConnectorLabels   The <code>TSConnectorLabel</code> objects
     *        selected for dragging.
     */
    public void init(List scopeGraphs,
                     List selectedNodes,
                     List selectedConnectors,
                     List selectedBends,
                     List selectedEdgeLabels,
                     List selectedNodeLabels,
                     List selectedConnectorLabels)
    {
        // init is refused while DRAGGING or ABORTED, so a new selection can't replace the lists
        // mid-drag; after onCancel, reset has to run first.
        if ((this.state == DONE) ||
                (this.state == IDLE))
        {
            // A null scopeGraphs leaves everything untouched, including the state. A non-null list
            // is kept by reference, not copied.
            if (scopeGraphs != null)
            {
                this.scopeGraphs = scopeGraphs;
                // The old selections are cleared before copying, so repeated init calls from IDLE
                // replace the selection instead of adding to it.
                this.selectedNodes.clear();
                this.selectedConnectors.clear();
                this.selectedBends.clear();
                this.selectedEdgeLabels.clear();
                this.selectedNodeLabels.clear();
                this.selectedConnectorLabels.clear();

                // Nodes and connectors are copied unfiltered; computeDraggedObjects later skips
                // entries that aren't TSDNode or TSConnector or lie outside the scope graphs. A
                // null list argument fails here with a NullPointerException.
                this.selectedNodes.addAll(selectedNodes);
                this.selectedConnectors.addAll(selectedConnectors);
                // Bends and edge labels are kept only if their owning edge is viewable; each
                // element must be a TSPNode (or TSEdgeLabel below) owned by a TSEdge, or the casts
                // throw ClassCastException.
                for (Iterator it = selectedBends.iterator();
                        it.hasNext(); )
                {
                    TSGraphObject graphObject = (TSPNode) it.next();

                    if (((TSEdge) graphObject.getOwner()).isViewable())
                    {
                        this.selectedBends.add(graphObject);
                    }
                }
                for (Iterator it = selectedEdgeLabels.iterator();
                        it.hasNext(); )
                {
                    TSGraphObject graphObject = (TSEdgeLabel) it.next();

                    if (((TSEdge) graphObject.getOwner()).isViewable())
                    {
                        this.selectedEdgeLabels.add(graphObject);
                    }
                }
                this.selectedNodeLabels.addAll(selectedNodeLabels);
                this.selectedConnectorLabels.addAll(selectedConnectorLabels);

                // Runs before the state becomes IDLE, so if it throws, for a discarded object or
                // an empty scopeGraphs list, the state stays as it was.
                computeDraggedObjects();

                this.state = IDLE;
            }
        }
    }

    /**
     * Handles starting dragging at position <code>(x, y)</code>. Does nothing if
     * not in the <code>IDLE</code> state.
     *
     * @param x The x-coordinate of the point to start moving at in world
     *          coordinates.
     * @param y The y-coordinate of the point to start moving at in world
     *          coordinates.
     */
    public void onStartAt(double x, double y)
    {
        // A call outside IDLE is ignored, so a second press during a drag doesn't overwrite the
        // stored initial positions or the start point.
        if (this.state == IDLE)
        {
            // Must come before any onDragTo, because every drag step reads the utility object
            // stored here and casts it to TSConstPoint.
            storeInitialPositions();
            // Two separate TSPoint objects, because currentPoint is later changed with setLocation
            // and must not share state with startPoint, which every step subtracts from.
            this.startPoint = new TSPoint(x, y);
            this.currentPoint = new TSPoint(x, y);
            this.state = DRAGGING;
        }
    }

    /**
     * Handles dragging to position <code>(x, y)</code>. Does nothing if not in
     * the <code>DRAGGING</code> state.
     *
     * @param x The x-coordinate of the point to drag to in world coordinates.
     * @param y The y-coordinate of the point to drag to in world coordinates.
     */
    public void onDragTo(double x, double y)
    {
        if (this.state == DRAGGING)
        {
            // Reset at every step, so after a plain drag step it is false; it becomes true only in
            // the committing pass run by onDropAt, and only when at least one move event is
            // accepted.
            this.somethingMoved = false;
            // The offset is measured from the fixed start point, not from the previous step, so
            // each step positions objects absolutely and repeated calls with the same point give
            // the same layout. Example: start (10, 10), drag to (25, 5) gives dx = 15, dy = -5, so
            // a node stored at (100, 40) goes to (115, 35).
            double dx = x - this.startPoint.getX();
            double dy = y - this.startPoint.getY();

            for (Iterator it = this.draggedNodes.iterator(); it.hasNext(); )
            {
                TSDNode node = (TSDNode) it.next();
                TSConstPoint initialPosition = (TSConstPoint) node.
                                               getUtilityObject();
                TSDGraph graph = (TSDGraph) node.getOwnerGraph();

                // Nodes use the raw offset; unlike path nodes and labels below, no inverse
                // transform is applied to it.
                TSSize delta = new TSSize(dx, dy);

                double individualX = initialPosition.getX() + delta.getWidth();
                double individualY = initialPosition.getY() + delta.getHeight();

                // Measured against the node's current center before it is reassigned, so this is
                // the increment since the previous step, not since the start. Example: a center at
                // 115 from the last step and a new target of 120 give localXDelta = 5. Only the
                // non-committing branch uses it.
                double localXDelta = individualX - node.getLocalCenterX();
                double localYDelta = individualY - node.getLocalCenterY();

                // Commit mode fires a NODE_MOVED event with the old and new local centers on the
                // node's owner graph; the node is moved with setLocalCenter only when fireEvent
                // returns true, otherwise it keeps its current center.
                if (this.committing)
                {
                    TSDrawingChangeEventData eventData
                        = new TSDrawingChangeEventData(node,
                                                       node.getLocalCenter(),
                                                       new TSConstPoint(
                                                           individualX,
                                                           individualY));
                    TSDrawingChangeEvent evt
                        = new TSDrawingChangeEvent(TSDrawingChangeEvent.NODE_MOVED,
                            eventData);

                    if (graph.fireEvent(evt, true))
                    {
                        node.setLocalCenter(individualX, individualY);
                        this.somethingMoved = true;
                    }
                }
                else
                {
                    // In drag-step mode the center is assigned directly and no event is fired.
                    node.assignCenter(individualX, individualY);

                    // For an expanded node the nested graph's transform offset is shifted by the
                    // same increment, so the nested content follows the node. The increment, not
                    // the total offset, is added because the transform already carries the earlier
                    // steps.
                    if (node.isExpanded())
                    {
                        TSDGraph nestedGraph
                            = TSNestingManager.getNestedGraph(node);
                        TSExpTransform transform = nestedGraph.getTransform();

                        transform.setOffsetX(transform.getOffsetX() +
                                             localXDelta);
                        transform.setOffsetY(transform.getOffsetY() +
                                             localYDelta);
                        nestedGraph.updateTransform(transform);
                        // Clipping points are recomputed after the nested transform has changed.
                        node.recomputeClippingPoints();
                    }
                }

                // Runs for every dragged node in both modes, after its center is set, and passes
                // the commit flag through.
                node.ltUpdateBoundsOfLabels(this.committing);
            }

            for (Iterator it = this.draggedConnectors.iterator();
                    it.hasNext(); )
            {
                TSConnector con
                    = (TSConnector) it.next();

                TSConstPoint initialPosition = (TSConstPoint) con.
                                               getUtilityObject();
                // A connector's CONNECTOR_MOVED event is fired on the owner graph of its node.
                // Like nodes, connectors take the untransformed offset.
                TSNode node = (TSDNode) con.getOwner();

                TSSize delta = new TSSize(dx, dy);

                double individualX = initialPosition.getX() + delta.getWidth();
                double individualY = initialPosition.getY() + delta.getHeight();

                double localXDelta = individualX - con.getLocalCenterX();
                double localYDelta = individualY - con.getLocalCenterY();

                // Same rule as for nodes: an event first, then setLocalCenter only if the graph
                // accepts it.
                if (this.committing)
                {
                    TSDrawingChangeEventData eventData
                        = new TSDrawingChangeEventData(con,
                                                       con.getLocalCenter(),
                                                       new TSConstPoint(
                                                           individualX,
                                                           individualY));
                    TSDrawingChangeEvent evt
                        = new TSDrawingChangeEvent(TSDrawingChangeEvent.CONNECTOR_MOVED,
                            eventData);

                    if (node.getOwnerGraph().fireEvent(evt, true))
                    {
                        con.setLocalCenter(individualX, individualY);
                        this.somethingMoved = true;
                    }
                }
                else
                {
                    con.assignCenter(individualX, individualY);
                }
                con.ltUpdateBoundsOfLabels(this.committing);
            }

            // This list holds bends added from selected nodes with child graphs, from self-loops
            // and from selected bends, so they all move here.
            for (Iterator it = this.draggedPathNodes.iterator();
                    it.hasNext(); )
            {
                TSPNode pathNode = (TSPNode) it.next();
                TSConstPoint initialPosition = (TSConstPoint) pathNode.
                                               getUtilityObject();
                TSDGraph graph = (TSDGraph) pathNode.getOwnerGraph();

                // A new TSSize is built per object because inverseExpandedTransformSize changes it
                // in place, and each path node may belong to a different graph.
                TSSize delta = new TSSize(dx, dy);

                // The offset is adjusted in place through the owner graph's inverse expanded
                // transform before it is added to the stored local position.
                graph.inverseExpandedTransformSize(delta);

                double individualX = initialPosition.getX() + delta.getWidth();
                double individualY = initialPosition.getY() + delta.getHeight();

                // The branches are in the opposite order to the node loop but behave the same:
                // direct assignment while dragging, and a PATH_NODE_MOVED event followed by
                // setLocalCenter on acceptance when committing.
                if (!this.committing)
                {
                    pathNode.assignCenter(individualX, individualY);
                }
                else
                {
                    TSDrawingChangeEventData eventData
                        = new TSDrawingChangeEventData(pathNode,
                                                       pathNode.
                                                       getLocalCenter(),
                                                       new TSConstPoint(
                                                           individualX,
                                                           individualY));
                    TSDrawingChangeEvent evt
                        = new TSDrawingChangeEvent(TSDrawingChangeEvent.PATH_NODE_MOVED,
                            eventData);

                    if (graph.fireEvent(evt, true))
                    {
                        pathNode.setLocalCenter(individualX, individualY);
                        this.somethingMoved = true;
                    }
                }
            }

            // Handled exactly like draggedPathNodes, with the same offset conversion and the same
            // PATH_NODE_MOVED event.
            for (Iterator it = this.draggedBends.iterator(); it.hasNext(); )
            {
                TSPNode pathNode = (TSPNode) it.next();
                TSConstPoint initialPosition = (TSConstPoint) pathNode.
                                               getUtilityObject();
                TSDGraph graph = (TSDGraph) pathNode.getOwnerGraph();

                TSSize delta = new TSSize(dx, dy);

                graph.inverseExpandedTransformSize(delta);

                double individualX = initialPosition.getX() + delta.getWidth();
                double individualY = initialPosition.getY() + delta.getHeight();

                if (!this.committing)
                {
                    pathNode.assignCenter(individualX, individualY);
                }
                else
                {
                    TSDrawingChangeEventData eventData
                        = new TSDrawingChangeEventData(pathNode,
                                                       pathNode.
                                                       getLocalCenter(),
                                                       new TSConstPoint(
                                                           individualX,
                                                           individualY));
                    TSDrawingChangeEvent evt
                        = new TSDrawingChangeEvent(TSDrawingChangeEvent.PATH_NODE_MOVED,
                            eventData);

                    if (graph.fireEvent(evt, true))
                    {
                        pathNode.setLocalCenter(individualX, individualY);
                        this.somethingMoved = true;
                    }
                }
            }

            // This list only holds labels whose edge is not marked traversed in
            // computeDraggedObjects, so each one is moved here on its own. LABEL_MOVED is used for
            // all three label kinds.
            for (Iterator it = this.draggedEdgeLabels.iterator();
                    it.hasNext(); )
            {
                TSEdgeLabel label = (TSEdgeLabel) it.next();
                TSConstPoint initialPosition = (TSConstPoint) label.
                                               getUtilityObject();
                TSDGraph graph = (TSDGraph)
                                 label.getOwnerGraph();

                TSSize delta = new TSSize(dx, dy);

                graph.inverseExpandedTransformSize(delta);

                double individualX = initialPosition.getX() + delta.getWidth();
                double individualY = initialPosition.getY() + delta.getHeight();

                if (!this.committing)
                {
                    label.assignCenter(individualX, individualY);
                }
                else
                {
                    TSDrawingChangeEventData eventData
                        = new TSDrawingChangeEventData(label,
                                                       label.getLocalCenter(),
                                                       new TSConstPoint(
                                                           individualX,
                                                           individualY));
                    TSDrawingChangeEvent evt
                        = new TSDrawingChangeEvent(TSDrawingChangeEvent.LABEL_MOVED,
                            eventData);

                    if (graph.fireEvent(evt, true))
                    {
                        label.setLocalCenter(individualX, individualY);
                        this.somethingMoved = true;
                    }
                }
            }

            // This list holds no labels of in-scope selected nodes; for dragged nodes the node
            // loop calls ltUpdateBoundsOfLabels on the owner instead.
            for (Iterator it = this.draggedNodeLabels.iterator();
                    it.hasNext(); )
            {
                TSNodeLabel label = (TSNodeLabel) it.next();
                TSConstPoint initialPosition = (TSConstPoint) label.
                                               getUtilityObject();
                TSDGraph graph = (TSDGraph)
                                 label.getOwnerGraph();

                TSSize delta = new TSSize(dx, dy);

                graph.inverseExpandedTransformSize(delta);

                double individualX = initialPosition.getX() + delta.getWidth();
                double individualY = initialPosition.getY() + delta.getHeight();

                if (!this.committing)
                {
                    label.assignCenter(individualX, individualY);
                }
                else
                {
                    TSDrawingChangeEventData eventData
                        = new TSDrawingChangeEventData(label,
                                                       label.getLocalCenter(),
                                                       new TSConstPoint(
                                                           individualX,
                                                           individualY));
                    TSDrawingChangeEvent evt
                        = new TSDrawingChangeEvent(TSDrawingChangeEvent.LABEL_MOVED,
                            eventData);

                    if (graph.fireEvent(evt, true))
                    {
                        label.setLocalCenter(individualX, individualY);
                        this.somethingMoved = true;
                    }
                }
            }

            // Connector labels here belong only to connectors whose node wasn't visited when the
            // dragged objects were computed.
            for (Iterator it = this.draggedConnectorLabels.iterator();
                    it.hasNext(); )
            {
                TSConnectorLabel label = (TSConnectorLabel) it.next();
                TSConstPoint initialPosition = (TSConstPoint) label.
                                               getUtilityObject();
                TSDGraph graph = (TSDGraph)
                                 label.getOwnerGraph();

                TSSize delta = new TSSize(dx, dy);

                graph.inverseExpandedTransformSize(delta);

                double individualX = initialPosition.getX() + delta.getWidth();
                double individualY = initialPosition.getY() + delta.getHeight();

                if (!this.committing)
                {
                    label.assignCenter(individualX, individualY);
                }
                else
                {
                    TSDrawingChangeEventData eventData
                        = new TSDrawingChangeEventData(label,
                                                       label.getLocalCenter(),
                                                       new TSConstPoint(
                                                           individualX,
                                                           individualY));
                    TSDrawingChangeEvent evt
                        = new TSDrawingChangeEvent(TSDrawingChangeEvent.LABEL_MOVED,
                            eventData);

                    if (graph.fireEvent(evt, true))
                    {
                        label.setLocalCenter(individualX, individualY);
                        this.somethingMoved = true;
                    }
                }
            }

            // Edges run last, after every endpoint, bend and label has its position for this step;
            // only their label bounds are updated, and the edge itself isn't moved here.
            for (Iterator it = this.draggedEdges.iterator(); it.hasNext(); )
            {
                TSDEdge edge = (TSDEdge) it.next();

                edge.ltUpdateBoundsOfLabels(this.committing);
            }

            // currentPoint only records the pointer; the movement math reads startPoint.
            this.currentPoint.setLocation(x, y);
        }
    }

    /**
     * Ends dragging at the point <code>(x, y)</code> and sets state to
     * <code>DONE</code>. Does nothing else if not in the
     * <code>DRAGGING</code> state.
     *
     * @param x The x-coordinate of the point to drag to in world coordinates.
     * @param y The y-coordinate of the point to drag to in world coordinates.
     */
    public void onDropAt(double x, double y)
    {
        // A drop outside DRAGGING does no commit and no cleanup, but the state is still forced to
        // DONE below.
        if (this.state == DRAGGING)
        {
            // The drop runs one last drag step in commit mode, so every final position goes
            // through the change-event path; the flag is true only for this one call.
            this.committing = true;
            onDragTo(x, y);
            this.committing = false;

            // Must run before the dragged lists are cleared, because it reads draggedEdges,
            // draggedEdgeLabels and draggedPathNodes to find the graphs to refresh.
            updateGraphsBounds();

            // Also before the clears, because it walks the dragged lists to null every stored
            // initial position.
            deleteInitialPositions();

            // The selections are emptied, so init must run again before the next drag.
            this.selectedNodes.clear();
            this.selectedConnectors.clear();
            this.selectedBends.clear();
            this.selectedEdgeLabels.clear();
            this.selectedNodeLabels.clear();
            this.selectedConnectorLabels.clear();

            this.draggedNodes.clear();
            this.draggedEdges.clear();
            this.draggedConnectors.clear();
            this.draggedPathNodes.clear();
            this.draggedEdgeLabels.clear();
            this.draggedNodeLabels.clear();
            this.draggedConnectorLabels.clear();
        }
        // Reached from any state, so onDropAt also moves the control out of IDLE or ABORTED.
        this.state = DONE;
    }

    /**
     * Restores the original margins and updates the bounds of the scope graphs
     * and of the graphs of dragged edges, edge labels, and path nodes.
     */
    public void updateGraphsBounds()
    {
        // A new Vector copy of scopeGraphs, so adding graphs below doesn't change the caller's
        // list; init must have set scopeGraphs first, as the Vector copy constructor throws on
        // null.
        Vector affectedGraphs = new Vector(this.scopeGraphs);

        // The transform graphs of dragged edges, edge labels and path nodes are added once each;
        // the contains checks keep duplicates out, so each graph is updated only once. Dragged
        // nodes and connectors add no graphs beyond the scope.
        for (Iterator edgeIt = draggedEdges().iterator(); edgeIt.hasNext(); )
        {
            TSDEdge edge = (TSDEdge) edgeIt.next();
            TSDGraph edgeTransfomGraph = edge.getTransformGraph();

            if (!affectedGraphs.contains(edgeTransfomGraph))
            {
                affectedGraphs.add(edgeTransfomGraph);
            }
        }

        for (Iterator edgeLabelIt = draggedEdgeLabels().iterator();
                edgeLabelIt.hasNext(); )
        {
            TSEdgeLabel edgeLabel = (TSEdgeLabel) edgeLabelIt.next();
            TSDGraph labelTransformGraph =
                edgeLabel.getTransformGraph();

            if (!affectedGraphs.contains(labelTransformGraph))
            {
                affectedGraphs.add(labelTransformGraph);
            }
        }

        for (Iterator pathNodeIt = draggedPathNodes().iterator();
                pathNodeIt.hasNext(); )
        {
            TSPNode pathNode = (TSPNode) pathNodeIt.next();
            TSDGraph pathNodeTransfomGraph =
                pathNode.getTransformGraph();

            if (!affectedGraphs.contains(pathNodeTransfomGraph))
            {
                affectedGraphs.add(pathNodeTransfomGraph);
            }
        }

        // Each tailor's four margins are set back to their original values before updateBounds, so
        // the new bounds are computed with the original margins.
        for (Iterator graphIt = affectedGraphs.iterator(); graphIt.hasNext(); )
        {
            TSDGraph graph = (TSDGraph) graphIt.next();
            TSGraphTailor tailor = graph.getTailor();

            tailor.setTopMargin(tailor.getOriginalTopMargin());
            tailor.setBottomMargin(tailor.getOriginalBottomMargin());
            tailor.setLeftMargin(tailor.getOriginalLeftMargin());
            tailor.setRightMargin(tailor.getOriginalRightMargin());

            graph.updateBounds();
        }
    }

    /**
     * Aborts movement. Sets state to <code>ABORTED</code>.
     */
    public void onCancel()
    {
        // Cancel is honored only while dragging; in any other state nothing changes.
        if (this.state == DRAGGING)
        {
            // Puts every dragged object back at its stored position and sets each stored position
            // to null.
            restoreInitialPositions();

            // The nested graphs of expanded nodes were shifted during the drag steps; instead of
            // undoing those offsets, each nested transform is recomputed to fit its node.
            for (Iterator it = this.draggedNodes.iterator(); it.hasNext(); )
            {
                TSDNode node = (TSDNode) it.next();

                if (node.isExpanded())
                {
                    TSGraph hostgraph = node.getOwnerGraph();
                    // Event firing on the host graph is turned off for the refit and then restored
                    // to its previous value rather than to true, so a graph that wasn't firing
                    // stays silent.
                    boolean firingEvents = hostgraph.isFiringEvents();

                    hostgraph.setFireEvents(false);

                    TSExpTransform transform =
                        TSNestingManager.fitToNestedGraph(node);
                    TSDGraph nestedGraph =
                        TSNestingManager.getNestedGraph(node);

                    nestedGraph.updateTransform(transform);

                    hostgraph.setFireEvents(firingEvents);
                }
            }

            deleteInitialPositions();

            // Unlike after a drop, the dragged and selected lists are kept; init rebuilds them
            // once reset has moved the state to DONE.
            this.currentPoint.setLocation(this.startPoint);
            this.state = ABORTED;
        }
    }

    /**
     * Resets to <code>DONE</code> if the state is <code>ABORTED</code>.
     */
    public void reset()
    {
        // Only ABORTED is changed; in any other state this does nothing.
        if (this.state == ABORTED)
        {
            this.state = DONE;
        }
    }

    /**
     * Gets a list of dragged nodes.
     *
     * @return A list of <code>TSNode</code> objects.
     */
    public List draggedNodes()
    {
        // This getter and the ones below return the live internal list, not a copy, so a caller
        // sees it emptied by onDropAt and rebuilt by init.
        return this.draggedNodes;
    }

    /**
     * Gets a list of dragged connectors.
     *
     * @return A list of <code>TSConnector</code> objects.
     */
    public List draggedConnectors()
    {
        return this.draggedConnectors;
    }

    /**
     * Gets a list of dragged edges.
     *
     * @return A list of <code>TSEdge</code> objects.
     */
    public List draggedEdges()
    {
        return this.draggedEdges;
    }

    /**
     * Gets a list of dragged edge labels.
     *
     * @return A list of <code>TSEdgeLabel</code> objects.
     */
    public List draggedEdgeLabels()
    {
        return this.draggedEdgeLabels;
    }

    /**
     * Gets a list of dragged node labels.
     *
     * @return A list of <code>TSNodeLabel</code> objects.
     */
    public List draggedNodeLabels()
    {
        return this.draggedNodeLabels;
    }

    /**
     * Gets a list of dragged connector labels.
     *
     * @return A list of <code>TSConnectorLabel</code> objects.
     */
    public List draggedConnectorLabels()
    {
        return this.draggedConnectorLabels;
    }

    /**
     * Gets a list of dragged path nodes.
     *
     * @return A list of <code>TSPNode</code> objects.
     */
    public List draggedPathNodes()
    {
        return this.draggedPathNodes;
    }

    /**
     * Gets the move control state. The state can be one of <code>IDLE</code>,
     * <code>DRAGGING</code>, <code>ABORTED</code>, or <code>DONE</code>.
     *
     * @return The move control state.
     */
    public int getState()
    {
        return this.state;
    }

    /**
     * Computes the objects to drag from the selected objects.
     */
    private void computeDraggedObjects()
    {
        // The graph manager is taken from the first scope graph, so scopeGraphs must not be empty;
        // it is used at the end to reset every mark set in this method.
        TSDGraphManager mg
            = (TSDGraphManager)
              ((TSDGraph) this.scopeGraphs.get(0)).getOwnerGraphManager();
        TSDNode node;
        TSDEdge edge;

        // Only these four dragged lists are cleared here; each label list is cleared just before
        // its own pass below.
        this.draggedNodes.clear();
        this.draggedEdges.clear();
        this.draggedPathNodes.clear();
        this.draggedConnectors.clear();

        // Pass 1, selected nodes. Entries that aren't TSDNode are skipped silently, and a
        // discarded node stops the whole computation with a RuntimeException.
        for (Iterator it = this.selectedNodes.iterator(); it.hasNext(); )
        {
            Object object = it.next();

            if (object instanceof TSDNode)
            {
                node = (TSDNode) object;

                if (node.isDiscarded())
                {
                    throw new RuntimeException("Moving discarded nodes");
                }

                // Nodes whose owner isn't one of the scope graphs are skipped and are not marked
                // visited.
                if (!this.scopeGraphs.contains(node.getOwner()))
                {
                    continue;
                }

                // A node nested anywhere under another selected node is not added itself, but it
                // is still marked visited at the end of this iteration.
                if ((!isInsideDraggedNode(
                    node.getTransformGraph())))
                {
                    this.draggedNodes.add(node);

                    // The incident edges returned for these flags are added unless already present
                    // or nested under a selected node.
                    List nodeEdgeList =
                        node.buildIncidentIntergraphEdgeList(true, false,
                        false, true, true);

                    for (Iterator eit = nodeEdgeList.iterator();
                            eit.hasNext(); )
                    {
                        edge = (TSDEdge) eit.next();

                        if (this.draggedEdges.contains(edge) ||
                                isInsideDraggedNode(
                                    edge.getTransformGraph()))
                        {
                            continue;
                        }

                        this.draggedEdges.add(edge);

                        TSNode source = edge.getSourceNode();
                        TSNode target = edge.getTargetNode();

                        // For a node with a child graph, every graph nested below it is collected,
                        // with the child graph itself appended. An edge joining the node to
                        // something inside any of them also has its bends dragged, and those bends
                        // are marked visited so the selected-bend pass won't add them again.
                        if (node.hasChildGraph())
                        {
                            TSGraph childGraph = node.getChildGraph();
                            List childGraphList = new Vector();

                            childGraph.buildAllChildGraphList(childGraphList);
                            childGraphList.add(childGraph);

                            for (Iterator cit = childGraphList.iterator();
                                    cit.hasNext(); )
                            {
                                TSGraph childGraph2 = (TSGraph) cit.next();

                                // the edge connects the node with an object
                                // nested inside it, so its bends move too
                                if (((target == node) &&
                                        (childGraph2.contains(source))) ||
                                        ((source == node) &&
                                         (childGraph2.contains(target))))
                                {
                                    for (Iterator bit = edge.bendIterator();
                                            bit.hasNext(); )
                                    {
                                        TSPNode pathNode = (TSPNode) bit.next();

                                        this.draggedPathNodes.add(pathNode);
                                        pathNode.setVisited(true);
                                    }
                                }
                            }
                        }
                    }
                }
                // Every in-scope selected node is marked visited, whether it was added or not;
                // later passes read this mark to pick edges and to leave out connectors and labels
                // owned by such nodes.
                node.setVisited(true);
            }
        }

        // Pass 2, selected connectors, with the same type filter and discarded check as for nodes.
        for (Iterator it = this.selectedConnectors.iterator(); it.hasNext(); )
        {
            Object object = it.next();

            if (object instanceof TSConnector)
            {
                TSConnector con = (TSConnector) object;

                if (con.isDiscarded())
                {
                    throw new RuntimeException("Moving discarded connectors");
                }

                TSNode owner = (TSDNode) con.getOwner();

                // Scope is checked here on the connector's own owner graph, whereas nodes check
                // getOwner.
                if (!this.scopeGraphs.contains(con.getOwnerGraph()))
                {
                    continue;
                }

                // A connector is added on its own only when its node isn't visited, that is, when
                // that node wasn't an in-scope selected node.
                if ((!isInsideDraggedNode(con.getTransformGraph()) &&
                        !owner.isVisited()))
                {
                    this.draggedConnectors.add(con);

                    // Edges from this call, with the argument as given, are added unless already
                    // present or nested under a selected node; unlike pass 1, no bends are added
                    // here.
                    List conEdgeList = con.buildIncidentEdges(2);

                    for (Iterator eit = conEdgeList.iterator(); eit.hasNext(); )
                    {
                        edge = (TSDEdge) eit.next();

                        if (this.draggedEdges.contains(edge) ||
                                isInsideDraggedNode(
                                    edge.getTransformGraph()))
                        {
                            continue;
                        }

                        this.draggedEdges.add(edge);

                        TSNode source = edge.getSourceNode();
                        TSNode target = edge.getTargetNode();
                    }
                }
                // Marked visited even when it wasn't added, so the edge pass below can still pick
                // up its edges.
                con.setVisited(true);
            }
        }

        // Pass 3 looks at every edge of every scope graph; a discarded edge throws.
        for (Iterator git = this.scopeGraphs.iterator(); git.hasNext(); )
        {
            TSDGraph graph = (TSDGraph) git.next();

            for (Iterator it = graph.edges().iterator(); it.hasNext(); )
            {
                edge = (TSDEdge) it.next();

                if (edge.isDiscarded())
                {
                    throw new RuntimeException("Moving discarded edge");
                }

                TSNode source = edge.getSourceNode();
                TSNode target = edge.getTargetNode();
                TSConnector sourceCon = edge.getSourceConnector();
                TSConnector targetCon = edge.getTargetConnector();

                // Because && binds tighter than ||, an edge is skipped when none of its end nodes
                // or end connectors is visited, or when it is already traversed, nested under a
                // selected node or not viewable. Example: for an edge from selected A to
                // unselected B, A is visited, so the edge is added, but its bends don't move
                // because A != B.
                if ((!source.isVisited() &&
                        !target.isVisited()) &&
                        ((sourceCon == null) ||
                         (!sourceCon.isVisited())) &&
                        ((targetCon == null) ||
                         (!targetCon.isVisited())) ||
                        edge.isTraversed() ||
                        isInsideDraggedNode(edge.getTransformGraph()) ||
                        !edge.isViewable())
                {
                    continue;
                }

                // Traversed marks the edge as dragged whole: the selected-bend pass won't add it
                // again, and the edge-label pass leaves out its labels.
                this.draggedEdges.add(edge);
                edge.setTraversed(true);

                // adjust is called only here, for edges found in this pass; edges added in passes
                // 1, 2 and 4 never reach it.
                adjust(edge);

                // Only a self-loop, whose source and target node are the same, has its bends moved
                // in this pass, so the loop keeps its shape; bends of other edges stay where they
                // are. They are marked visited so the bend pass won't add them twice.
                if (source == target)
                {
                    for (Iterator eit = edge.bendIterator(); eit.hasNext(); )
                    {
                        TSPNode pathNode = (TSPNode) eit.next();

                        this.draggedPathNodes.add(pathNode);
                        pathNode.setVisited(true);
                    }
                }
            }
        }

        // Pass 4, selected bends. Each entry is cast to TSPNode, and a discarded one throws.
        for (Iterator it = this.selectedBends.iterator(); it.hasNext(); )
        {
            TSPNode pathNode = (TSPNode) it.next();

            if (pathNode.isDiscarded())
            {
                throw new RuntimeException("Moving discared bends");
            }

            // Bends already added and marked visited, or nested under a selected node, are
            // skipped. The owning edge joins the dragged edges only if it is viewable and not yet
            // traversed, and is then marked traversed.
            if (!pathNode.isVisited() &&
                    (!isInsideDraggedNode(
                        pathNode.getTransformGraph())))
            {
                edge = (TSDEdge) pathNode.getOwner();
                this.draggedPathNodes.add(pathNode);

                if (!edge.isTraversed() && edge.isViewable())
                {
                    this.draggedEdges.add(edge);
                    edge.setTraversed(true);
                }
            }
        }

        // Pass 5, selected edge labels. Null entries are ignored. Labels of a traversed edge are
        // skipped, while labels of edges that came only through passes 1 or 2 are not traversed
        // and so still move one by one.
        this.draggedEdgeLabels.clear();

        for (Iterator it = this.selectedEdgeLabels.iterator(); it.hasNext(); )
        {
            TSEdgeLabel edgeLabel = (TSEdgeLabel) it.next();

            if (edgeLabel != null)
            {
                edge = (TSDEdge) edgeLabel.getOwner();

                if (!edge.isTraversed() &&
                        !isInsideDraggedNode(edge.getTransformGraph()) &&
                        edge.isViewable())
                {
                    this.draggedEdgeLabels.add(edgeLabel);
                }
            }
        }

        this.draggedNodeLabels.clear();

        // A node label is kept only when its node wasn't visited, meaning it was not an in-scope
        // selected node, and isn't nested under a selected node.
        for (Iterator it = this.selectedNodeLabels.iterator(); it.hasNext(); )
        {
            TSNodeLabel nodeLabel = (TSNodeLabel) it.next();

            if (nodeLabel != null)
            {
                node = (TSDNode) nodeLabel.getOwner();

                if (!node.isVisited() &&
                        (!isInsideDraggedNode(node.getTransformGraph())))
                {
                    this.draggedNodeLabels.add(nodeLabel);
                }
            }
        }

        this.draggedConnectorLabels.clear();

        // For a connector label the node checked is the owner of the label's owner; the
        // connector's own visited mark isn't consulted.
        for (Iterator it = this.selectedConnectorLabels.iterator();
                it.hasNext(); )
        {
            TSConnectorLabel conLabel = (TSConnectorLabel) it.next();

            if (conLabel != null)
            {
                node = (TSDNode) conLabel.getOwner().getOwner();

                if (!node.isVisited() &&
                        (!isInsideDraggedNode(node.getTransformGraph())))
                {
                    this.draggedConnectorLabels.add(conLabel);
                }
            }
        }

        // The marks set above are reset through the manager, so the next computation starts with
        // cleared flags; the code above assumes they are false on entry. This runs only when no
        // exception was thrown earlier.
        mg.setAllMarked(false);
        mg.setAllConnectorsVisited(false);
        mg.setAllNodesVisited(false);
        mg.setAllPathNodesVisited(false);
        mg.setAllEdgesTraversed(false);
    }

    /**
     * Called for each edge added to the dragged edges while the dragged
     * objects are computed. Does nothing by default.
     *
     * @param edge The edge to adjust.
     */
    protected void adjust(TSDEdge edge)
    {
    }

    /**
     * Checks whether the given graph is contained within a selected node.
     *
     * @param graph The graph to check.
     * @return <code>true</code> if the graph is contained within a selected node;
     *         <code>false</code> otherwise.
     */
    private boolean isInsideDraggedNode(TSDGraph graph)
    {
        // Walks up the nesting chain, from a graph to the node that owns it and then to that
        // node's graph, until it reaches the main display graph or a graph with no parent. It
        // checks selectedNodes, not draggedNodes, so a selected node skipped as out of scope still
        // counts. Example: G2 inside N1, N1 in G1 inside N0; if N0 is selected, G2 leads to N1
        // (not selected), then G1 leads to N0, giving true.
        while (!graph.isMainDisplayGraph() &&
                (graph.getParent() != null))
        {
            TSGraphObject parentNode = graph.getParent();

            if (this.selectedNodes.contains(parentNode))
            {
                return true;
            }
            graph = (TSDGraph) parentNode.getOwnerGraph();
        }
        // Also false when the graph passed in is the main display graph itself.
        return false;
    }

    /**
     * Sets the utility object of all dragged objects to contain current local
     * center coordinates. It is possible to restore these initial coordinate
     * using <code>restoreInitialPositions()</code>.
     */
    private void storeInitialPositions()
    {
        // Nodes and connectors store the value returned by getLocalCenter as is, while labels and
        // path nodes store a new TSConstPoint built from it. onDragTo and restoreInitialPositions
        // cast each entry without a null check, so every dragged object needs one.
        for (Iterator it = this.draggedNodes.iterator(); it.hasNext(); )
        {
            TSDNode node = (TSDNode) it.next();

            node.setUtilityObject(node.getLocalCenter());
        }

        for (Iterator it = this.draggedConnectors.iterator(); it.hasNext(); )
        {
            TSConnector conn = (TSConnector) it.next();

            conn.setUtilityObject(conn.getLocalCenter());
        }

        for (Iterator it = this.draggedEdgeLabels.iterator(); it.hasNext(); )
        {
            TSEdgeLabel label = (TSEdgeLabel) it.next();

            label.setUtilityObject(new TSConstPoint(label.getLocalCenter()));
        }

        for (Iterator it = this.draggedNodeLabels.iterator(); it.hasNext(); )
        {
            TSNodeLabel label = (TSNodeLabel) it.next();

            label.setUtilityObject(new TSConstPoint(label.getLocalCenter()));
        }

        for (Iterator it = this.draggedConnectorLabels.iterator();
                it.hasNext(); )
        {
            TSConnectorLabel label = (TSConnectorLabel) it.next();

            label.setUtilityObject(new TSConstPoint(label.getLocalCenter()));
        }

        for (Iterator it = this.draggedPathNodes.iterator(); it.hasNext(); )
        {
            TSPNode pathNode = (TSPNode) it.next();

            pathNode.setUtilityObject(new TSConstPoint(pathNode.
                getLocalCenter()));
        }

        // The extra bends list is stored the same way as the path nodes.
        for (Iterator it = this.draggedBends.iterator(); it.hasNext(); )
        {
            TSPNode pathNode = (TSPNode) it.next();

            pathNode.setUtilityObject(new TSConstPoint(pathNode.
                getLocalCenter()));
        }
    }

    /**
     * Sets all dragged objects to their initial positions. The initial positions
     * have previously been stored with <code>storeInitialPositions()</code>.
     */
    private void restoreInitialPositions()
    {
        // Uses assignCenter, the same direct setter as the drag steps, so no change events fire
        // during a restore; each stored position is set to null once used.
        for (Iterator it = this.draggedNodes.iterator(); it.hasNext(); )
        {
            TSDNode node = (TSDNode) it.next();
            TSConstPoint initialPosition =
                (TSConstPoint) node.getUtilityObject();

            node.assignCenter(initialPosition.getX(), initialPosition.getY());
            node.setUtilityObject(null);
            // Calls the no-argument ltUpdateBoundsOfLabels, whereas the drag steps pass the commit
            // flag.
            node.ltUpdateBoundsOfLabels();
        }

        for (Iterator it = this.draggedConnectors.iterator(); it.hasNext(); )
        {
            TSConnector con = (TSConnector) it.next();
            TSConstPoint initialPosition = (TSConstPoint)
                                           con.getUtilityObject();

            con.assignCenter(initialPosition.getX(), initialPosition.getY());
            con.setUtilityObject(null);
            con.ltUpdateBoundsOfLabels();
        }

        // Path nodes and extra bends are restored without a per-object label update; their edges
        // are updated at the end.
        for (Iterator it = this.draggedPathNodes.iterator(); it.hasNext(); )
        {
            TSPNode pathNode = (TSPNode) it.next();
            TSConstPoint initialPosition =
                (TSConstPoint) pathNode.getUtilityObject();

            pathNode.assignCenter(
                initialPosition.getX(),
                initialPosition.getY());
            pathNode.setUtilityObject(null);
        }

        for (Iterator it = this.draggedBends.iterator(); it.hasNext(); )
        {
            TSPNode pathNode = (TSPNode) it.next();
            TSConstPoint initialPosition =
                (TSConstPoint) pathNode.getUtilityObject();

            pathNode.assignCenter(
                initialPosition.getX(),
                initialPosition.getY());
            pathNode.setUtilityObject(null);
        }

        for (Iterator it = this.draggedEdgeLabels.iterator(); it.hasNext(); )
        {
            TSEdgeLabel label = (TSEdgeLabel) it.next();
            TSConstPoint initialPosition =
                (TSConstPoint) label.getUtilityObject();

            label.assignCenter(
                initialPosition.getX(),
                initialPosition.getY());
            label.setUtilityObject(null);
        }

        for (Iterator it = this.draggedNodeLabels.iterator(); it.hasNext(); )
        {
            TSNodeLabel label = (TSNodeLabel) it.next();
            TSConstPoint initialPosition =
                (TSConstPoint) label.getUtilityObject();

            label.assignCenter(
                initialPosition.getX(),
                initialPosition.getY());
            label.setUtilityObject(null);
        }

        for (Iterator it = this.draggedConnectorLabels.iterator();
                it.hasNext(); )
        {
            TSConnectorLabel label = (TSConnectorLabel) it.next();
            TSConstPoint initialPosition =
                (TSConstPoint) label.getUtilityObject();

            label.assignCenter(
                initialPosition.getX(),
                initialPosition.getY());
            label.setUtilityObject(null);
        }

        // Edges run last, after every node, connector, bend and label is back at its stored
        // position.
        for (Iterator it = this.draggedEdges.iterator(); it.hasNext(); )
        {
            TSDEdge edge = (TSDEdge) it.next();

            edge.ltUpdateBoundsOfLabels();
        }
    }

    /**
     * Sets the utility objects of all dragged objects to <code>null</code>.
     */
    protected void deleteInitialPositions()
    {
        // Runs after a drop and after a cancel, so no stored position is left in a utility object
        // once the gesture ends.
        for (Iterator it = this.draggedNodes.iterator(); it.hasNext(); )
        {
            TSDNode node = (TSDNode) it.next();

            node.setUtilityObject(null);
        }

        for (Iterator it = this.draggedConnectors.iterator(); it.hasNext(); )
        {
            TSConnector con = (TSConnector) it.next();

            con.setUtilityObject(null);
        }

        for (Iterator it = this.draggedEdgeLabels.iterator(); it.hasNext(); )
        {
            TSEdgeLabel label = (TSEdgeLabel) it.next();

            label.setUtilityObject(null);
        }

        for (Iterator it = this.draggedNodeLabels.iterator(); it.hasNext(); )
        {
            TSNodeLabel label = (TSNodeLabel) it.next();

            label.setUtilityObject(null);
        }

        for (Iterator it = this.draggedConnectorLabels.iterator();
                it.hasNext(); )
        {
            TSConnectorLabel label = (TSConnectorLabel) it.next();

            label.setUtilityObject(null);
        }

        for (Iterator it = this.draggedPathNodes.iterator(); it.hasNext(); )
        {
            TSPNode pathNode = (TSPNode) it.next();

            pathNode.setUtilityObject(null);
        }

        for (Iterator it = this.draggedBends.iterator(); it.hasNext(); )
        {
            TSPNode pathNode = (TSPNode) it.next();

            pathNode.setUtilityObject(null);
        }
    }

    /**
     * Gets whether any object was moved by the last drag step.
     *
     * @return Returns <code>true</code> if an object has moved.
     */
    public boolean isSomethingMoved()
    {
        // Reflects only the most recent onDragTo call, including the one made by onDropAt: false
        // after any plain drag step, and true after a commit in which at least one event was
        // accepted.
        return this.somethingMoved;
    }

}
