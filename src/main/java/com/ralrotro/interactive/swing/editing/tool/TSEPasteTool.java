package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.canvas.rendering.TSRenderingManager;
import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.event.TSEEventContext;
import com.ralrotro.interactive.TSHitTesting;
import com.ralrotro.interactive.command.editing.TSEPasteCommand;
import com.ralrotro.interactive.editing.control.TSCutCopyPasteControl;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.ToolFeatureKeys;
import com.ralrotro.util.option.TSOptionData;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.List;

/**
 * Tool used to paste a clipboard graph into the current graph.
 *
 */
public class TSEPasteTool extends TSEWindowInputTool
{
    /**
     * Origin for clipboard graph drawing.
     */
    TSPoint lastPosition;
    
    /**
     * Graph object selected for paste operation.
     */
    TSGraphObject targetObject;
    
    /**
     * Control that retrieves the clipboard graph.
     */
    TSCutCopyPasteControl cutCopyPasteControl;
    
    /**
     * Provides data that may be necessary for the service.
     */
    TSServiceInputData serviceInputData;
    
    /**
     * Indicates if an action has been cancelled.
     */
    boolean actionCancelled;
    
    
    /**
     * Constructs an <code>TSEPasteTool</code>.
     */
    public TSEPasteTool()
    {
        // Check that we are licensed. 
        LicenseGate.checkFeature(ToolFeatureKeys.PASTE_TOOL);
        
        // Both cursors use the same paste image, so the cursor keeps its shape when a press starts
        // the paste.
        setDefaultCursor(TSECursorManager.getCursor("Paste.32x32", 12));
        setActionCursor(TSECursorManager.getCursor("Paste.32x32", 12));
    }
    
    
    /**
     * Initializes this tool to its default properties.
     */
    @Override
    protected void init()
    {
        // lastPosition is recreated here because finalizeTool sets it to null, and onMousePressed
        // updates it in place. serviceInputData is left as it is, so a value given through
        // setServiceInputData survives re-initialization.
        super.init();
        cutCopyPasteControl = null;
        targetObject = null;
        lastPosition = new TSPoint();
        actionCancelled = false;
    }
    
    
    /**
     * Invoked when a mouse button has been pressed.
     * @param e MouseEvent
     */
    @Override
    public void onMousePressed(MouseEvent e)
    {
        // A paste starts only on a left-button press that is not a popup trigger, at a point the
        // tool rules accept. Every other press goes to the base tool.
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0
            && !e.isPopupTrigger()
            && getToolManager().getToolRules().canStartPaste(this,
            getWorldPoint(e)))
        {
            
            // Once cancelAction has run, presses are ignored until resetTool clears the flag.
            if (!actionCancelled)
            {
                TSConstPoint mousePoint = getWorldPoint(e);
                // The point is updated in place rather than replaced, so a reference returned by
                // getLastPosition follows the mouse.
                lastPosition.setLocation(mousePoint);
                
                // Fetch clipboard graph manager from controller 
                cutCopyPasteControl = getSwingCanvas().
                    getCutCopyPasteControl();
               
                try
                {
                    // The clipboard graph manager is fetched here, before paint draws the preview
                    // and before the paste command is built. serviceInputData is null unless
                    // setServiceInputData was called.
                    cutCopyPasteControl.fetchClipboardGraphManager(serviceInputData);

                }
                catch (IOException ioe)
                {
                    TSSystem.println("Can not fetch Clipboard Graph Manager",
                    2);
                    // Cancelling sets actionCancelled, so paint draws no preview and
                    // onMouseReleased commits nothing.
                    cancelAction();

                }

                // Determine target object for paste operation
                TSHitTesting hit = getHitTesting();
                TSEditingToolPreferenceTailor editTailor
                        = new TSEditingToolPreferenceTailor(
                        getSwingCanvas().getPreferenceData());
                boolean nestedGraphInteractionEnabled
                        = editTailor.isNestedGraphInteractionEnabled();
                // Without nested graph interaction the target graph is always the tool's own
                // graph. With it, the graph under the mouse is used, which may be a nested one.
                TSEGraph targetGraph = getGraph();
                if (nestedGraphInteractionEnabled) {
                    targetGraph = hit.getGraphAt(mousePoint, getGraph());
                }
                // An object hit under the mouse takes precedence. The graph is used as the target
                // only when nothing is hit.
                targetObject = (TSGraphObject) hit.getGraphObjectAt(
                    mousePoint, getGraph(), nestedGraphInteractionEnabled);
                if (targetObject == null) {
                    targetObject = targetGraph;
                }

            }
        }
        else
        {
            // Other buttons, popup triggers and points the rules refuse are handled by the base
            // tool.
            super.onMousePressed(e);
        }
    }
    
    
    /**
     * Invoked when a mouse button is pressed and the mouse is being dragged.
     * @param e MouseEvent
     */
    @Override
    public void onMouseDragged(MouseEvent e)
    {
        // The preview follows the mouse only while the paste is active and the rules allow
        // finishing at this point. If the point is refused, the invalid cursor is shown. If the
        // action is cancelled at an allowed point, nothing happens.
        if (!actionCancelled &&
            getToolManager().getToolRules().canFinishPaste(this,
            getWorldPoint(e)))
        {
            
            setCursor(getActionCursor());
            
            TSConstPoint mousePoint = getWorldPoint(e);
            lastPosition.setLocation(mousePoint);
            
            // When updateVisibleArea returns false, a fast repaint is requested so the preview
            // still moves with the mouse.
            if (!updateVisibleArea(mousePoint, true))
            {
                getSwingCanvas().fastRepaint();
            }
        }
        else if (!getToolManager().getToolRules().canFinishPaste(this,
                 getWorldPoint(e)))
        {
            setCursor(TSECursorManager.getCursor("Invalid.32x32", 1));
        }
    }
    
    
    /**
     * Invoked when a mouse button has been released.
     * @param e MouseEvent
     */
    @Override
    public void onMouseReleased(MouseEvent e)
    {
        // Releasing at a point the rules refuse cancels the paste instead of committing it.
        if (getToolManager().getToolRules().canFinishPaste(this,
            getWorldPoint(e)))
        {
            
            if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0
                && !e.isPopupTrigger())
            {
                
                // cutCopyPasteControl is null until a press has started a paste, so a release
                // without one commits nothing.
                if (!actionCancelled
                    && cutCopyPasteControl != null)
                {
                    
                    // Paste clipboard items into the graph
                    TSConstPoint p = getWorldPoint(e);
                    // The release point must be stored before the commit, because
                    // commitPasteOperation passes lastPosition to the command.
                    lastPosition.setLocation(p);
                    commitPasteOperation();
                    
                    // Return to default tool and cancel the paste action
                    getToolManager().setActiveTool
                            (getToolManager().getDefaultTool());
                    // Setting the cancelled state stops paint from drawing the preview over the
                    // pasted result, and the target area is repainted.
                    cancelAction();
                }
            }
            else if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
            {
                // Releasing the right button without the left one abandons the paste.
                cancelAction();
            }
            else
            {
                super.onMouseReleased(e);
            }
        }
        else
        {
            cancelAction();
        }
    }
    
    
    /**
     * Invoked when the mouse button has been moved.
     * @param e MouseEvent
     */
    @Override
    public void onMouseMoved(MouseEvent e)
    {
        // Hovering only changes the cursor. No paste state is touched.
        if (!getToolManager().getToolRules().canStartPaste(this,
            getWorldPoint(e)))
        {
            setCursor(TSECursorManager.getCursor("Invalid.32x32", 1));
        }
        else
        {
            setCursor(getActionCursor());
        }
    }
    
    
    /**
     * Cancels all pending events and activates the default tool.
     */
    public void cancelAction()
    {
        // The guard makes repeated calls do the work only once. Only resetTool clears the flag
        // again.
        if (!actionCancelled)
        {
            actionCancelled = true;
            // The target's area is repainted to erase the preview drawn over it. This is skipped
            // when no press has chosen a target.
            if (targetObject != null) {
                getSwingCanvas().
                    addInvalidRegion((TSEObject) targetObject);
                getSwingCanvas().updateInvalidRegion(true);
            }
            getToolManager().setActiveTool(getToolManager().getDefaultTool());
        }
    }
    
    
    /**
     * Resets the tool to original state.
     */
    @Override
    public void resetTool()
    {
        actionCancelled = false;
        
        super.resetTool();
    }
    
    
    /**
     * Commits a paste of a clipboard graph into the current graph.
     */
    protected void commitPasteOperation()
    {
        // Events fired by the paste command use this tool's context. The caller's context is
        // restored afterwards.
        int context = getEventManager().getContext();
        
        getEventManager().setContext(getEventContext());
        
        TSSwingCanvas canvas = getSwingCanvas();
        // The previous cursor is kept so it can be restored once the command has been transmitted.
        Cursor oldC = canvas.showWaitCursorOnInnerCanvas();
        canvas.getCommandManager().transmit(
            newPasteCommand(targetObject, cutCopyPasteControl,
            lastPosition, serviceInputData));
        
        canvas.setCursorOnInnerCanvas(oldC);
        
        getEventManager().setContext(context);
    }
    
    
    /**
     * Draws a demo of the clipboard graph.
     *
     * @param g TSEGraphics
     */
    @Override
    public void paint(TSEGraphics g)
    {
        // No preview is drawn before a press has fetched the clipboard, or after the action is
        // cancelled.
        if (actionCancelled
            || cutCopyPasteControl == null)
        {
            
            return;
        }
        
        TSRenderingPreferenceTailor renderingTailor =
            new TSRenderingPreferenceTailor(getSwingCanvas().getPreferenceData());
        
        // If the target is none of the four handled types, the center stays at the origin.
        TSConstPoint destinationCenter = new TSPoint();
        
        // Retrieve clipboard center relative to target object
        if (targetObject instanceof TSEGraph)
        {
            // Only one flag is true, selecting the clipboard center that matches the kind of
            // target: graph, edge, node or connector.
            destinationCenter = cutCopyPasteControl.
                getCenterOfClipboardGraph(true, false, false, false);
        }
        
        else if (targetObject instanceof TSEEdge)
        {
            destinationCenter = cutCopyPasteControl.
                getCenterOfClipboardGraph(false, true, false, false);
        }
        
        else if (targetObject instanceof TSENode)
        {
            destinationCenter = cutCopyPasteControl.
                getCenterOfClipboardGraph(false, false, true, false);
        }
        
        else if (targetObject instanceof TSEConnector)
        {
            destinationCenter = cutCopyPasteControl.
                getCenterOfClipboardGraph(false, false, false, true);
        }
        
        // Create a transformation which is relative to the destination graph
        TSTransform tmpTrans = new TSTransform(0, 0, 1, 1);
        // The canvas transform is copied, so shifting the copy leaves g unchanged. The world shift
        // is the clipboard center minus the mouse point. For a center of (100, 50) and a mouse
        // point of (30, 20), that is moveWorldBy(70, 30).
        tmpTrans.copy(g.getTSTransform());
        tmpTrans.moveWorldBy(
            destinationCenter.getX() - lastPosition.getX(),
            destinationCenter.getY() - lastPosition.getY());
        
        TSEGraphics tmpG = g.deriveGraphics(tmpTrans);
        TSRenderingManager renderingManager = getSwingCanvas().
            newRenderingManager(tmpG);
        
        // Draw demo
        if (targetObject instanceof TSEGraph)
        {
            // A graph target previews the whole clipboard graph. The demo node and the demo edge
            // are skipped.
            TSGraph clipGraph = (TSEGraph) cutCopyPasteControl.
                getClipboardGraph();
            // This is to make sure, that we don't draw a demoNode and
            // the correct node at the same drawArea.
            TSENode temp = ((TSENode) cutCopyPasteControl.getDemoNode());
            for (TSENode localNode :
                (List<TSENode>) clipGraph.nodes())
            {
                
                if (localNode != temp)
                {
                    renderingManager.draw(localNode,
                        renderingTailor);
                }
            }
            
            // The demo edge is left out here in the same way the demo node was.
            TSEEdge demoEdge = (TSEEdge) cutCopyPasteControl.
                getDemoEdge();
            
            for (TSEEdge localEdge :
                (List<TSEEdge>) clipGraph.edges())
            {
                
                if (localEdge != demoEdge)
                {
                    renderingManager.draw(localEdge,
                        renderingTailor);
                }
            }
        }
        
        else if (targetObject instanceof TSEEdge)
        {
            // Edge, node and connector targets preview only the labels of the matching demo
            // object, not the whole clipboard graph.
            for (TSEEdgeLabel localLabel :
                (List<TSEEdgeLabel>)
                cutCopyPasteControl.getDemoEdge().labels())
            {
                
                renderingManager.draw(
                    localLabel);
            }
        }
        
        else if (targetObject instanceof TSENode)
        {
            for (TSENodeLabel localLabel :
                (List<TSENodeLabel>)
                cutCopyPasteControl.getDemoNode().labels())
            {
                renderingManager.draw(
                    localLabel);
            }
        }
        
        else if (targetObject instanceof TSEConnector)
        {
            for (TSEConnectorLabel localConnectorLabel :
                (List<TSEConnectorLabel>)
                cutCopyPasteControl.getDemoConnector().labels())
            {
                renderingManager.draw(
                    localConnectorLabel);
            }
        }
    }
    
    
    /**
     * Returns the cut copy paste control associated with this paste tool.
     * @return TSCutCopyPasteControl
     */
    public TSCutCopyPasteControl getCutCopyPasteControl()
    {
        return cutCopyPasteControl;
    }
    
    
    /**
     * Returns the last position of this tool.
     * @return TSPoint
     */
    public TSPoint getLastPosition()
    {
        return lastPosition;
    }
    
    
    /**
     * Returns the object that is selected as the target object for the
     * clipboard content to be pasted into.
     * @return the selected target object
     */
    public TSGraphObject getTargetObject()
    {
        return targetObject;
    }
    
    
    /**
     * {@inheritDoc }
     * @return The context that should be used for any events fired from this
     * tool.
     */
    @Override
    public int getEventContext()
    {
        // commitPasteOperation sets this context while the paste command is transmitted.
        return TSEEventContext.PASTE_TOOL;
    }
    
    /**
     * Returns the additional data to be used by the service associated with
     * this operation.
     * @return Additional data object
     */
    public TSServiceInputData getServiceInputData()
    {
        return serviceInputData;
    }
    
    
    /**
     * Sets additional data to be used by the service associated with a paste
     * operation.
     * @param additionalServiceData Object to supply additional data.
     */
    public void setServiceInputData(TSServiceInputData  additionalServiceData)
    {
        serviceInputData = additionalServiceData;
    }
    
    
    /**
     * Overrides finalizeTool method.
     */
    @Override
    public void finalizeTool()
    {
        // lastPosition becomes null here and is recreated by init.
        super.finalizeTool();
        cutCopyPasteControl = null;
        lastPosition = null;
        targetObject = null;
        serviceInputData = null;
    }
  
    
    /**
     * Factory method to create a new TSEPasteCommand. Subclasses
     * may override to return a subclass of TSEPasteCommand.
     * @param targetObject The target object to which the clipboard content
     *                     should be pasted.
     * @param cutCopyPasteControl The control used to get the clipboard content.
     * @param mousePosition The mouse position at which the paste operation
     * was invoked.
     * @param additionalServiceData The ServiceInputData to be used by the
     *                              service associated with this operation.
     * @return a new TSEPasteCommand.
     */
    protected TSEPasteCommand newPasteCommand(
        TSGraphObject targetObject,
        TSCutCopyPasteControl cutCopyPasteControl,
        TSPoint mousePosition,
        TSOptionData additionalServiceData)
    {
        // Subclasses override this to supply their own command. commitPasteOperation passes
        // serviceInputData as the last argument.
        return new TSEPasteCommand(
            targetObject,
            cutCopyPasteControl,
            mousePosition,
            additionalServiceData);
    }
}
