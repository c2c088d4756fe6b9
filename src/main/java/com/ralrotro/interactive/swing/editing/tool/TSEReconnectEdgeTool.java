package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.drawing.EdgeClipping;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.event.TSEEventContext;
import com.ralrotro.interactive.TSHitTesting;
import com.ralrotro.interactive.command.editing.TSEReconnectEdgeCommand;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.tool.TSChildTool;
import com.ralrotro.interactive.swing.tool.TSEWindowTool;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This tool enables the movement of an edge's source or target
 * clipping point.
 *
 */
public class TSEReconnectEdgeTool extends TSEBuildEdgeTool implements TSChildTool
{
    /**
     * These fields hold the edge's state from before the drag. connectEdge and cancelAction use
     * them to put the edge back. fixedNode is the end that stays attached while the other end
     * moves.
     */
    TSEGraph oldGraph;
    TSENode fixedNode;
    TSENode oldNode;
    TSEConnector oldConnector;
    EdgeClipping oldClipping;
    TSENode newNode;
    Vector originalPathPoints;
    /**
     * Cleared in finalizeTool.
     */
    TSEWindowTool parentTool = null;
    
    // a reference to hold the temporary vertex used for reconnecting
    TSENode tempNode;
    
    /**
     * Constructs an TSEReconnectEdgeTool.
     */
    public TSEReconnectEdgeTool() {
        // Check that we are licensed.
        LicenseGate.checkFeature(ToolFeatureKeys.RECONNECT_EDGE_TOOL);
        
    }
    
    
    /**
     * {@inheritDoc }
     */
    @Override
    protected void activate()
    {
        super.activate();
    }
    
    
    /**
     * Returns the parent tool.
     * @return TSEWindowTool
     */
    public TSEWindowTool getParentTool()
    {
        return parentTool;
    }
    
    
    /**
     * Sets the parent tool.
     * @param parent TSEWindowTool
     */
    public void setParentTool(TSEWindowTool parent)
    {
        parentTool = parent;
    }
    
    
    /**
     * Invoked when a mouse button has been released.
     * <p>
     * Releasing the right mouse button cancels the action.
     *
     * @param e MouseEvent
     */
    @Override
    public void onMouseReleased(MouseEvent e)
    {
        // A right-button release restores the edge's original connection. Any other release
        // finishes through the build-edge handling.
        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
        {
            cancelAction();
        }
        else
        {
            super.onMouseReleased(e);
        }
    }
    
    
    /**
     * Invoked when the mouse button has been moved.
     * @param e MouseEvent
     */
    @Override
    public void onMouseMoved(MouseEvent e)
    {
        // Find the clipping point that is closest to the current mouse location
        if (!isReconnecting())
        {
            // While no reconnect is in progress, the tool finalizes itself as soon as the mouse is
            // not over an edge, or is farther than the sensitivity distance from both of the
            // edge's ends.
            TSConstPoint point = getNonalignedWorldPoint(e);
            TSHitTesting hit = getHitTesting();
            TSEditingToolPreferenceTailor editTailor
                = new TSEditingToolPreferenceTailor(
                getSwingCanvas().getPreferenceData());
            boolean nestedGraphInteractionEnabled
                = editTailor.isNestedGraphInteractionEnabled();
            TSEObject obj = hit.getGraphObjectAt(
                point, getGraph(), nestedGraphInteractionEnabled);
            
            if (!(obj instanceof TSEEdge))
            {
                finalizeTool();
            }
            
            else
            {
                // distanceFromEndPoint returns the distance to the nearer end and also chooses
                // that end as the moving one. With sensitivity 5, a source 3 away and a target 10
                // away, it returns 3, the tool stays, and the source would move.
                if (distanceFromEndPoint((TSEEdge) obj, point) >
                getMaxDistanceFromNode())
                {
                    
                    finalizeTool();
                }
            }
        }
        
        else
        {
            super.onMouseMoved(e);
        }
    }
    
    
    /**
     * Returns whether an edge can be selected at the given world point.
     *
     * @param worldPoint The world point.
     * @return <code>true</code> indicating an edge was found at the ponit,
     *         otherwise <code>false</code>.
     */
    @Override
    public boolean possibleSourceAt(TSConstPoint worldPoint)
    {
        // A new edge is picked only while no reconnect is running. Otherwise the current edge is
        // kept, and the method reports whether there is one.
        if (!isReconnecting()
                && getToolManager().getToolRules().canStartReconnectEdge(this,
                worldPoint))
        {
            
            TSHitTesting hit = getHitTesting();
            TSEditingToolPreferenceTailor editTailor
                    = new TSEditingToolPreferenceTailor(
                    getSwingCanvas().getPreferenceData());
            boolean nestedGraphInteractionEnabled
                    = editTailor.isNestedGraphInteractionEnabled();
            
            setEdge(
                    hit.getEdgeAt(
                    worldPoint, getGraph(), nestedGraphInteractionEnabled));
            if (getEdge() != null)
            {
                
                // Meta edges can never be reconnected.
                if (getEdge().isMetaEdge())
                {
                    // Meta edges can not be selected
                    setEdge(null);
                }
                
                else
                {
                    // check to see if the movingSource variable needs to be
                    // updated
                    distanceFromEndPoint(getEdge(), worldPoint);
                
                    // The build-edge "source" is the end that stays put. When the source end
                    // moves, the target node and target connector act as the fixed source.
                    if (isReconnectingSource())
                    {
                        setSourceNode((TSENode) getEdge().getTargetNode());
                        setSourceConnector(
                                (TSEConnector) getEdge().getTargetConnector());
                    }
                    
                    else
                    {
                        setSourceNode((TSENode) getEdge().getSourceNode());
                        setSourceConnector(
                                (TSEConnector) getEdge().getSourceConnector());
                    }
                }
            }
        }
        
        // Return whether an edge was found
        return getEdge() != null;
    }
    
    
    /**
     * Returns whether an edge can be connected to a node at the given world
     * point.
     *
     * @param worldPoint The world point.
     * @return <code>true</code> indicating an edge connected to a node was
     *         created <code>false</code> if a new edge was not created.
     */
    @Override
    public boolean possibleTargetAt(TSConstPoint worldPoint)
    {
        // Check the tool rules
        boolean returnValue = super.possibleTargetAt(worldPoint)
                && getToolManager().getToolRules().canFinishReconnectEdge(this,
                worldPoint);
        
        // The connector under the point becomes the new connector. newNode records the target node
        // for the change check and the command in connectEdge.
        if (returnValue)
        {
            TSHitTesting hit = getHitTesting();
            TSEditingToolPreferenceTailor editTailor
                    = new TSEditingToolPreferenceTailor(
                    getSwingCanvas().getPreferenceData());
            boolean nestedGraphInteractionEnabled
                    = editTailor.isNestedGraphInteractionEnabled();
            // Check for a connector at the point
            setTargetConnector(
                    hit.getConnectorAt(
                    worldPoint, getGraph(), nestedGraphInteractionEnabled));
            
            // Set only when the point is accepted, so a refused point keeps the previous value.
            newNode = getTargetNode();
        }
        
        return returnValue;
    }
    
    
    /**
     * Sets up the preview edge by attaching its moving end to a hidden
     * temporary node.
     */
    @Override
    protected void initBuildEdge()
    {
        // Set up points to preview old edge
        originalPathPoints = new Vector();
        // The path is recorded before anything moves. It is used to restore the edge, to detect
        // whether anything changed, and as the original path in the command.
        for (TSPNode localPathNode :
            (List<TSPNode>) getEdge().pathNodes())
            {
                
                originalPathPoints.add(localPathNode.getCenter());
            }
            oldGraph = (TSEGraph) getEdge().getOwnerGraph();
            
            // The moving end's node, connector and clipping are saved. The opposite end becomes
            // fixedNode.
            if (isReconnectingSource())
            {
                oldNode = (TSENode) getEdge().getSourceNode();
                oldConnector = (TSEConnector) getEdge().getSourceConnector();
                oldClipping = new EdgeClipping(getEdge().getSourceClipping());
                fixedNode = (TSENode) getEdge().getTargetNode();
            }
            
            else
            {
                oldNode = (TSENode) getEdge().getTargetNode();
                oldConnector = (TSEConnector) getEdge().getTargetConnector();
                oldClipping = new EdgeClipping(getEdge().getTargetClipping());
                fixedNode = (TSENode) getEdge().getSourceNode();
            }
            
            // Mark these items for repainting
            addDirtyRegion(oldNode);
            // The edge's current area is marked before it is moved. Line 868 marks the area again
            // after the move.
            addDirtyRegion(getEdge());
            
            for (TSEEdgeLabel localEdgeLabel :
                (List<TSEEdgeLabel>) getEdge().labels())
                {
                    
                    // Label positions are saved in label order. connectEdge restores them by
                    // walking the labels in the same order, so the label list must not change in
                    // between.
                    labelFractions.add(new Double(localEdgeLabel.getDistanceFromSource()));
                    labelOffsetsX.add(new Double(localEdgeLabel.getOffsetX()));
                    labelOffsetsY.add(new Double(localEdgeLabel.getOffsetY()));
                }
                
                // Temporarily turn off firing events, bounds updating and
                // the updating of the original margins of the fixed node's
                // graph.
                boolean fireEvents = getEventManager().isFiringEvents();
                // Events and bounds updating are switched off here. Bounds updating and margin
                // updating are switched back on only in connectEdge and cancelAction, so one of
                // them must follow.
                getEventManager().setFireEvents(false);
                getGraphManager().setBoundsUpdatingEnabled(false);
                ((TSEGraph) fixedNode.getOwnerGraph()).setUpdateOriginalMargins(false);
                
                // replace the old edge end with a temporary node
                tempNode = (TSENode) getGraph().addNode();
                // A zero-size, hidden node is placed at the old clipping point. It stands in as
                // the moving end while the edge is dragged.
                tempNode.setSize(0, 0);
                tempNode.setVisible(false);
                
                if (isReconnectingSource())
                {
                    tempNode.setCenter(getEdge()
                            .getSourceClippingPoint());
                    // Removing and reinserting the edge reattaches it between tempNode and
                    // fixedNode. The source and target roles are kept: tempNode is the source when
                    // the source end moves.
                    getGraphManager().remove(getEdge());
                    getGraphManager().insert(getEdge(), tempNode, fixedNode);
                    
                    // Disconnect from old node
                    getEdge().setSourceConnector(null);
                }
                
                else
                {
                    tempNode.setCenter(getEdge()
                            .getTargetClippingPoint());
                    getGraphManager().remove(getEdge());
                    getGraphManager().insert(getEdge(), fixedNode, tempNode);
                    
                    // Disconnect from old node
                    getEdge().setTargetConnector(null);
                }
                // Re-set path
                getEdge().reroute(originalPathPoints);
                // The edge stays hidden until connectEdge or cancelAction makes it visible again.
                getEdge().isBuildingEdge(true);
                getEdge().setVisible(false);
                
                // Restore fire events
                getEventManager().setFireEvents(fireEvents);
                addDirtyRegion(getEdge());
                
                getSwingCanvas().drawGraph();
                getSwingCanvas().fastRepaint();
            }
            
            
            /**
             * Add a bend point to the edge when it is selected.
             *
             * @param point The bend point.
             * @throws IllegalArgumentException If the point is <code>null</code>.
             */
            @Override
            public void addBendPoint(TSConstPoint point)
            {
                // A null point is rejected before the edge is touched.
                if (point == null)
                {
                    throw new IllegalArgumentException("null point");
                }
                
                if (getEdge() != null)
                {
                    // Add new path node relative to pre-existing edge
                    boolean fireEvents = getEventManager().isFiringEvents();
                    getEventManager().setFireEvents(false);
                    
                    // Add new path node relative to correct neighbor path node
                    if (isReconnectingSource())
                    {
                        // The bend is added next to the moving end: on the source segment when the
                        // source moves, otherwise on the target segment.
                        getEdge().addPathNode(
                                getEdge().getSourceEdge(), point);
                    }
                    
                    else
                    {
                        getEdge().addPathNode(
                                getEdge().getTargetEdge(), point);
                    }
                    
                    getEventManager().setFireEvents(fireEvents);
                }
            }
            
            
            /**
             * Connects the newly sized edge to the designated nodes.
             *
             * @return The edge of this tool.
             */
            @Override
            public TSEEdge connectEdge()
            {
                // Events from the reconnect use this tool's context. The caller's context is
                // restored before the tool is finalized.
                int context = getEventManager().getContext();
                getEventManager().setContext(getEventContext());
                
                // Check to see if anything changed
                boolean changed = true;
                Vector newPathPoints = new Vector();
                for (TSPNode localPathNode :
                    (List<TSPNode>) getEdge().pathNodes())
                    {
                        
                        newPathPoints.add(localPathNode.getCenter());
                    }
                    
                    // The reconnect counts as unchanged only when the path, the node and the
                    // connector all match the originals. Vector.equals compares the points
                    // pairwise, in order.
                    if (newPathPoints.equals(originalPathPoints)
                            && newNode == oldNode
                    && getTargetConnector() == oldConnector)
                    {
                        
                        changed = false;
                    }
                    
                    // Add invalid region for edge that is about to be added
                    addDirtyRegion(getEdge());
                    
                    // Now it is safe to reconnect the edge. We turn off firing events
                    // to avoid getting extra bound change firings.
                    boolean fireEvents = getEventManager().isFiringEvents();
                    getEventManager().setFireEvents(false);
                    
                    // Reinsert original edge and reconnect it to its original source node
                    if (isReconnectingSource())
                    {
                        // The edge is first put back on its original node, connector, clipping and
                        // path. The new node, connector and path go to the command separately.
                        getGraphManager().remove(getEdge());
                        getGraphManager().insert(getEdge(), oldNode, fixedNode);
                        
                        // Set connector and clipping
                        getEdge().setSourceConnector(oldConnector);
                        getEdge().setSourceClipping(oldClipping);
                    }
                    
                    else
                    {
                        getGraphManager().remove(getEdge());
                        getGraphManager().insert(getEdge(), fixedNode, oldNode);
                        
                        // Set connector and clipping
                        getEdge().setTargetConnector(oldConnector);
                        getEdge().setTargetClipping(oldClipping);
                    }
                    
                    // Re-set path
                    getEdge().reroute(originalPathPoints);
                    
                    // Remove the temporary node used as connection point
                    tempNode.getOwnerGraph().discard(tempNode);
                    // The temporary node is discarded on every finish, changed or not.
                    tempNode = null;
                    
                    getEdge().setVisible(true);
                    getEdge().isBuildingEdge(false);
                    // Remove the edge that would be a duplicate
                    if (changed)
                    {
                        getGraphManager().remove(getEdge());
                    }
                    // Reset the margin rectangle state and update the bounds to make
                    // sure the margin rectangles are updated.
                    ((TSEGraph) fixedNode.getOwnerGraph()).setUpdateOriginalMargins(true);
                    // Bounds updating is switched back on and bounds are updated at once, so the
                    // margins held back since initBuildEdge are recomputed.
                    getGraphManager().setBoundsUpdatingEnabled(true);
                    getGraphManager().updateBounds();
                    
                    // Restore fire events
                    getEventManager().setFireEvents(fireEvents);
                    
                    // The four iterators advance together. This relies on the edge having as many
                    // labels as were saved in initBuildEdge.
                    Iterator iter1 = getEdge().labels().iterator();
                    Iterator iter2 = labelFractions.iterator();
                    Iterator iter3 = labelOffsetsX.iterator();
                    Iterator iter4 = labelOffsetsY.iterator();
                    while (iter1.hasNext())
                    {
                        
                        TSEdgeLabel lbl = (TSEEdgeLabel) iter1.next();
                        lbl.setDistanceFromSource((Double) iter2.next());
                        lbl.setOffsetX((Double) iter3.next());
                        lbl.setOffsetY((Double) iter4.next());
                    }
                    
                    // Add command to command system
                    if (changed)
                    {
                        // Only a real change becomes a command. An unchanged drop just leaves the
                        // edge selected.
                        TSEReconnectEdgeCommand command = newReconnectEdgeCommand(
                                getEdge(), newNode, getTargetConnector(),
                                isReconnectingSource(), newPathPoints,
                                originalPathPoints);
                        getSwingCanvas().getCommandManager().transmit(command);
                    }
                    else
                    {
                        getEdge().setSelected(true);
                        
                    }
                    
                    getSwingCanvas().drawGraph();
                    getSwingCanvas().fastRepaint();
                    
                    getEventManager().setContext(context);
                    
                    // Prepare for new reconnect
                    setSourceNode(null);
                    setSourceConnector(null);
                    setTargetNode(null);
                    setTargetConnector(null);
                    
                    originalPathPoints = null;
                    oldNode = null;
                    oldConnector = null;
                    oldClipping = null;
                    newNode = null;
                    
                    // The lists are cleared so the next initBuildEdge does not append to stale
                    // label values.
                    labelFractions.clear();
                    labelOffsetsX.clear();
                    labelOffsetsY.clear();
                    TSEEdge reconnectedEdge = getEdge();
                    
                    finalizeTool();
                    
                    return reconnectedEdge;
                }
                
