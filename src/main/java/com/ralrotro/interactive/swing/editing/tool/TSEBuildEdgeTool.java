package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.canvas.rendering.TSRenderingManager;
import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.interactive.TSHitTesting;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Timer;

/**
 * An abstract tool for building TSEEdge objects.
 * 
 * <p>
 * This tool is abstract because it requires the <code>possibleSourceAt()</code>
 * method to be implemented in order to specify its behavior when the source
 * node of the edge is trying to be found.
 * </p>
 * 
 * @see com.ralrotro.interactive.swing.editing.tool.TSECreateEdgeTool
 */
abstract public class TSEBuildEdgeTool extends TSEWindowInputTool
{
    /**
     * Indicates if this tool is building a TSEEdge.
     */
    boolean buildingEdge = false;
    
    /**
     * pressed is true from the press that starts an edge until the next left release. dragged is
     * true once the mouse moves after the start. Both decide between connecting, adding a bend and
     * cancelling.
     */
    boolean pressed = false;
    boolean dragged = false;
    
    /**
     * The source node.
     */
    TSENode sourceNode;
    
    /**
     * The target node.
     */
    TSENode targetNode;
    
    /**
     * The source connector.
     */
    TSEConnector sourceConnector;
    
    /**
     * The target connector.
     */
    TSEConnector targetConnector;
    
    /**
     * The timer for scrolling the viewport when the mouse is moved out of the viewport.
     */
    Timer scrollTimer;
    
    /**
     * Record of the current mouse event.
     */
    MouseEvent mouseEvent;
    
    /**
     * If <code>true</code> the source node is being moved when the mouse moves.
     * Otherwise the target node is moved.
     */
    boolean movingSource = false;

    /**
     * Stores a list of label distances from the source that are restored
     * when the action is cancelled.
     */
    protected ArrayList labelFractions = new ArrayList();

    /**
     * Stores a list of label X offsets that are restored when the action is
     * cancelled.
     */
    protected ArrayList labelOffsetsX = new ArrayList();

    /**
     * Stores a list of label Y offsets that are restored when the action is
     * cancelled.
     */
    protected ArrayList labelOffsetsY = new ArrayList();

    // //////////////
    // Edge State //
    // //////////////
    
    /**
     * The edge that is being built.
     */
    private TSEEdge edge;
    
    /**
     * Constructs this tool.
     */
    public TSEBuildEdgeTool()
    {
        // Called from the constructor, so a subclass override runs before the subclass's own
        // fields are initialized.
        setCursors();
    }

    // ////////////
    // Handlers //
    // ////////////
    
