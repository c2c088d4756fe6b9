package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.canvas.rendering.TSRenderingManager;
import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.canvas.swing.TSBaseSwingCanvas;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.event.TSEEventContext;
import com.ralrotro.interactive.TSHitTesting;
import com.ralrotro.interactive.command.editing.TSEResizeGraphObjectCommand;
import com.ralrotro.interactive.editing.control.TSResizeControl;
import com.ralrotro.interactive.swing.tool.TSChildTool;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.interactive.swing.tool.TSEWindowTool;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Timer;

/**
 *
 * This class is used to resize graph objects.
 * The grapple value defines which side of the object is being dragged and therefore
 * resized.
 * This class works in conjunction with the TSResizeControl class.  That class does
 * the algorithm work of resizing the object to the new bounds.
 */
public class TSEResizeGraphObjectTool extends TSEWindowInputTool implements TSChildTool
{

    /**
     * The graph object being resized.
     */
    TSESolidObject resizeObject;

    /**
     * The grapple value that defines which side of the object is being dragged.
     */
    int grapple;

    /**
     * How far the initial mouse-down point was from the grapple point of the object when
     * the object was initially dragged.
     */
    double offsetX;

    /**
     * How far the initial mouse-down point was from the grapple point of the object when
     * the object was initially dragged.
     */
    double offsetY;

    /**
     * A control object that is responsible for the implementation of resizing.
     */
    TSResizeControl resizeControl;

    /**
     * The initial point at which the user clicked to begin the resize, which can be
     * different than the OBJECT's grapple point.
     */
    TSConstPoint startPoint;

    /**
     * True if the object being dragged should snap to the grid, if grids are enabled.
     */
    boolean adjustToGrid;

    /**
     * Constructs the object.
     */
    public TSEResizeGraphObjectTool()
    {
        super();
        LicenseGate.checkFeature(ToolFeatureKeys.RESIZE_GRAPH_OBJECT_TOOL);
    }

    /**
     * Activates this tool.
     */
    @Override
    protected void activate()
    {
        super.activate();
    }

    /**
     * Initializes this tool for execution.
     */
    @Override
    protected void init()
    {
        // Initialize the base class.
        super.init();

        // Initialize the object being dragged.
        TSHitTesting hitTesting = getHitTesting();
        // Read once and passed to both hit tests, so the owner and the grapple are found under the
        // same nesting rule.
        boolean interactWithNestedObjects = (new TSEditingToolPreferenceTailor
                (getSwingCanvas().getPreferenceData())).
                isNestedGraphInteractionEnabled();
        // startPoint must be set through setStartPoint before init runs, because both hit tests
        // use it. When resizeObject ends up null, buildNestedGraphLists and onMouseExited return
        // early.
        resizeObject = hitTesting.getOwnerOfGrappleAt(startPoint, getGraph(),
                interactWithNestedObjects);
        grapple = hitTesting.getGrappleAt(startPoint, getGraph(), interactWithNestedObjects);
        buildNestedGraphLists();

        // Initialize the resize control.
        resizeControl = new TSResizeControl();
        // The resize mode comes from the grapple, so the grapple must be known before the control
        // is initialized.
        int resizeMode = getResizeMode(grapple);
        resizeControl.init(resizeObject, resizeMode);

        // Set up resize control preferences
        TSEditingToolPreferenceTailor tailor =
            new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData());
        // The preference grants permission, but the control takes a prevention flag. Allowing
        // inversion therefore turns prevention off.
        resizeControl.setPreventResizeInversion(!tailor.isResizeInversionAllowed());

        // Start dragging.
        resizeControl.onStart();

        // Initialize the offsets.
        initOffsets(startPoint);

        // If the resize object is a node, get local handles to the node's adjacent edges
        // and edge and node labels... for efficient repainting.
        if (resizeObject instanceof TSENode)
        {
            // Only the edges and node labels visible at this moment are kept.
            // setDraggingVisibility hides and later reshows exactly these, so objects already
            // hidden stay hidden after the resize. For labels these lists stay null, and every use
            // of them sits behind a TSENode check.
            visibleEdges = new Vector();
            visibleNodeLabels = new Vector();

            // Get the edges.
            TSGraphObject edge;
            for (Iterator j = resizeControl.getAffectedEdges().iterator();
                    j.hasNext();)
            {
                edge = (TSGraphObject)j.next();
                if (edge.isVisible()) // Add all visible edges.
                    visibleEdges.add(edge);
            }
            // Get the node labels.
            TSGraphObject nodeLabel;
            for (Iterator k = resizeControl.getAffectedNodeLabels().iterator(); k.hasNext();)
            {
                nodeLabel = (TSGraphObject)k.next();
                if (nodeLabel.isVisible()) // Add all visible node labels.
                    visibleNodeLabels.add(nodeLabel);
            }
        }