                /**
                 * Returns the distance from the the point to the edge's endpoint.
                 *
                 * @param e The edge.
                 * @param currPoint The current point.
                 * @return The distance from the point to the edge's endpoint.
                 * @throws IllegalArgumentException If either the edge or point are <code>null</code>.
                 */
                public double distanceFromEndPoint(TSEEdge e, TSConstPoint currPoint)
                {
                    if (e == null || currPoint == null)
                    {
                        throw new IllegalArgumentException("null edge or currPoint");
                    }
                    
                    // Both distances are Euclidean. On a tie the source is chosen. With the target
                    // at (10, 0), the source at (0, 0) and the point at (4, 0), distEnd is 6 and
                    // distStart is 4, so the source moves and 4 is returned.
                    double x1 = e.getTargetClippingPoint().getX();
                    double y1 = e.getTargetClippingPoint().getY();
                    
                    double distEnd =
                            Math.sqrt((x1 - currPoint.getX())
                            * (x1 - currPoint.getX())
                            + (y1 - currPoint.getY())
                            * (y1 - currPoint.getY()));
                    
                    double x2 = e.getSourceClippingPoint().getX();
                    double y2 = e.getSourceClippingPoint().getY();
                    
                    double distStart =
                            Math.sqrt((x2 - currPoint.getX())
                            * (x2 - currPoint.getX())
                            + (y2 - currPoint.getY())
                            * (y2 - currPoint.getY()));
                    
                    if (distEnd < distStart)
                    {
                        setMovingSource(false);
                        return distEnd;
                    }
                    else
                    {
                        setMovingSource(true);
                        return distStart;
                    }
                    
                }
                