    /**
     * Responds to mouse presses when this tool is installed.
     * 
     * @param event   A <code>MouseEvent</code> object.
     */
    public void onMousePressed(MouseEvent event)
    {
        if ((event.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && !event.isPopupTrigger())
        {
            TSConstPoint where = getNonalignedWorldPoint(event);
            
            if (!isBuildingEdge())
            {
                if (possibleSourceAt(where))
                {
                    // Must be stored before initBuildEdge(), which may read getMouseEvent() to
                    // place the free end at the press point.
                    setMouseEvent(event);
    
                    dragged = false;
                    
                    setBuildingEdge(true);
                    
                    // initBuildEdge() runs after possibleSourceAt() has set the source node and
                    // connector, which it reads.
                    initBuildEdge();
                    
                    addDirtyRegion(getSourceNode());
                    
                    pressed = true;
                }
            }
            else if (possibleTargetAt(where) &&
                (getToolManager().getToolRules().canFinishEdge(this, where)))
            {
                if (canConnectEdge(where))
                {
                    addDirtyRegion(getTargetNode());
                    
                    // Deselect graph if necessary
                    if (!event.isShiftDown() && !event.isControlDown())
                    {
                        getSwingCanvas().deselectAll(false);
                    }
                    
                    connectEdge();
                    
                    setBuildingEdge(false);
                }
                else if (canAddBendPoint())
                {
                    addBendPoint(where);
                }
            }
            else if (dragged && !isAtBendPoint(where))
            {
                addBendPoint(where);
            }
        }
        else
        {
            super.onMousePressed(event);
        }
    }

    /**
     * Responds to mouse releases when this tool is installed.
     * 
     * @param event   A <code>MouseEvent</code> object.
     */
    public void onMouseReleased(MouseEvent event)
    {
        if ((event.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && !event.isPopupTrigger())
        {
            if (isBuildingEdge())
            {
                TSConstPoint where = getWorldPoint(event);
                
                if (possibleTargetAt(where))
                {
                    if (canConnectEdge(where))
                    {
                        addDirtyRegion(getTargetNode());
                        
                        // Deselect graph if necessary
                        if (!event.isShiftDown() && !event.isControlDown())
                        {
                            getSwingCanvas().deselectAll(false);
                        }
                        
                        connectEdge();
                        
                        setBuildingEdge(false);
                    }
                    else if (pressed && canAddBendPoint())
                    {
                        addBendPoint(where);
                    }
                }
                else if (pressed)
                {
                    if (dragged)
                    {
                        addBendPoint(where);
                    }
                    else
                    {
                        cancelAction();
                    }
                }
                
                // Cleared on every left release while building, so later presses go through the
                // press path and canAddBendPoint() no longer requires a target.
                pressed = false;
            }
        }
        else if ((event.getModifiers() & InputEvent.BUTTON3_MASK) != 0 && isBuildingEdge())
        {
            cancelAction();
        }
        else
        {
            super.onMouseReleased(event);
        }
    }

    /**
     * This method is called when the mouse moves within the window and the edge
     * is being built, updates the position of the free end of this edge.
     * 
     * @param    event        A <code>MouseEvent</code> object.
     */
    public void onMouseMoved(MouseEvent event)
    {
        if (isBuildingEdge() && getEdge() != null)
        {
            TSConstPoint where = getWorldPoint(event);
            
            // Set on plain moves too, so the click-move-click style of building counts as
            // movement.
            dragged = true;
            
            // The region is marked before and after the move so both the old and the new extent of
            // the edge are repainted.
            addDirtyRegion(getEdge());
            moveFreeEnd(where);
            addDirtyRegion(getEdge());
            
            // Fast repaint happens only when updateVisibleArea() returns false.
            if (!updateVisibleArea(where, true))
            {
                getSwingCanvas().fastRepaint();
            }
        }
        else
        {
            super.onMouseMoved(event);
        }
    }

    /**
     * Responds to mouse drags.
     * 
     * @param    event    A <code>MouseEvent</code> fired by the canvas.
     */
    public void onMouseDragged(MouseEvent event)
    {
        // Unlike the other handlers, drags while not building are not passed on to the superclass.
        if (isBuildingEdge())
        {
            TSConstPoint where = getWorldPoint(event);
            
            dragged = true;
            
            setMouseEvent(event);
            addDirtyRegion(getEdge());
            moveFreeEnd(where);
            addDirtyRegion(getEdge());
            
            if (!updateVisibleArea(where, true))
            {
                getSwingCanvas().fastRepaint();
            }
        }
    }
    
    /**
     * Responds when the mouse is entering this tool -- stops the edge scrolling timer.
     * 
     * @param    event    A <code>MouseEvent</code> fired by the canvas.
     */
    public void onMouseEntered(MouseEvent event)
    {
        if (scrollTimer != null && scrollTimer.isRunning())
        {
            scrollTimer.stop();
        }
    }
    
    /**
     * Starts the edge scrolling timer when the mouse is exiting the window.
     * 
     * @param event   The <code>MouseEvent</code> object that triggered the
     * callback.
     */
    public void onMouseExited(MouseEvent event)
    {
        if (isBuildingEdge())
        {
            if (scrollTimer == null)
            {
                // Created once and reused: fires every 50 ms, and coalescing merges queued ticks
                // into one. It runs only while building and is stopped on enter, cancel, reset and
                // finalize.
                scrollTimer = new Timer(50, new TSETimerListener(this));
                scrollTimer.setCoalesce(true);
            }
            
            if (!scrollTimer.isRunning())
            {
                scrollTimer.start();
            }
            
            synchronized (event)
            {
                setMouseEvent(event);
            }
        }
    }
    
    /**
     * Paints this edge if it is being built.
     * 
     * @param graphics The graphics object.
     */
    public void paint(TSEGraphics graphics)
    {
        // The edge is drawn here by the tool itself because it may be hidden in the graph while it
        // is built.
        if (isBuildingEdge() && getEdge() != null)
        {
            TSRenderingManager renderingManager = 
                getSwingCanvas().newRenderingManager(graphics);
            
            TSRenderingPreferenceTailor renderingPreferenceTailor = 
                new TSRenderingPreferenceTailor(getSwingCanvas().getPreferenceData());

            renderingManager.draw(getEdge(), renderingPreferenceTailor);
        }
    }

    // //////////////////
    // Abstract Hooks //
    // //////////////////
    
    /**
     * Used to signal if a TSENode lies beneath the given world point that may
     * qualify as a possible start of a TSEEdge.
     * 
     * @param where The point as a TSConstPoint type located at the current
     *              mouse position in world space
     * 
     * @return <code>true</code> if this method find a TSENode that can be the
     * source of a new edge.
     */
    public abstract boolean possibleSourceAt(TSConstPoint where);

    /**
     * Used to signal if a TSENode lies beneath the given world point that may
     * qualify as the end of any existing TSEEdge.
     * 
     * @param where A TSConstPoint located at the current mouse position in
     *              world space
     * 
     * @return <code>true</code> if this method finds a TSENode that can be the
     * target node of the edge.
     */
    public boolean possibleTargetAt(TSConstPoint where)
    {
        // Both are cleared first, so a false return never leaves a stale target from an earlier
        // hit.
        setTargetNode(null);
        setTargetConnector(null);
        
        if (isBuildingEdge())
        {
            TSHitTesting hitTesting = getHitTesting();
            boolean isRecurse = new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData()).isNestedGraphInteractionEnabled();
            
            // A connector hit wins over a node hit. Its owner is then taken as the target node and
            // must be a TSENode.
            setTargetConnector(hitTesting.getConnectorAt(where, getGraph(), isRecurse));
            
            if (getTargetConnector() == null)
            {
                setTargetNode(hitTesting.getNodeAt(where, getGraph(), isRecurse));
            }
            else
            {
                setTargetNode((TSENode) getTargetConnector().getOwner());
            }
        }
        
        return getTargetNode() != null;
    }
    
    /**
     * Checks if an edge can be successfully connected to the target node.
     * 
     * @param targetLocation TSConstPoint value for the location in world
     *                       coordinates
     * 
     * @return boolean value of <code>true</code> if the TSEEdge can be double
     * connected to TSENodes
     */
    public boolean canConnectEdge(TSConstPoint targetLocation)
    {
        boolean canConnect = false;
        
        // A self loop without a source connector is accepted only when the path already has bends.
        if (isBuildingEdge() && getEdge() != null &&
            getTargetNode() != null &&
            getToolManager().getToolRules().canFinishEdge(this, targetLocation))
        {
            // If ends are on different nodes, a self-connected edge will not
            // occur
            if (getTargetNode() != getSourceNode())
            {
                canConnect = true;
            }
            else if (getSourceConnector() != null)
            {
                // A self loop from a connector is allowed if the path has
                // bends, the connectors differ, or the path leaves the source.
                if (getTargetConnector() != null && getEdge().numberOfPathNodes() > 0)
                {
                    canConnect = true;
                }
                else if (getTargetConnector() != null && getSourceConnector() != getTargetConnector())
                {
                    canConnect = true;
                }
                else if (!pathLeavesSource())
                {
                    canConnect = true;
                }
            }
            else if (getEdge().numberOfPathNodes() > 0)
            {
                canConnect = true;
            }
        }
        
        // On failure the target is cleared, so a later connectEdge() cannot use a rejected target.
        if (!canConnect)
        {
            setTargetConnector(null);
            setTargetNode(null);
        }
        
        return canConnect;
    }
    
    protected abstract void initBuildEdge();

    public abstract TSEEdge connectEdge();
    
    public void addBendPoint(TSConstPoint where)
    {
        if (where == null)
        {
            throw new IllegalArgumentException("null point");
        }
        
        if (getEdge() != null && getToolManager().getToolRules().canFinishPNode(this, where))
        {
            // Events are switched off while the bend is added. The previous setting is restored
            // rather than forced on, so nested suppression still holds.
            boolean isFiringEvents = getEventManager().isFiringEvents();
            getEventManager().setFireEvents(false);
            
            // The bend is added on the target-side segment, next to the free end.
            getEdge().addPathNode(getEdge().getTargetEdge(), where);
            
            getEventManager().setFireEvents(isFiringEvents);
        }
    }
    
    private boolean canAddBendPoint()
    {
        boolean canAddBendPoint = false;
        
        // Bends from the button handlers are allowed only for a connector-started edge with no
        // target connector, while every existing bend is still inside the source shape. During a
        // press (pressed true) a target node is also required.
        if (isBuildingEdge() &&
            getSourceConnector() != null &&
            (!pressed || getTargetNode() != null) &&
            getTargetConnector() == null &&
            pathLeavesSource())
        {
            canAddBendPoint = true;
        }
        
        return canAddBendPoint;
    }
    
    /**
     * Despite its name, this returns true when every bend lies inside the source shape, and also
     * when there are no bends or no shape is known. It returns false as soon as one bend lies
     * outside.
     */
    private boolean pathLeavesSource()
    {
        TSShape sourceShape = null;
        TSConstRect sourceRect = null;
        
        if (getSourceConnector() != null)
        {
            // A source connector's shape takes precedence over the owning node's shape.
            sourceShape = getSourceConnector().getShape();
            sourceRect = getSourceConnector().getLocalBounds();
        }
        else if (getSourceNode() != null)
        {
            sourceShape = getSourceNode().getShape();
            sourceRect = getSourceNode().getLocalBounds();
        }
        
        boolean pathLeavesSource = true;
        
        if (getEdge() != null && sourceShape != null && sourceRect != null)
        {
            // Test whether every path node lies within the source shape
            for (Iterator pNodes = getEdge().pathNodes().iterator(); pNodes.hasNext();)
            {
                TSPNode pNode = (TSPNode) pNodes.next();
                
                // The bend's local center is tested against the shape placed at the local bounds
                // of the connector or node.
                if (sourceShape.contains(new TSPoint(pNode.getLocalCenter()), 
                    sourceRect.getCenterX(), sourceRect.getCenterY(),
                    sourceRect.getWidth(), sourceRect.getHeight()))
                {
                    continue;
                }
                else
                {
                    pathLeavesSource = false;
                    break;
                }
            }
        }
        
        return pathLeavesSource;
    }
    
    private boolean isAtBendPoint(TSConstPoint where)
    {
        boolean isAtBendPoint = false;
        
        if (getEdge() != null && where != null)
        {
            for (Iterator pNodes = getEdge().pathNodes().iterator(); pNodes.hasNext();)
            {
                TSPNode pNode = (TSPNode) pNodes.next();
                
                // Matches only on exact equality with a bend center.
                if (where.equals(new TSPoint(pNode.getCenter())))
                {
                    isAtBendPoint = true;
                    break;
                }
            }
        }
        
        return isAtBendPoint;
    }
    
    private void moveFreeEnd(TSConstPoint where)
    {
        // The free end is moved with events off, restoring the previous setting afterwards.
        boolean isFiringEvents = getEventManager().isFiringEvents();
        getEventManager().setFireEvents(false);

        // If the source node is being moved
        if (isMovingSource())
        {
            ((TSDNode)getEdge().getSourceNode()).setCenter(where);
        }
        else
        {
            ((TSDNode)getEdge().getTargetNode()).setCenter(where);
        }

        getEventManager().setFireEvents(isFiringEvents);
    }

    /**
     * If overridden, customize the cursor that will be used when the mouse is
     * inside the <code>TSCanvas</code>.
     * <p>
     * By default, this implementation does nothing.
     * </p>
     */
    public void setCursors()
    {
    }

    /**
     * Cancels the current action.
     */
    public void cancelAction()
    {
        // Cleared first so no partial region is repainted after the edge is gone.
        setDirtyRegion(null);
        
        if (isBuildingEdge())
        {
            setBuildingEdge(false);
            
            dragged = false;
            
            setSourceNode(null);
            
            // Subclasses that discard the edge before calling this skip the label restore
            // entirely.
            if (getEdge() != null)
            {
                // Get the original offsets of the label.
                Iterator itrOffsetX = labelOffsetsX.iterator();
                Iterator itrOffsetY = labelOffsetsY.iterator();
                Iterator itrReldistance = labelFractions.iterator();
                
                // Restore all labels attached to this edge back to their
                // original X & Y offsets and distances from the source.
                for (Iterator labelItr = getEdge().labels().iterator();
                     labelItr.hasNext(); )
                {
                    // Each restore list must hold one Double per label, in the order labels()
                    // returns them. A shorter list throws NoSuchElementException.
                    TSEEdgeLabel gdLabel = (TSEEdgeLabel)labelItr.next();
                    gdLabel.setOffsetX(((Double)itrOffsetX.next()).doubleValue());
                    gdLabel.setOffsetY(((Double)itrOffsetY.next()).doubleValue());
                    gdLabel.setDistanceFromSource(((Double)itrReldistance.next()).doubleValue());
                }
                
                // Once we are done with the fractions, clear them out.
                labelFractions.clear();
                labelOffsetsX.clear();
                labelOffsetsY.clear();
                
                getSwingCanvas().drawGraph();
            }
            
            getSwingCanvas().fastRepaint();
        }
        
        if (scrollTimer != null && scrollTimer.isRunning())
        {
            scrollTimer.stop();
        }
        
        setMouseEvent(null);
    }

    public void resetTool()
    {
        setBuildingEdge(false);
        
        dragged = false;
        
        setSourceNode(null);
        
        if (getSwingCanvas() != null)
        {
            getSwingCanvas().fastRepaint();
        }
        
        if (scrollTimer != null && scrollTimer.isRunning())
        {
            scrollTimer.stop();
        }
        
        setMouseEvent(null);
        
        // The superclass reset runs last, after this tool's state is cleared.
        super.resetTool();
    }

    public void finalizeTool()
    {
        // The superclass is finalized first, then every node, connector, edge and event reference
        // is dropped.
        super.finalizeTool();
        
        if (scrollTimer != null && scrollTimer.isRunning())
        {
            scrollTimer.stop();
        }
        
        setSourceNode(null);
        setSourceConnector(null);
        
        setTargetNode(null);
        setTargetConnector(null);
        
        setEdge(null);
        
        mouseEvent = null;
    }

    public TSENode getSourceNode()
    {
        return sourceNode;
    }

    protected void setSourceNode(TSENode sourceNode)
    {
        this.sourceNode = sourceNode;
    }

    public TSEConnector getSourceConnector()
    {
        return sourceConnector;
    }

    protected void setSourceConnector(TSEConnector sourceConnector)
    {
        this.sourceConnector = sourceConnector;
    }

    public TSENode getTargetNode()
    {
        return targetNode;
    }

    protected void setTargetNode(TSENode targetNode)
    {
        this.targetNode = targetNode;
    }

    public TSEConnector getTargetConnector()
    {
        return targetConnector;
    }

    protected void setTargetConnector(TSEConnector targetConnector)
    {
        this.targetConnector = targetConnector;
    }

    public MouseEvent getMouseEvent()
    {
        return mouseEvent;
    }

    protected void setMouseEvent(MouseEvent mouseEvent)
    {
        this.mouseEvent = mouseEvent;
    }

    /**
     * Returns <code>true</code> if this tool is in the middle of building a
     * TSEEdge.
     * 
     * @return boolean value of <code>true</code> if this tool is building an
     * edge
     */
    public boolean isBuildingEdge()
    {
        return buildingEdge;
    }

    /**
     * Determines if this tool is in the middle of building a TSEEdge.
     * 
     * @param buildingEdge boolean value of <code>true</code> to build an edge
     */
    public void setBuildingEdge(boolean buildingEdge)
    {
        this.buildingEdge = buildingEdge;
    }

    public boolean isMovingSource()
    {
        return movingSource;
    }

    public void setMovingSource(boolean movingSource)
    {
        this.movingSource = movingSource;
    }
    
    /**
     * Gets the edge being built.
     * 
     * @return the edge being built.
     */
    public TSEEdge getEdge()
    {
        return edge;
    }
    
    /**
     * Sets the edge being built.
     * 
     * @param edge the edge being built
     */
    public void setEdge(TSEEdge edge)
    {
        this.edge = edge;
    }
}