        // Set up the canvas for dragging.
        invalidateRegions(false);  // Invalidate the graph object being resized.
        // Order matters. The first pass records the area the object covers while still shown.
        // Hiding follows, and the second pass repaints that area without it, so only the drag
        // image remains.
        setDraggingVisibility(false);  // Hide the graph object being resized.
        invalidateRegions(true);  // Invalidate the effects of hiding on the canvas.
    }

    /**
     * Returns the world point associated with the mouse position, adjusted to the
     * starting point of the resizing.
     * @param mouseEvent The mouse event we are trying to convert to a world coordinate.
     */
    public TSConstPoint getWorldPoint(MouseEvent mouseEvent)
    {
        TSBaseSwingCanvas swingCanvas = getSwingCanvas();
        // The offset keeps the starting gap between the click and the grappled edge. Example:
        // bottom edge at y=80 and click at y=77 give offsetY=3. A later pointer at y=120 then
        // yields 123, so the edge stays 3 units from the pointer.
        double newX = offsetX + swingCanvas.getTransform().xToWorld(mouseEvent.getX());
        double newY = offsetY + swingCanvas.getTransform().yToWorld(mouseEvent.getY());

        // Adjust to grid if specified.
        if (isAlignmentEnabled(mouseEvent) && swingCanvas.hasGrid())
        {
            // Snapping happens after the offset is added, so the grappled edge lands on the grid
            // rather than the pointer. The grid offsets are added on top of the snapped value.
            newX = getGridOffsetX() +
                    getSwingCanvas().getGrid().getNearestGridX(newX);
            newY = getGridOffsetY() +
                    getSwingCanvas().getGrid().getNearestGridY(newY);
        }

        return new TSConstPoint(newX, newY);
    }

    /**
     * Performs actions when the mouse is dragged.
     *
     * @param mouseEvent The mouse event related to the current mouse position.
     */
    public void onMouseDragged(MouseEvent mouseEvent)
    {
        // Adjust the mouse position with the offset and dimension ratios.
        TSConstPoint adjustedPoint = getWorldPoint(mouseEvent);
        // A mutable copy, because inverseExpandedTransformPoint rewrites it in place.
        // adjustedPoint stays in canvas world coordinates for the scrolling call below.
        TSPoint inverseTransformPoint = new TSPoint(adjustedPoint);

        // If we are dragging .
        if (getToolManager().getToolRules().canStartResize(this, adjustedPoint))
        {
        	// The world point is mapped into the coordinates of the graph that owns the object.
        	// Edge labels in an intergraph use the label's own transform graph instead.
        	TSDGraph transformGraph = (TSDGraph)resizeObject.getOwnerGraph();
			if (transformGraph.isIntergraph() && resizeObject instanceof TSEdgeLabel)
				transformGraph = ((TSEdgeLabel)resizeObject).getTransformGraph();
			transformGraph.inverseExpandedTransformPoint(inverseTransformPoint);

            // Dirty regions are added both before and after onDragTo, so the areas under the old
            // and the new shape are both repainted.
            addDirtyRegions();
            // Events are off while the control moves the object. They are restored to their saved
            // state afterwards, not forced on.
            boolean isFiringEvents = getEventManager().isFiringEvents();
            getEventManager().setFireEvents(false);
            resizeControl.onDragTo(inverseTransformPoint.getX(), inverseTransformPoint.getY());
            getEventManager().setFireEvents(isFiringEvents);
            addDirtyRegions();

            // Update the visible area around the mouse position.
            boolean foundInvalidRegion = updateVisibleArea(adjustedPoint, true);

            // updateInvalidRegion may not repaint if no regions were added
            // in updateVisibleArea().
            // Force the repaint.
            if (!foundInvalidRegion)
            {
                paintDirtyRegion(true);
            }

            // The stored event is what the auto-scroll timer replays. TSETimerListener locks the
            // same event object while reading it.
            synchronized (mouseEvent)
            {
                setMouseEvent(mouseEvent);
            }
        }
    }

    /**
     * Performs actions when the mouse is released.
     *
     * @param mouseEvent The mouse event related to the current mouse position.
     */
    public void onMouseReleased(MouseEvent mouseEvent)
    {
        // 200 is the resize control's resizing state.
        if (((mouseEvent.getModifiers() & InputEvent.BUTTON3_MASK) != 0
            && getResizeControl().getState() == TSResizeControl.RESIZING)
            || !getToolManager().getToolRules().canFinishResize(this, getWorldPoint(mouseEvent)))
        {
            // Taken when the third button is released during an active resize, or when the tool
            // rules refuse to finish. The canFinishResize check in the else branch repeats the
            // call made here.
            cancelAction();
        }
        else if (getToolManager().getToolRules().canFinishResize(this, getWorldPoint(mouseEvent)))
        {
            // Get world point to finalize the resizing.
            TSConstPoint adjustedPoint = getWorldPoint(mouseEvent);
            TSPoint inverseTransformPoint = new TSPoint(adjustedPoint);
            
            // The same mapping as in onMouseDragged, so the drop uses the coordinate space of the
            // drag.
            TSDGraph transformGraph = (TSDGraph)resizeObject.getOwnerGraph();
			if (transformGraph.isIntergraph() && resizeObject instanceof TSEdgeLabel)
				transformGraph = ((TSEdgeLabel)resizeObject).getTransformGraph();
			transformGraph.inverseExpandedTransformPoint(inverseTransformPoint);

            // commitResize must run before finalizeTool, which clears resizeObject and
            // resizeControl.
            commitResize(inverseTransformPoint.getX(), inverseTransformPoint.getY());
            finalizeTool();
        }
    }

    /**
     * Performs actions when the mouse enters the drawing area.
     *
     * @param mouseEvent The mouse event related to the current mouse position.
     */
    public void onMouseEntered(MouseEvent mouseEvent)
    {
        // Coming back into the drawing area ends the auto-scroll started in onMouseExited.
        if (timer != null && timer.isRunning())
        {
            timer.stop();
        }
    }

    /**
     * Performs actions when the mouse exits the drawing area.
     * @param mouseEvent The mouse event related to the current mouse position.
     */
    public void onMouseExited(MouseEvent mouseEvent)
    {
        // Nothing is being resized, so no auto-scroll is started.
        if (resizeObject == null)
        {
            return;
        }

        if (timer == null)
        {
            // Created once per tool and then reused. It fires every 50 ms, and coalescing lets
            // Swing merge pending ticks instead of queueing a backlog of replayed events.
            timer = new Timer(50, new TSETimerListener(this));
            timer.setCoalesce(true);
        }

        if (!timer.isRunning())
        {
            timer.start();
        }

        // The exit event is stored for the timer. TSETimerListener replays MOUSE_EXITED as a mouse
        // move.
        synchronized (mouseEvent)
        {
            setMouseEvent(mouseEvent);
        }
    }

    /**
     * Adds various graph objects to the list of invalid regions on the canvas.
     * This allows these graph objects to be repainted in preparation for dragging.
     */
    void addDirtyRegions()
    {
        // A label only dirties itself; any other kind of solid object adds no regions.
        if (resizeObject instanceof TSENode)
        {
            // Mark the node, labels, and connectors as dirty.
            addDirtyRegion(resizeObject);  // The node itself.
            addDirtyRegion(((TSENode)resizeObject).labels());  // The node labels.

            TSEConnector connector;
            Iterator i =
                    ((TSENode)resizeObject).connectors().iterator();
            while (i.hasNext())
            {
                // Connector and the connector labels.
                connector = (TSEConnector)i.next();
                addDirtyRegion(connector);
                addDirtyRegion(connector.labels());
            }

            // Mark the connected edges as dirty, due to the fact that they may be
            // could be showing or hiding crossover indicators.
            for (Iterator j = resizeControl.getAffectedEdges().iterator();
                    j.hasNext();)
            {
                // All affected edges are marked, whether visible or not.
                TSEEdge edge = (TSEEdge)j.next();
                addDirtyRegion(edge);
                addDirtyRegion(edge.labels());
            }
        }
        else if (resizeObject instanceof TSLabel)
        {
            addDirtyRegion(resizeObject);  // The label.
        }
    }

    /**
     * Paints the reshaped object on the graphics context of the drawing window.
     * @param g The graphics context onto which this object is to be painted.
     */
    public void paint(TSEGraphics g)
    {
        // Draw the resizing object in its new resized form.
        // 200 is the resize control's resizing state.
        if (resizeControl.getState() == TSResizeControl.RESIZING)
        {
            // Disable event firing during the drawing methods.
            boolean isFiringEvents = getGraphManager().getEventManager().isFiringEvents();
            // Suspended so that drawing fires no graph events; restored to the saved state at the
            // end.
            getGraphManager().getEventManager().setFireEvents(false);

            // Obtain the rendering preferences used for drawing.
            TSRenderingPreferenceTailor renderPrefs =
                    new TSRenderingPreferenceTailor(getSwingCanvas().
                    getPreferenceData());

            // Decide which affected edge and node labels are to be used in the
            // rendering.
            TSEditingToolPreferenceTailor editPrefs =
                    new TSEditingToolPreferenceTailor(getSwingCanvas().
                    getPreferenceData());
            List edgesToRender;
            List nodeLabelsToRender;
            // With this preference on, hidden edges and node labels are drawn while dragging.
            // Otherwise only those that were visible when init ran are drawn.
            if (editPrefs.isDrawInvisibleObjectsOnDragging())
            {
                edgesToRender = resizeControl.getAffectedEdges();
                nodeLabelsToRender = resizeControl.getAffectedNodeLabels();
            }
            else
            {
                edgesToRender = visibleEdges;
                nodeLabelsToRender = visibleNodeLabels;
            }

            // Obtain the transform graph of the resized object.
            TSDGraph transformGraph = (TSDGraph)resizeObject.getOwnerGraph();
            if (transformGraph.isIntergraph() && resizeObject instanceof TSEdgeLabel)
                transformGraph = ((TSEdgeLabel)resizeObject).getTransformGraph();
            
            // Create a rendering manager to use for drawing.
            TSRenderingManager renderer = getSwingCanvas().newRenderingManager(g);

            if (resizeObject instanceof TSENode)
            {
                renderer.draw((TSENode)resizeObject, renderPrefs);  // The node.

                // The edges.
                for (Iterator e = edgesToRender.iterator(); e.hasNext();)
                {
                    TSEEdge edge = (TSEEdge)e.next();
                    renderer.draw(edge, renderPrefs);

                    // The edge labels.
                    List labelList = edge.labels();
                    for (Iterator keys = labelList.iterator(); keys.hasNext();)
                    {
                        TSLabel label = (TSEEdgeLabel)keys.next();
                        // Edge labels are filtered one by one, because the edge lists hold the
                        // edges, not their labels.
                        if (editPrefs.isDrawInvisibleObjectsOnDragging() ||
                                label.isVisible())
                        {
                            renderer.draw(label);
                        }
                    }
                }
                // The node labels.
                for (Iterator nl = nodeLabelsToRender.iterator(); nl.hasNext();)
                {
                    TSENodeLabel label = (TSENodeLabel)nl.next();
                    // No visibility check is needed here, because nodeLabelsToRender was already
                    // chosen by the preference above.
                    renderer.draw(label);
                }
            }
            else if (resizeObject instanceof TSLabel)
            {
                renderer.draw((TSLabel)resizeObject);  // The label.
            }

            // Re-enable events.
            getGraphManager().getEventManager().setFireEvents(isFiringEvents);
        }
    }

    /**
     * Returns this tool's parent tool.
     */
    public TSEWindowTool getParentTool()
    {
        return parentTool;
    }

    /**
     * Sets this tool's parent tool.
     */
    public void setParentTool(TSEWindowTool parentTool)
    {
        this.parentTool = parentTool;
    }

    /**
     * Called when the resizing should be cancelled.
     */
    public void cancelAction()
    {
        // Stop the timer.
        if (timer != null && timer.isRunning())
            timer.stop();

        // Revert the resizing.
        resizeControl.onCancel();

        // Display the object.
        setDraggingVisibility(true); // Make the object visible again.
        // The object is shown again before invalidating, so the repaint draws it at the size
        // restored by onCancel.
        invalidateRegions(true); // Invalidate the effects of dragging on the canvas.
        getSwingCanvas().fastRepaint(); // Repaint the corresponding areas.
        // After this the tool holds no object or control, and init must run again before reuse.
        finalizeTool();
    }

    /**
     * Sets the offset values used for moving the object that is being dragged.
     * These values represent the difference between the grappled sides of the
     * object and the click point.
     *
     * @param clickPoint The point at which the user initially clicked to start
     *   resizing.
     */
    void initOffsets(TSConstPoint clickPoint)
    {
        // For objects that are neither nodes nor labels, the edges stay 0.
        double right = 0;
        double left = 0;
        double top = 0;
        double bottom = 0;

        // Reset so that a grapple without a vertical or horizontal bit leaves that axis at 0, and
        // the pointer is then used unchanged.
        offsetY = 0.0f;
        offsetX = 0.0f;

        if (resizeObject instanceof TSENode
            || resizeObject instanceof TSLabel)
        {
            right = resizeObject.getRight();
            left = resizeObject.getLeft();
            top = resizeObject.getTop();
            bottom = resizeObject.getBottom();
        }

        // First calculate the y-offsets (1 = top, 2 = bottom).
        if ((grapple & TSResizeControl.GRAPPLE_N) != 0)
        {
            // Top is tested first, so a grapple with both vertical bits uses the top edge.
            offsetY = top - clickPoint.getY();
        }
        else if ((grapple & TSResizeControl.GRAPPLE_S) != 0)
        {
            offsetY = bottom - clickPoint.getY();
        }

        // Now calculate the x-offsets (8 = left, 4 = right).
        if ((grapple & TSResizeControl.GRAPPLE_W) != 0)
        {
            // Likewise left wins over right. Example: left edge at x=10 and click at x=12 give
            // offsetX=-2.
            offsetX = left - clickPoint.getX();
        }
        else if ((grapple & TSResizeControl.GRAPPLE_E) != 0)
        {
            offsetX = right - clickPoint.getX();
        }
    }

    /**
     * Hides or shows the dragged graph object by toggling the graph object's visible
     * properties.  This is useful for hiding the graph object while it is being dragged
     * and then redisplaying it at the new location.
     * @param visible True to make the dragged object visible.
     */
    void setDraggingVisibility(boolean visible)
    {
        // Firing is suspended so toggling visibility and drag flags produces no graph events. The
        // saved state is restored at the end.
        boolean isFiringEvents = getGraphManager().getEventManager().isFiringEvents();
        getGraphManager().getEventManager().setFireEvents(false);
        if (resizeObject instanceof TSENode)
        {
            // Hide/show the node.
            resizeObject.setVisible(visible);
            resizeObject.setDragged(!visible);
            resizeObject.setResized(!visible);

            // Hide the connected edges.
            for (Iterator j = visibleEdges.iterator(); j.hasNext();)
            {
                // Only edges captured as visible in init are toggled, so the final call with true
                // never reveals edges hidden before the resize.
                TSEObject e = (TSEObject)j.next();
                e.setVisible(visible);
                e.setDragged(!visible);
                e.setResized(!visible);
            }

            // Hide/show the connectors.
            TSEObject connector;
            Iterator i =
                    ((TSENode)resizeObject).connectors().iterator();
            while (i.hasNext())
            {
                // Connectors keep their visibility; only their dragged and resized flags follow
                // the drag.
                connector = (TSEObject)i.next();
                connector.setDragged(!visible);
                connector.setResized(!visible);
            }

            // Hide the node labels.
            for (Iterator i3 = visibleNodeLabels.iterator(); i3.hasNext();)
            {
                TSEObject label = (TSEObject)i3.next();
                label.setVisible(visible);
                label.setDragged(!visible);
                label.setResized(!visible);
            }

        }
        else if (resizeObject instanceof TSLabel)
        {
            resizeObject.setVisible(visible);
            resizeObject.setDragged(!visible);
            resizeObject.setResized(!visible);
        }
        getGraphManager().getEventManager().setFireEvents(isFiringEvents);
    }

    /**
     * Invalidates regions where the object being dragged will need to be repainted.
     * This method has the option of calling the updateInvalidRegion method as well.
     *
     * For example, in order for the object to be hidden during dragging, all of
     * the affected regions will need to be repainted.
     * This includes the object itself, as well as the labels attached to the
     * object, and any connectors, such as edges.
     * @param update True to call the canvas's updateInvalidRegion method after invalidating
     *   the regions.
     */
    void invalidateRegions(boolean update)
    {
        if (resizeObject instanceof TSENode)
        {
            // Mark the node, labels, and connectors as dirty.
            getSwingCanvas().addInvalidRegion(resizeObject);  // The node itself.
            getSwingCanvas().addInvalidRegion(((TSENode)resizeObject).labels());  // The node labels.

            TSEConnector connector;
            Iterator i =
                    ((TSENode)resizeObject).connectors().iterator();
            while (i.hasNext())
            {
                // Connector labels and the connector.
                connector = (TSEConnector)i.next();
                getSwingCanvas().addInvalidRegion(connector.labels());
                getSwingCanvas().addInvalidRegion(connector);
            }

            // Mark the connected edges as dirty, due to the fact that they may be
            // could be showing or hiding crossover indicators.
            for (Iterator j = resizeControl.getAffectedEdges().iterator();
                    j.hasNext();)
            {
                TSEEdge edge = (TSEEdge)j.next();
                getSwingCanvas().addInvalidRegion(edge.labels());
                getSwingCanvas().addInvalidRegion(edge);
            }
        }
        else if (resizeObject instanceof TSLabel)
        {
            getSwingCanvas().addInvalidRegion(resizeObject);  // The label.
        }

        if (update)
        {
            getSwingCanvas().updateInvalidRegion(true);
        }
    }

    /**
     * Sets a flag indicating whether we should adjust the moving points to the grid.
     */
    public void setAdjustToGrid(boolean adjustToGrid)
    {
        this.adjustToGrid = adjustToGrid;
    }

    /**
     * Returns whether or not the moving points will be adjusted to the grid.
     */
    public boolean isAdjustToGrid()
    {
        return adjustToGrid;
    }

    /**
     * Sets the beginning of the resize.
     */
    public void setStartPoint(TSConstPoint startPoint)
    {
        this.startPoint = startPoint;
    }

    /**
     * Returns this object's beginning of the resize.
     */
    public TSConstPoint getStartPoint()
    {
        return startPoint;
    }

    /**
     * Returns this tool's resizing graph object.
     */
    public TSSolidGeometricObject getResizeGraphObject()
    {
        return resizeObject;
    }

    /**
     * Returns the grapple value.
     */
    public int getGrapple()
    {
        return grapple;
    }

    /**
     * Returns this tool's resize control.
     */
    public TSResizeControl getResizeControl()
    {
        return resizeControl;
    }

    /**
     * Commits resizing to the specified graph-coordinate location.
     */
    public void commitResize(double adjustedX, double adjustedY)
    {
        // Events are off while the control applies the drop and the object is reset. They are
        // restored before the command is transmitted.
        boolean isFiringEvents = getEventManager().isFiringEvents();
        getEventManager().setFireEvents(false);

        // Read before onDropAt, so the original size from before the drop can be put back below.
        TSConstSize oldNodeOriginalSize = null;
        if (resizeObject instanceof TSENode)
            oldNodeOriginalSize = resizeControl.getOldOriginalSize();
        resizeControl.onDropAt(adjustedX, adjustedY);
        TSConstRect oldBounds = resizeControl.getOldBounds();
        TSConstRect newBounds = resizeControl.getNewBounds();

        // Make stuff visible again.
        setDraggingVisibility(true);
        if (timer != null && timer.isRunning())
        {
            timer.stop();
        }
        // The object goes back to its old bounds and original size. The command then carries the
        // whole change from oldBounds to newBounds in a single step.
        resizeObject.setLocalBounds(resizeControl.getOldBounds());
        if (resizeObject instanceof TSENode)
            ((TSENode)resizeObject).setLocalOriginalSize(oldNodeOriginalSize);

        getSwingCanvas().getGraphManager().getEventManager().setFireEvents(isFiringEvents);

        // Events fired while the command is transmitted carry this tool's context, and the
        // previous context is restored afterwards.
        int oldContext = getEventManager().getContext();
        getEventManager().setContext(getEventContext());

        // Create a command object.
        TSEResizeGraphObjectCommand resizeCommand =
                newResizeGraphObjectCommand(
                resizeObject, oldBounds, newBounds);
        // The nested graphs and margins collected in init go with the command. Both lists are null
        // if buildNestedGraphLists never built them.
        resizeCommand.setMarginLists(nestedGraphs, nestedGraphMargins);

        // Save the command to be executed to perform the resize.
        getSwingCanvas().getCommandManager().transmit(resizeCommand);

        getEventManager().setContext(oldContext);
    }

    /**
     * Returns the current mouse event for this tool.
     */
    public MouseEvent getMouseEvent()
    {
        return mouseEvent;
    }

    /**
     * Sets the mouse event for this tool.
     */
    public void setMouseEvent(MouseEvent mouseEvent)
    {
        this.mouseEvent = mouseEvent;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Nested graph functionality

    /**
     * Finds all the nested graphs within the main graph display and calculates
     * their margins.
     */
    private void buildNestedGraphLists()
    {
        TSDGraphManager graphManager;
        // Without an object, an owner graph or a graph manager, the lists are left as they are.
        if (resizeObject != null)
        {
            if (resizeObject.getOwnerGraph() == null)
            {
                return;
            }
            graphManager = (TSEGraphManager)resizeObject.getOwnerGraph().getOwnerGraphManager();
        }
        else
        {
            return;
        }

        if (graphManager == null)
        {
            return;
        }

        nestedGraphs = new Vector();
        nestedGraphMargins = new Vector();

        // Every graph nested under the main display graph is collected, not only those around the
        // resized object.
        TSNestingManager.buildAllNestedGraphList(graphManager.getMainDisplayGraph(),
        		nestedGraphs, false);

        if (nestedGraphs != null)
        {
            double[] margins;
            TSGraphTailor gt;
            // nestedGraphMargins is filled in the same order as nestedGraphs, so index i of one
            // matches index i of the other.
            for (Iterator it = nestedGraphs.iterator(); it.hasNext();)
            {
                // Margins in the order left, right, bottom, top.
                margins = new double[4];
                gt = ((TSEGraph)it.next()).getTailor();
                margins[0] = gt.getLeftMargin();
                margins[1] = gt.getRightMargin();
                margins[2] = gt.getBottomMargin();
                margins[3] = gt.getTopMargin();
                nestedGraphMargins.add(margins);
            }
        }
    }

    // End nested graph functionality

    /**
     * Returns the event context to be used for events fired by this class.
     */
    public int getEventContext()
    {
        return TSEEventContext.RESIZE_TOOL;
    }

    /**
     * Enables the finalization of this tool and its objects if no
     * longer in use.
     */
    @Override
    public void finalizeTool()
    {
        super.finalizeTool();
        // All references are dropped so the tool holds no graph objects once done; reuse needs
        // init again.
        resizeControl = null;
        mouseEvent = null;
        nestedGraphs = null;
        nestedGraphMargins = null;
        parentTool = null;
        resizeObject = null;
        startPoint = null;
        timer = null;
        visibleEdges = null;
        visibleNodeLabels = null;
    }

    /**
     * Returns a new resize graph object command.
     */
    protected TSEResizeGraphObjectCommand newResizeGraphObjectCommand(
            TSESolidObject resizeObject, TSConstRect oldBounds, TSConstRect newBounds)
    {
        // commitResize creates its command only through this method, so overriding it changes the
        // command that is transmitted.
        return new TSEResizeGraphObjectCommand(resizeObject, oldBounds, newBounds);
    }

    /**
     * A timer for executing the resizing algorithm if the user stops moving the mouse.
     */
    Timer timer;

    /**
     * The current mouse event for this tool.
     */
    MouseEvent mouseEvent;

    /**
     * The visible connected edge objects around the object being moved.
     */
    Vector visibleEdges;

    /**
     * The visible node label objects for the node being moved.
     */
    Vector visibleNodeLabels;

    /**
     * List of nested graphs
     */
    List nestedGraphs;

    /**
     * List of margins of all the nested graphs.
     */
    List nestedGraphMargins;

    /**
     * Parent tool.
     */
    TSEWindowTool parentTool;
}