                /**
                 * Sets the size of the sensitive area around the endpoint of an edge.
                 *
                 * @param distance Distance in pixels.
                 * @throws IllegalArgumentException If distance <= 0.
                 */
                protected void setMaxDistanceFromNode(double distance)
                {
                    // Zero and negative values are rejected. An accepted value is written to the
                    // canvas preference data, where getMaxDistanceFromNode reads it back.
                    if (distance > 0)
                    {
                        TSEditingToolPreferenceTailor editTailor
                                = new TSEditingToolPreferenceTailor(
                                getSwingCanvas().getPreferenceData());
                        editTailor.setReconnectEdgeSensitivity(distance);
                    }
                    else
                    {
                        throw new IllegalArgumentException("maxDistanceFromNode <= 0");
                    }
                }
                
                /**
                 * Sets the default and action cursors.
                 */
                @Override
                public void setCursors()
                {
                    setDefaultCursor(TSECursorManager.getCursor("ReconnectEdge.32x32", 1));
                    setActionCursor(TSECursorManager.getCursor("ReconnectEdge.32x32", 1));
                }
                
                /**
                 * Cancels reconnecting of an edge.
                 */
                @Override
                public void cancelAction()
                {
                    // Restore the original connection of the edge
                    if (getEdge() != null)
                    {
                        // This repeats the restore done in connectEdge, but no command is sent and
                        // label positions are not reapplied.
                        boolean fireEvents = getEventManager().isFiringEvents();
                        getEventManager().setFireEvents(false);
                        
                        // Reinsert original edge and reconnect it to its original source node
                        if (isReconnectingSource())
                        {
                            getGraphManager().remove(getEdge());
                            getGraphManager().insert(getEdge(), oldNode, fixedNode);
                            
                            // Set connector and clipping
                            getEdge().setSourceConnector(oldConnector);
                            getEdge().setSourceClipping(oldClipping);
                        }
                        
                        else
                        {
                            getGraphManager().remove(getEdge());
                            getGraphManager().insert(getEdge(), fixedNode, oldNode);
                            
                            // Set connector and clipping
                            getEdge().setTargetConnector(oldConnector);
                            getEdge().setTargetClipping(oldClipping);
                        }
                        
                        tempNode.getOwnerGraph().discard(tempNode);
                        tempNode = null;
                        
                        //Re-set path
                        getEdge().reroute(originalPathPoints);
                        
                        getEdge().setVisible(true);
                        getEdge().isBuildingEdge(false);
                        ((TSEGraph) fixedNode.getOwnerGraph()).setUpdateOriginalMargins(true);
                        getGraphManager().setBoundsUpdatingEnabled(true);
                        getGraphManager().updateBounds();
                        getEventManager().setFireEvents(fireEvents);
                        
                        getSwingCanvas().drawGraph();
                    }
                    
                    // Target, edge and saved state are cleared whether or not an edge was
                    // restored.
                    setTargetNode(null);
                    setTargetConnector(null);
                    setEdge(null);
                    
                    originalPathPoints = null;
                    oldNode = null;
                    oldConnector = null;
                    oldClipping = null;
                    newNode = null;
                    
                    super.cancelAction();
                    
                    finalizeTool();
                }
                
                /**
                 * Indicates if the tool is in the "reconnect" state. This method will
                 * return true as long as there is an edge moving.
                 *
                 * @return <code>true</code> if the tool is in an edge reconnecting
                 *         state, <code>false</code> otherwise.
                 */
                public boolean isReconnecting()
                {
                    // The reconnecting state is the base tool's building-edge state.
                    return isBuildingEdge();
                }
                
                /**
                 * The original graph that was containing the edge.
                 *
                 * @return The graph.
                 */
                public TSEGraph getOldGraph()
                {
                    return oldGraph;
                }
                
                /**
                 * Returns the node that was originally connected to the connector that
                 * the edge's clipping point is moving away from.
                 *
                 * @return The original node.
                 */
                public TSENode getOldNode()
                {
                    return oldNode;
                }
                
                /**
                 * Returns the original connector that was originally connected to this
                 * end of the edge.
                 *
                 * @return The original connector.
                 */
                public TSEConnector getOldConnector()
                {
                    return oldConnector;
                }
                
                /**
                 * Returns the original clipping for this end of the edge.
                 *
                 * @return The original clipping.
                 */
                public EdgeClipping getOldClipping()
                {
                    return oldClipping;
                }
                
                /**
                 * Returns the new node to which the clipping point is reconnected.
                 *
                 * @return The new node.
                 */
                public TSENode getNewNode()
                {
                    return newNode;
                }
                
                /**
                 * Returns the new connector with which the clipping point is reconnected.
                 *
                 * @return The new connector.
                 */
                public TSEConnector getNewConnector()
                {
                    return getTargetConnector();
                }
                
                
                /**
                 * Returns the max sensitivity distance from node end point to point.
                 * @return double
                 */
                protected double getMaxDistanceFromNode()
                {
                    TSEditingToolPreferenceTailor editTailor
                            = new TSEditingToolPreferenceTailor(
                            getSwingCanvas().getPreferenceData());
                    // Read from the preference data on every call, so a change through
                    // setMaxDistanceFromNode takes effect on the next mouse move.
                    return editTailor.getReconnectEdgeSensitivity();
                }
                
                /**
                 * Returns whether this tool is reconnecting a source side of the edge or not.
                 *
                 * @return <code>true</code> if reconnecting the source of the edge,
                 *         <code>false</code> if reconnecting the target of the edge.
                 */
                public boolean isReconnectingSource()
                {
                    // This value is set as a side effect of distanceFromEndPoint.
                    return isMovingSource();
                }
                
                @Override
                public int getEventContext()
                {
                    // connectEdge sets this context while the reconnect is applied.
                    return TSEEventContext.RECONNECT_EDGE_TOOL;
                }
                
                /**
                 * Overrides finalizeTool method.
                 */
                @Override
                public void finalizeTool()
                {
                    // The parent tool and scrollTimer are dropped along with the saved edge state.
                    super.finalizeTool();
                    setEdge(null);
                    oldNode = null;
                    oldGraph = null;
                    newNode = null;
                    oldConnector = null;
                    oldClipping = null;
                    originalPathPoints = null;
                    parentTool = null;
                    scrollTimer = null;
                }

                /**
                 * Creates the command that reconnects the given edge.
                 * Subclasses may override to return a subclass of
                 * TSEReconnectEdgeCommand.
                 */
                protected TSEReconnectEdgeCommand newReconnectEdgeCommand(
                    final TSEEdge e, final TSENode newNode,
                    final TSEConnector newConnector,
                    boolean movingSource, List newPathPoints, List originalPathPoints)
                {
                    // Subclasses override this to supply their own command. Both the new and the
                    // original path points are passed, so the command receives the path before and
                    // after the reconnect.
                    return new TSEReconnectEdgeCommand(e, newNode,
                            
                            newConnector, movingSource, newPathPoints, originalPathPoints);
                }
}
