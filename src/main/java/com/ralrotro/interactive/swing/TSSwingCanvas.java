package com.ralrotro.interactive.swing;

import com.ralrotro.canvas.swing.TSBaseSwingCanvas;
import com.ralrotro.canvas.swing.TSBaseSwingCanvasPreferenceTailor;
import com.ralrotro.canvas.swing.TSEInnerCanvas;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.event.TSEventManager;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.event.TSEViewportChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSEViewportChangeEventData;
import com.ralrotro.graphicaldrawing.grid.TSGrid;
import com.ralrotro.graphicaldrawing.grid.TSLineGrid;
import com.ralrotro.graphicaldrawing.grid.TSPointGrid;
import com.ralrotro.interactive.TSInteractivePreferenceTailor;
import com.ralrotro.interactive.InteractivePreferenceKeys;
import com.ralrotro.interactive.animation.TSAnimationPreferenceTailor;
import com.ralrotro.interactive.animation.AbstractCanvasAnimator;
import com.ralrotro.interactive.animation.RectTransitionAnimator;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSCommandListener;
import com.ralrotro.interactive.command.TSCommandManager;
import com.ralrotro.interactive.command.TSCommandTransmitter;
import com.ralrotro.interactive.command.TSGroupCommand;
import com.ralrotro.interactive.command.editing.TSEDeleteConnectorLabelCommand;
import com.ralrotro.interactive.command.editing.TSEDeleteEdgeCommand;
import com.ralrotro.interactive.command.editing.TSEDeleteEdgeLabelCommand;
import com.ralrotro.interactive.command.editing.TSEDeleteNodeCommand;
import com.ralrotro.interactive.command.editing.TSEDeleteNodeLabelCommand;
import com.ralrotro.interactive.command.editing.TSEDuplicateCommand;
import com.ralrotro.interactive.command.editing.TSELayoutOperationCommand;
import com.ralrotro.interactive.command.editing.EditingCommandKeys;
import com.ralrotro.interactive.command.editing.BaseLayoutOperation;
import com.ralrotro.interactive.command.editing.SwingLayoutOperation;
import com.ralrotro.interactive.command.editing.LayoutProgressPanel;
import com.ralrotro.interactive.editing.control.TSCutCopyPasteControl;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.interactive.swing.tool.TSEWindowTool;
import com.ralrotro.interactive.swing.tool.TSToolPreferenceTailor;
import com.ralrotro.interactive.swing.tool.ToolOperation;
import com.ralrotro.interactive.tool.TSTool;
import com.ralrotro.interactive.tool.TSToolManager;
import com.ralrotro.interactive.tool.TSToolManagerListener;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.service.layout.client.TSLayoutProxy;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.ToolFeatureKeys;
import com.ralrotro.util.event.TSGroupEventData;
import com.ralrotro.util.event.TSPreferenceChangeEvent;
import com.ralrotro.util.event.TSPreferenceChangeEventData;
import com.ralrotro.util.option.TSOptionData;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ToolTipManager;

/**
 * The class that implements the canvas inside a Swing
 * component and manipulates it as a graph.
 * TSSwingCanvas is used to view and manipulate the underlying
 * graph. It contains several viewing parameters, and functions
 * to affect them.
 * TSSwingCanvas is used in cooperation with a windowing tool
 * (TSEWindowTool) which affects the viewing parameters such
 * as the pan offset and the zoom level. A windowing tool and
 * optionally an editing tool (TSEWindowInputTool), can also,
 * through the canvas, operate on the underlying TSENode
 * and TSEEdge objects.
 * TSSwingCanvas implements the
 * TSCommandTransmitter and TSCommandListener interfaces in
 * order to transmit TSCommand objects to be executed (or undone)
 * by a TSCommandManager.
 */
public class TSSwingCanvas
        extends TSBaseSwingCanvas
        implements TSCommandTransmitter, TSCommandListener, TSToolManagerListener, Serializable {

    // Member variables.
    // ---------------------------------------------------------------------
    /**
     * The manager that manages the command objects and organizes the undo/redo/listen
     * mechanism.
     */
    TSCommandManager commandManager;

    /**
     * The manager that manages all tool objects associated with this canvas.
     */
    TSToolManager toolManager;

    /**
     * support class for cut, copy, and paste
     */
    transient TSCutCopyPasteControl cutCopyPasteControl = newCutCopyPasteControl();

    /**
     * The clipboard for cut & paste.
     */
    transient java.awt.datatransfer.Clipboard clipboard;

    /**
     * The DragSource object for the Java drag and drop mechanism.
     */
    DragSource dragSource;

    /**
     * The DropTarget object for the Java drag and drop mechanism.
     */
    DropTarget dropTarget;

    /**
     * Recognizes drag gestures on the inner canvas.
     */
    DragGestureRecognizer dragGestureRecognizer;

    /**
     * The class that processes user input events and determines
     * the objects in the graph that are influenced by them.
     */
    TSEHitTesting hitTesting;

    /**
     * The animator object used to handle animation for this canvas.
     */
    AbstractCanvasAnimator animator = null;

    /**
     * The thread that handles the layout process
     */
    Thread layoutThread = null;

    /**
     * The proxy class for the layout process.
     */
    TSLayoutProxy layoutProxy;

    /**
     * The panel that shows layout progress
     */
    LayoutProgressPanel progressPanel;

    /**
     * The previous tool used during an operation
     */
    TSTool previousTool;

    // Constructor.
    // ---------------------------------------------------------------------
    /**
     * Creates a new <code>TSSwingCanvas</code> with no given graph manager.
     */
    public TSSwingCanvas() {
        this(null, true);
    }

    /**
     * Creates a new <code>TSSwingCanvas</code> that is based
     * on the given graph manager.
     *
     * @param manager The graph manager to the swing canvas.
     */
    public TSSwingCanvas(TSEGraphManager manager) {
        this(manager, true);
    }

    /**
     * Creates a new <code>TSSwingCanvas</code> with no given graph manager.
     *
     * @param autoEnableEditMode The flag of weather or not auto turn on edit mode when
     *                           the swing canvas is built.
     */
    public TSSwingCanvas(boolean autoEnableEditMode) {
        this(null, autoEnableEditMode);
    }

    /**
     * Creates a new <code>TSSwingCanvas</code> that is based
     * on the given graph manager.
     *
     * @param manager            The graph manager to the swing canvas.
     * @param autoEnableEditMode The flag of weather or not auto turn on edit mode when
     *                           the swing canvas is built.
     */
    public TSSwingCanvas(TSEGraphManager manager, boolean autoEnableEditMode) {
        super(manager, autoEnableEditMode);

        // The graph manager set up by the base constructor is used right away, so it must be
        // non-null by this point. Field initializers such as the cut/copy/paste control have
        // already run, after the base constructor returned and before this line. Subclass
        // overrides of newCommandManager run here, before the subclass's own fields are
        // initialized.
        commandManager = newCommandManager(getGraphManager().getEventManager());
        // set the undo limit
        TSInteractivePreferenceTailor tailor = new TSInteractivePreferenceTailor(this.getPreferenceData());

        // The limit is read from the preferences once here. Later changes to the UNDO_LIMIT
        // preference are applied in preferenceChanged.
        commandManager.setUndoLimit(tailor.getUndoLimit());

        // listen on the commands
        getCommandManager().addCommandListener(this);

        // create the hit testing
        hitTesting = newHitTesting();

        // Apply the current tooltip setting.
        preferenceChanged(
            new TSPreferenceChangeEvent(
                    new TSPreferenceChangeEventData(
                            null, null, new TSProperty( SwingCanvasPreferenceKeys.tooltipsEnabledKey, TSSystem.valueOf(
                                    new TSSwingCanvasPreferenceTailor(getPreferenceData()).isTooltipsEnabled()))))
        );
        
        // The mouse motion events must be generated so the tooltip text can be generated.
        enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);

        // create tool manager
        TSToolManager tempToolManager = new TSToolManager();
        tempToolManager.setGraphManager(getGraphManager());
        // setToolManager also registers this canvas as a tool manager listener, and it does so
        // before any tool is activated below.
        this.setToolManager(tempToolManager);

        // createInstance default tool
        TSEWindowInputTool defaultTool = (TSEWindowInputTool) toolManager.getTool("SELECT_TOOL");

        // A registered SELECT_TOOL must be a TSEWindowInputTool, or the cast above throws. Without
        // one, a new input tool is created and registered under NULL_TOOL.
        if (defaultTool == null) {
            defaultTool = new TSEWindowInputTool();
            toolManager.register("NULL_TOOL", defaultTool);
        }

        // The same tool becomes both active and default. The default must be set before
        // initDropTarget, because getDefaultDropTarget casts the default tool to an input tool.
        toolManager.setActiveTool(defaultTool);
        toolManager.setDefaultTool(defaultTool);

        // createInstance drag source
        DragSource ds = new DragSource();
        // The drag source must exist before the gesture recognizer is created from it on the next
        // statement.
        setDragSource(ds);

        // The recognizer watches the inner canvas for link drags and sends them to the default
        // tool's listener. defaultToolChanged later moves this listener to the new default tool.
        dragGestureRecognizer =
                getDragSource().createDefaultDragGestureRecognizer(
                        getInnerCanvas(),
                        DnDConstants.ACTION_LINK, defaultTool.getInternalDragGestureListener());
        setOpaque(true);
        fitInCanvas(false);

        // createInstance drop target and add it to the innerCanvas of this TSSwingCanvas
        initDropTarget();
    }


    // Command Manager methods.
    // ------------------------------------------------------------------------------
    /**
     * Returns command manager instance used by this canvas.
     *
     * @param eventManager The event manager for the graph being work upon.
     * @return A new <code>TSCommandManager</code> instance.
     */
    protected TSCommandManager newCommandManager(TSEventManager eventManager) {
        return (new TSCommandManager(eventManager));
    }

    /**
     * Returns a reference to <code>TSCommandManager</code> class used by this canvas.
     */
    public TSCommandManager getCommandManager() {
        return commandManager;
    }

    /**
     * Clear the stack of recently executed commands.
     */
    public void clearUndoStack() {
        getCommandManager().clearUndoHistory();
    }

    /**
     * Removes undo item from the end of the stack.
     *
     * @return The command removed from the end of the stack.
     */
    public TSCommand popUndoStack() {
        return getCommandManager().popUndoHistory();
    }

    /**
     * Undo the last executed command.
     */
    public void undo() {
        getCommandManager().undo();
    }

    /**
     * Redo the last execute command.
     */
    public void redo() {
        getCommandManager().redo();
    }

    /**
     * Tests to see if there is a command to undo.
     */
    public boolean canUndo() {
        return getCommandManager().canUndo();
    }

    /**
     * Tests to see if there is a command to redo.
     */
    public boolean canRedo() {
        return getCommandManager().canRedo();
    }

    /**
     * Perform a command. This is done by passing the command to the
     * <code>TSCommandManager</code> object.
     *
     * @param command The command object to execute.
     */
    public synchronized int transmit(TSCommand command) {
        // Only this entry point holds the canvas lock. cut() and duplicate() call the command
        // manager directly.
        return getCommandManager().transmit(command);
    }

    /**
     * Adds a <code>TSCommandListener</code> object which will be
     * notified every time a command is executed in this canvas.
     *
     * @param listener The object that wants to know about events occurring on this canvas.
     * @see TSCommandListener
     */
    public void addCommandListener(TSCommandListener listener) {
        getCommandManager().addCommandListener(listener);
    }

    /**
     * Removes a previously added <code>TSCommandListener</code> object.
     *
     * @param listener the object to stop listening for events.
     * @see TSCommandListener
     */
    public void removeCommandListener(TSCommandListener listener) {
        getCommandManager().removeCommandListener(listener);
    }

    /**
     * Returns a <code>List</code> of command listeners.
     * List elements are <code>TSCommandListener</code> type.
     *
     * @return List of command listeners.
     */
    public List getCommandListeners() {
        return getCommandManager().getCommandListeners();
    }

    /**
     * Handles notification of a command/transmitter object operation.
     * It is called whenever a command issued on a transmitter is performed.
     *
     * @param command The command which was just performed.
     * @return The code indicating the treatment
     * of this command by the listener.
     */
    public int listen(TSCommand command) {
        // Runs after every command: scroll bars first, then the graph is redrawn and repainted.
        // The same code 1 is returned for every command.
        updateScrollBarValues();
        drawGraph();
        fastRepaint();
        return 1;
    }

    /**
     * Sets the number of commands that can be undone.
     *
     * @param noOfCommands The number of commands that can be undone.
     */
    public void setUndoLimit(int noOfCommands) {
        (new TSInteractivePreferenceTailor(this.getPreferenceData())).setUndoLimit(noOfCommands);
    }

    /**
     * Gets the number of commands that can be undone.
     *
     * @return The number of commands that can be undone.
     */
    public int getUndoLimit() {
        // Read from the preferences on each call, not from the command manager.
        return (new TSInteractivePreferenceTailor(this.getPreferenceData())).getUndoLimit();
    }


    // Tool Manager methods.
    // ------------------------------------------------------------------------------

    /**
     * The processing to be done after the base interactivity class has completed
     * its drawing.
     *
     * @param graphics The graphics object used to draw.
     */
    protected void postRendering(TSEGraphics graphics) {
        // The base drawing runs first, so the active tool paints its overlay on top of the graph.
        // Only window tools paint.
        super.postRendering(graphics);

        TSTool currentTool = getToolManager().getActiveTool();

        if (currentTool instanceof TSEWindowTool) {
            ((TSEWindowTool) currentTool).paint(graphics);
        }
    }


    // TSPreferenceListener implementation
    //--------------------------------------------------------------------------------------------------

    /**
     * Receives preference change events and modifies the state of this swing canvas to reflect them.
     *
     * @param preferenceChangeEvent The event that details the changes made to the preferences.
     */
    public void preferenceChanged(TSPreferenceChangeEvent preferenceChangeEvent) {
        List preferenceChangeEventDataList = null;

        // The event data must be either a single change or a group of changes, because the loop
        // below walks the resulting list.
        if (preferenceChangeEvent.getData() instanceof TSPreferenceChangeEventData) {
            preferenceChangeEventDataList = new LinkedList();
            preferenceChangeEventDataList.add(preferenceChangeEvent.getData());
        } else if (preferenceChangeEvent.getData() instanceof TSGroupEventData) {
            preferenceChangeEventDataList = ((TSGroupEventData) preferenceChangeEvent.getData()).getDataList();
        }

        // If any single entry is unhandled, the whole event goes to the base class, including
        // entries already applied here. For example, a group holding the undo limit and one
        // unknown key sets the undo limit here and then passes both entries to super.
        boolean unhandledPreferenceChangeOccurred = false;

        for( Object aPreferenceChangeEventDataList : preferenceChangeEventDataList )
        {
            TSPreferenceChangeEventData eventData = (TSPreferenceChangeEventData) aPreferenceChangeEventDataList;

            TSProperty newPreference = eventData.getNewPreference();
            String preferenceName = newPreference.getName();
            Object preferenceValue = newPreference.getValue();

            // A known key with a value of the wrong type counts as unhandled. For example,
            // "grid:type" holding a String is passed on to the base class.
            if (preferenceName.equals(InteractivePreferenceKeys.UNDO_LIMIT) && (preferenceValue instanceof Integer)) {
                getCommandManager().setUndoLimit(((Integer) preferenceValue).intValue());
            } else if (preferenceName.equals("grid:type") && (preferenceValue instanceof Integer)) {
                int type = ((Integer) preferenceValue).intValue();

                // 0 removes the grid, 1 installs a line grid and 2 installs a point grid. Any
                // other Integer leaves the grid unchanged but still counts as handled.
                if (type == 0) {
                    //Turn off the grid.
                    this.grid = null;
                } else if (type == 1) {
                    //Create and install a new line grid.

                    TSGrid grid = new TSLineGrid();
                    // The new grid reads its settings from the same preference data as the canvas.
                    grid.setPreferenceData(getPreferenceData());
                    this.grid = grid;
                } else if (type == 2) {
                    //Create and install a new point grid.

                    TSGrid grid = new TSPointGrid();
                    grid.setPreferenceData(getPreferenceData());
                    this.grid = grid;
                }
            } else if (preferenceName.equals(SwingCanvasPreferenceKeys.tooltipsEnabledKey) && (preferenceValue instanceof Boolean)) {
                // ToolTipManager.sharedInstance() is shared by the whole application, so enabling
                // it and setting the 250 ms initial delay affect every component. Turning tooltips
                // off only unregisters this inner canvas and leaves the manager enabled.
                if (((Boolean) preferenceValue).booleanValue()) {
                    // Turn on tooltips.
                    ToolTipManager toolTipManager = ToolTipManager.sharedInstance();

                    toolTipManager.setEnabled(true);
                    toolTipManager.registerComponent(getInnerCanvas());
                    toolTipManager.setInitialDelay(250);
                } else {
                    // Turn off tooltips.
                    ToolTipManager.sharedInstance().unregisterComponent(getInnerCanvas());
                }
            } else if (preferenceName.equals(EditingCommandKeys.compressMetaEdgesKey) &&
                    preferenceValue instanceof Boolean) {
                TSDGraphManager gm = getGraphManager();

                // With no graph manager the value is dropped, but the key still counts as handled.
                if (gm != null) {
                    gm.setCompressMetaEdges(((Boolean) preferenceValue).booleanValue());
                }
            } else {
                unhandledPreferenceChangeOccurred = true;
            }
        }

        if (unhandledPreferenceChangeOccurred) {
            //Pass everything else to the base interactivity class.
            super.preferenceChanged(preferenceChangeEvent);
        }
    }
    
    /**
     * Returns the tool tip for the canvas, if one exists.
     * If tooltips are enabled, the active tool (a <code>TSEWindowInputTool</code>)
     * is asked. Otherwise, the base class version is used.
     *
     * @param mouseEvent The generating mouse event.
     * @return The tooltip text for this component. Possibly null.
     */
    public String getToolTipText(MouseEvent mouseEvent) {
        // While tooltips are enabled, the active tool must be a TSEWindowInputTool, or the cast
        // throws ClassCastException.
        if (new TSSwingCanvasPreferenceTailor(this.getPreferenceData()).isTooltipsEnabled()) {
            return ((TSEWindowInputTool) getToolManager().getActiveTool()).getTooltipText(mouseEvent);
        } else {
            return super.getToolTipText(mouseEvent);
        }
    }

    /**
     * Returns the tool tip location for this canvas.
     * Currently, this method just returns the default location.
     *
     * @param event The triggering mouse event.
     * @return The location where the tool tip should be displayed. If null is returned
     * the location will be bottom right of the cursor as with default tooltips.
     */
    public java.awt.Point getToolTipLocation(MouseEvent event) {
        // Use the default tooltip location.
        return getDefaultTooltipLocation(event);
    }

    /**
     * Returns the default tooltip location for this swing canvas.
     * Use this methodology if there is no
     * custom tooltip location policy for this swing canvas.
     *
     * @param event The triggering event.
     * @return The default location.
     */
    public Point getDefaultTooltipLocation(MouseEvent event) {
        // Use the base class method in all other cases.
        return super.getToolTipLocation(event);
    }

    /**
     * Convenience method to set tooltips shown.
     *
     * @param isToolTipShown true - shown is displayed.
     */
    public void setToolTipShown(boolean isToolTipShown) {
        (new TSSwingCanvasPreferenceTailor(this.getPreferenceData())).setTooltipsEnabled(isToolTipShown);
    }

    /**
     * Indicates weather tooltips are shown on this canvas.
     *
     * @return true - tooltips shown.
     */
    public boolean isToolTipShown() {
        return (new TSSwingCanvasPreferenceTailor(this.getPreferenceData())).isTooltipsEnabled();
    }

    /**
     * Sets the inner canvas for this component.
     * @param innerCanvas The inner canvas which this component
     * renders.
     */
    public void setInnerCanvas(TSEInnerCanvas innerCanvas) {
        // Disable tooltips while the inner canvas is replaced.
        TSSwingCanvasPreferenceTailor preferenceTailor = new TSSwingCanvasPreferenceTailor(this.getPreferenceData());
        // The setting is saved, forced off while the inner canvas is replaced, then restored, so
        // it ends up as it was. If super.setInnerCanvas throws, it stays false.
        boolean tooltipEnabled = preferenceTailor.isTooltipsEnabled();
        preferenceTailor.setTooltipsEnabled(false);

        super.setInnerCanvas(innerCanvas);

        // Turn tooltips back on if necessary.
        preferenceTailor.setTooltipsEnabled(tooltipEnabled);
    }

    /**
     * Property which indicates whether to draw the invisible objects
     * or not while dragging.
     * If set to true, then the invisible objects will be drawn
     * on dragging.  Otherwise they won't.
     *
     * @return Whether drawing of invisible objects while dragging is enabled.
     */
    public boolean isDrawInvisibleOnDragging() {
        // Read and written under the literal key "editingTool:drawInvisibleObjectsOnDragging". The
        // getter and the setter must use the same string.
        return getPreferenceData().getValueAsBoolean(
                null, "editingTool:drawInvisibleObjectsOnDragging"
        );
    }

    /**
     * modifies the drawInvisibleOnDragging setting.
     *
     * @see #isDrawInvisibleOnDragging()
     */
    public void setDrawInvisibleOnDragging(boolean shouldDraw) {
        getPreferenceData().setOption(
                null, "editingTool:drawInvisibleObjectsOnDragging", shouldDraw
        );
    }

    /**
     * Snaps to the nearest grid point X coordinate in world coordinates.
     * Under certain conditions, returns mouse world X coordinate as is.
     *
     * @param mouseX The mouse mouseX position of the mouse in global coordinates.
     * @return The transformed coordinate in world units.
     */
    public double getAlignedWorldX(Point mouseX) {
        double worldX = getNonalignedWorldX(mouseX);
        TSTool currentTool = getToolManager().getActiveTool();

        // Snapping happens only when a grid exists and the active tool is an input tool. The
        // tool's offset is added after snapping: a nearest grid X of 40 with an offset of 5 gives
        // 45.
        if (hasGrid() && currentTool instanceof TSEWindowInputTool) {
            TSGrid grid = getGrid();

            worldX = ((TSEWindowInputTool) currentTool).getGridOffsetX() + grid.getNearestGridX(worldX);
        }

        return worldX;
    }

    /**
     * Snaps to the nearest grid point Y coordinate in world coordinates.
     * Under certain conditions, returns mouse world Y coordinate as is.
     *
     * @param mouseY The mouse mouseY position of the mouse in global coordinates.
     * @return The transformed coordinate in world units.
     */
    public double getAlignedWorldY(Point mouseY) {
        double worldY = getNonalignedWorldY(mouseY);
        TSTool defaultTool = getToolManager().getActiveTool();

        // Snapping follows the same conditions as getAlignedWorldX.
        if (hasGrid() && defaultTool instanceof TSEWindowInputTool) {
            TSGrid grid = getGrid();

            worldY = ((TSEWindowInputTool) defaultTool).getGridOffsetY() + grid.getNearestGridY(worldY);
        }

        return worldY;
    }

    /**
     * Gets the hit tolerance. This is an area surrounding an object. When
     * determining which object the mouse is hitting or near, the search for
     * an object is done in a region around the position of the hit. This
     * region is determined by the hit tolerance.
     *
     * @return the hit tolerance in screen coordinates
     */
    public int getHitTolerance() {
        // Hit tolerance values live in the preferences, and a new tailor is built on each call.
        return (new TSInteractivePreferenceTailor(this.getPreferenceData())).getHitTolerance();
    }

    /**
     * Sets the hit tolerance. This is an area surrounding an object. When
     * determining which object the mouse is hitting or near, the search for
     * an object is done in a region around the position of the hit. This
     * region is determined by the hit tolerance.
     *
     * @param hitTolerance the hit tolerance in screen coordinates
     */
    public void setHitTolerance(int hitTolerance) {
        (new TSInteractivePreferenceTailor(this.getPreferenceData())).setHitTolerance(hitTolerance);
    }

    /**
     * Gets the hit tolerance threshold.
     *
     * @return the hit tolerance threshold in screen coordinates
     * @see TSInteractivePreferenceTailor#getHitToleranceThreshold()
     */
    public int getHitToleranceThreshold() {
        return (new TSInteractivePreferenceTailor(this.getPreferenceData())).getHitToleranceThreshold();
    }

    /**
     * Sets the hit tolerance threshold.
     *
     * @param hitToleranceThreshold the hit tolerance threshold in screen coordinates
     * @see TSInteractivePreferenceTailor#setHitToleranceThreshold(int)
     */
    public void setHitToleranceThreshold(int hitToleranceThreshold) {
        (new TSInteractivePreferenceTailor(this.getPreferenceData())).setHitToleranceThreshold(hitToleranceThreshold);
    }

    /**
     * Returns an object that handles any hit testing in this canvas.
     */
    public TSEHitTesting getHitTesting() {
        return hitTesting;
    }

    /**
     * Returns default hit testing implementation used in this canvas.
     */
    protected TSEHitTesting newHitTesting() {
        // Called from the constructor, so an override runs before subclass fields are initialized.
        return new TSEHitTesting(this);
    }

    // EDITING BASED METHODS
    // ----------------------------------------------------------------------------

    /**
     * Performs the actions for cutting information into the clipboard.
     */
    public void cut() {
        cut(null);
    }

    /**
     * Performs the actions for cutting information into the clipboard.
     *
     * @param cutCopyOptions The container of options
     */
    public void cut(TSOptionData cutCopyOptions) {
        // The feature check runs before the cursor is changed.
        LicenseGate.requireFeature(ToolFeatureKeys.CUT);

        // Show the wait cursor while processing is taking place.
        Cursor saveCursor = showWaitCursorOnInnerCanvas();
        // The selection goes to the clipboard before any delete command is built or transmitted,
        // while the selected objects are still in the graph.
        getCutCopyPasteControl().copy(
                getGraphManager(), cutCopyOptions,
                getGraphManager().selectedNodes(),
                getGraphManager().selectedEdges(true),
                getGraphManager().selectedNodeLabels(),
                getGraphManager().selectedConnectorLabels(),
                getGraphManager().selectedEdgeLabels(true)
        );
        // create TSGroupCommand to allow undoing of multiple object deletion
        TSGroupCommand deleteCommand = new TSGroupCommand();
        TSEGraphManager graphManager = getGraphManager();

        // Commands are added in a fixed order: edge labels, node labels and connector labels
        // first, then edges, then nodes last.
        Iterator iter = graphManager.selectedEdgeLabels(true).iterator();
        while (iter.hasNext()) {
            deleteCommand.add(new TSEDeleteEdgeLabelCommand((TSEEdgeLabel) iter.next()));
        }

        iter = graphManager.selectedNodeLabels().iterator();
        while (iter.hasNext()) {
            deleteCommand.add(new TSEDeleteNodeLabelCommand((TSENodeLabel) iter.next()));
        }

        iter = graphManager.selectedConnectorLabels().iterator();
        while (iter.hasNext()) {
            deleteCommand.add(new TSEDeleteConnectorLabelCommand((TSEConnectorLabel) iter.next()));
        }

        // mark all selected nodes and their child descendants
        iter = graphManager.selectedNodes().iterator();
        while (iter.hasNext()) {
            // Marking goes down through child graphs, so edges attached to nodes nested in a
            // selected node are caught too.
            setMarkedRecursive((TSENode) iter.next(), true);
        }

        // delete the selected edges
        iter = graphManager.selectedEdges(true).iterator();
        while (iter.hasNext()) {
            TSEEdge nextEdge = (TSEEdge) iter.next();

            // A selected edge gets its own delete command only when neither end node is marked,
            // that is, when neither end is selected or nested inside a selected node.
            if (!nextEdge.getSourceNode().isMarked() && !nextEdge.getTargetNode().isMarked()) {
                deleteCommand.add(new TSEDeleteEdgeCommand(nextEdge));
            }
        }
        iter = graphManager.intergraphEdges().iterator();

        while (iter.hasNext()) {
            TSEEdge nextEdge = (TSEEdge) iter.next();

            // Selected edges belong to the loop above, so only unselected intergraph edges that
            // touch a marked node are added here.
            if (!nextEdge.isSelected() && (nextEdge.getSourceNode().isMarked() || nextEdge.getTargetNode().isMarked())) {
                deleteCommand.add(new TSEDeleteEdgeCommand(nextEdge));
            }
        }

        // unmark all selected nodes and their child descendants
        iter = graphManager.selectedNodes().iterator();
        // Marks are cleared before the command is transmitted, so the shared marked flag does not
        // carry over to other code.
        while (iter.hasNext()) {
            setMarkedRecursive((TSENode) iter.next(), false);
        }

        // delete the selected nodes
        iter = graphManager.selectedNodes().iterator();

        while (iter.hasNext()) {
            deleteCommand.add(new TSEDeleteNodeCommand((TSENode) iter.next()));
        }

        // finally, transmit the command now
        getCommandManager().transmit(deleteCommand);

        // The cursor is restored only on normal return, because there is no finally block.
        setCursorOnInnerCanvas(saveCursor);
    }

    /**
     * used by cut(), recursively sets the marked state of the node
     */
    private void setMarkedRecursive(TSENode node, boolean markedState) {
        // Recursion depth equals the nesting depth. A node without a child graph ends the
        // recursion.
        node.setMarked(markedState);

        if (node.getChildGraph() != null) {
            Iterator iter = node.getChildGraph().nodes().iterator();
            while (iter.hasNext()) {
                setMarkedRecursive((TSENode) iter.next(), markedState);
            }
        }
    }

    /**
     * Performs the actions for copying information into the clipboard.
     * The copying is done by the cut/copy/paste control of this canvas.
     */
    public void copy() {
        copy(null);
    }

    /**
     * Performs the actions for copying information into the clipboard.
     * The copying is done by the cut/copy/paste control of this canvas.
     *
     * @param cutCopyOptions The container of options
     */
    public void copy(TSOptionData cutCopyOptions) {
        LicenseGate.requireFeature(ToolFeatureKeys.COPY);

        // Show the wait cursor while processing is taking place.
        Cursor saveCursor = showWaitCursorOnInnerCanvas();

        // Same clipboard copy as cut(), but nothing is deleted and no undo entry is made.
        getCutCopyPasteControl().copy(
                getGraphManager(), cutCopyOptions, getGraphManager().selectedNodes(),
                getGraphManager().selectedEdges(true),
                getGraphManager().selectedNodeLabels(),
                getGraphManager().selectedConnectorLabels(),
                getGraphManager().selectedEdgeLabels(true)
        );
        setCursorOnInnerCanvas(saveCursor);
    }

    /**
     * Performs a duplication operation on the current graph.
     */
    public void duplicate() {
        duplicate(null);
    }

    /**
     * Performs a duplication operation on the current graph.
     *
     * @param duplicateOptions The available options for duplicating.
     */
    public void duplicate(TSOptionData duplicateOptions) {
        LicenseGate.requireFeature(ToolFeatureKeys.DUPLICATE);

        // Show the wait cursor while processing is taking place.
        Cursor saveCursor = showWaitCursorOnInnerCanvas();

        // create an undoable TSEDuplicateCommand and transmit it now
        getCommandManager().transmit(new TSEDuplicateCommand(getGraphManager(), duplicateOptions));
        // The whole duplication is one undoable command.
        setCursorOnInnerCanvas(saveCursor);
    }

    /**
     * Gets reference to the editing control which manages the state of the widget.
     *
     * @return The current cut/copy/paste editing control.
     */
    public TSCutCopyPasteControl getCutCopyPasteControl() {
        // The field is transient, so after deserialization it is null: field initializers do not
        // run on deserialization.
        return cutCopyPasteControl;
    }

    /**
     * Represents the mechanism for creating a new cut/copy/paste control.
     *
     * @return The new cut/copy/paste control.
     */
    protected TSCutCopyPasteControl newCutCopyPasteControl() {
        // Runs during field initialization and creates the canvas clipboard lazily through
        // getClipboard().
        return new TSCutCopyPasteControl(getClipboard());
    }

    /**
     * Checks if the clipboard contains data that can be pasted.
     *
     * @return <code>true</code> if the clipboard can be pasted;
     * <code>false</code> otherwise
     */
    public boolean canPaste() {
        return getCutCopyPasteControl().canPaste();
    }

    /**
     * Gets the clipboard managed by the class.
     *
     * @return <code>java.awt.datatransfer.Clipboard</code>.
     */
    public java.awt.datatransfer.Clipboard getClipboard() {
        if (clipboard == null) {
            // This is a local java.awt.datatransfer.Clipboard private to this canvas, not the
            // system clipboard.
            clipboard = new java.awt.datatransfer.Clipboard("canvas clipboard");
        }

        return clipboard;
    }

    /**
     * Sets the clipboard to be managed by the class.
     *
     * @param clipboard The clipboard manager.
     */
    public void setClipboard(java.awt.datatransfer.Clipboard clipboard) {
        // Passing the same instance again does nothing. A new instance is also handed to the
        // control, so both keep sharing one clipboard.
        if (clipboard != this.clipboard) {
            this.clipboard = clipboard;
            getCutCopyPasteControl().setClipboard(clipboard);
        }
    }

    // graph management methods
    //--------------------------------------------------------------------------------------------------

    /**
     * Resets the canvas to its default condition. Mostly this method is used
     * as a reset mechanism for canvas removal.
     */
    public void resetCanvas() {
        // The undo history is cleared and the default tool reactivated before the base reset. The
        // clipboard control is reset last.
        getCommandManager().clearUndoHistory();
        getToolManager().setActiveTool(getToolManager().getDefaultTool());
        super.resetCanvas();
        getCutCopyPasteControl().reset();
    }

    /**
     * Cancels the action of the active tool.
     */
    public void cancelAction() {
        // Assumes there is an active tool.
        getToolManager().getActiveTool().cancelAction();
    }

    public void switchTool(TSEWindowTool newTool) {
        // Same effect as setCurrentTool.
        getToolManager().setActiveTool(newTool);
    }

    /**
     * Called to have this canvas set it's user actions enabled through it's toolManager.
     *
     * @param userActionEnabled <code>true</code> if enabling; <code>false</code> otherwise
     */
    public void setUserActionEnabled(boolean userActionEnabled) {
        // An action in progress is cancelled on disable and the tool is reset on enable, both
        // before the base flag changes.
        if (!userActionEnabled) {
            getToolManager().getActiveTool().cancelAction();
        } else {
            getToolManager().getActiveTool().resetTool();
        }

        super.setUserActionEnabled(userActionEnabled);
    }

    /**
     * Sets the graph manager for this canvas and passes it on
     * to the tool manager and command manager.
     *
     * @param graphManager The graph manager to use for this canvas. 
     */
    public void setGraphManager(
            TSEGraphManager graphManager)
    {
        // The base call comes first, so getGraphManager() returns the new manager for both updates
        // below. A null result would fail at the event manager lookup.
        super.setGraphManager(graphManager);

        toolManager.setGraphManager(getGraphManager());
        commandManager.setEventManager(getGraphManager().getEventManager());
    }

    /**
     * Sets the tool manager.
     *
     * @param toolManager Tool Manager
     * @throws IllegalArgumentException if toolManager is null
     */
    public void setToolManager(TSToolManager toolManager) {
        // Null is rejected because the constructor and most methods dereference the tool manager.
        if (toolManager == null) {
            throw new IllegalArgumentException("Tool manager can not be set to null");
        }

        this.toolManager = toolManager;
        this.toolManager.setGraphManager(getGraphManager());
        // Every manager set here gets this canvas as a listener.
        this.toolManager.addToolManagerListener(this);
    }

    /**
     * Gets the tool manager.
     *
     * @return Tool manager
     */
    public TSToolManager getToolManager() {
        return toolManager;
    }

    /**
     * Get the current state. Same as {@link #getCurrentTool}.
     *
     * @return The current state
     */
    public TSEWindowTool getCurrentState() {
        return getCurrentTool();
    }

    /**
     * Get the current tool
     *
     * @return The current tool
     */
    public TSEWindowTool getCurrentTool() {
        // Throws ClassCastException if the active tool is not a TSEWindowTool.
        return (TSEWindowTool) getToolManager().getActiveTool();
    }

    /**
     * Set the current tool to the given tool.
     *
     * @param ws The tool.
     */
    public void setCurrentTool(TSEWindowTool ws) {
        getToolManager().setActiveTool(ws);
    }

    /**
     * Gets the default tool of this canvas. Same as {@link #getDefaultTool}.
     *
     * @return The default state
     */
    public TSEWindowTool getDefaultState() {
        return getDefaultTool();
    }

    /**
     * Gets the default tool currently being used in this canvas.
     *
     * @return The default tool
     */
    public TSEWindowTool getDefaultTool() {
        return (TSEWindowTool) getToolManager().getDefaultTool();
    }

    /**
     * Set the default tool to the given tool.
     * The tool manager has its default tool replaced with the
     * given tool.
     *
     * @param ws The tool.
     */
    public void setDefaultTool(TSEWindowTool ws) {
        getToolManager().setDefaultTool(ws);
    }

    /**
     * Associates a graph with this canvas and cancels and resets
     * the active tool.
     *
     * @param gr                      The graph to associate with the canvas.
     * @param enqueueAddToUndoHistory A flag indicating whether the graph is drawn
     *                                and repainted right away.
     */
    public void setGraph(final TSEGraph gr, boolean enqueueAddToUndoHistory) {
        // The base class always receives false. The flag here only decides whether the graph is
        // drawn and repainted now or its invalid region is cleared.
        super.setGraph(gr, false);

        // The active tool is cancelled and then reset, so it carries no state from the old graph.
        getToolManager().getActiveTool().cancelAction();
        getToolManager().getActiveTool().resetTool();

        if (enqueueAddToUndoHistory) {
            drawGraph();
            fastRepaint();
        } else {
            invalidGraphRegion = null;
        }
    }

    /**
     * Sets the graph manager for this canvas and passes it on
     * to the tool manager and command manager.
     *
     * @param graphManager The graph manager.
     */
    public void internalSetGraphManager(TSEGraphManager graphManager) {
        super.internalSetGraphManager(graphManager);

        // Same hand-off as setGraphManager, made after the base internal setter.
        toolManager.setGraphManager(getGraphManager());
        commandManager.setEventManager(getGraphManager().getEventManager());
    }

    /**
     * Called to notify this class when the current tool is changing
     * so it can reset it's state and such.
     *
     * @param newTool The tool that is currently activating.
     */
    public void activeToolChanged(TSTool newTool) {
        // The active tool is read back from the manager, not from the argument. It is given this
        // canvas only if it is a window tool.
        TSTool activeTool = getToolManager().getActiveTool();

        if (activeTool instanceof TSEWindowTool) {
            ((TSEWindowTool) activeTool).setSwingCanvas(this);
        }
    }

    /**
     * Called to notify this class when the default tool for this canvas
     * has changed so it can reset it's state and such.
     *
     * @param oldTool The old default tool.
     */
    public void defaultToolChanged(TSTool oldTool) {
        try {
            // Both the old and the new default tool are treated as input tools. The old listeners
            // are removed before the new ones are added, so only one tool receives drag and drop
            // events.
            if (getDropTarget() != null) {
                getDropTarget().removeDropTargetListener(((TSEWindowInputTool) oldTool).getInternalDropTargetListener());
            }

            if (dragGestureRecognizer != null) {
                dragGestureRecognizer.removeDragGestureListener(((TSEWindowInputTool) oldTool).getInternalDragGestureListener());
            }

            // createInstance new drag source
            DragSource ds = new DragSource();
            setDragSource(ds);

            if (dragGestureRecognizer != null) {
                dragGestureRecognizer.addDragGestureListener(((TSEWindowInputTool) getToolManager().getDefaultTool()).getInternalDragGestureListener());
            }

            if (getDropTarget() != null) {
                getDropTarget().addDropTargetListener(((TSEWindowInputTool) getToolManager().getDefaultTool()).getInternalDropTargetListener());
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Sets the drag source for this swing canvas.
     *
     * @param dragSource The drag source for this swing canvas.
     */
    public void setDragSource(DragSource dragSource) {
        this.dragSource = dragSource;
    }

    /**
     * Initializes the drop target for this swing canvas.
     */
    public void initDropTarget() {
        // Builds the target from the default tool, so a default tool must already be set.
        setDropTarget(getDefaultDropTarget());
    }

    /**
     * Sets the drop target for this swing canvas, if it has none yet.
     * On an applet, the default drop target is instead installed later
     * from the Swing event dispatch thread after a short delay.
     *
     * @param dropTarget The drop target for this swing canvas.
     */
    public void setDropTarget(DropTarget dropTarget) {
        // Outside an applet the target is stored only once, and later calls are ignored while one
        // exists. In an applet the argument is ignored and DropTargetSetter installs the default
        // target later through invokeLater.
        if (this.dropTarget == null || TSSystem.isApplet()) {
            if (TSSystem.isApplet()) {
                javax.swing.SwingUtilities.invokeLater(new Thread(new DropTargetSetter()));
            } else {
                this.dropTarget = dropTarget;
            }
        }
    }

    /**
     * Gets the drag source for this swing canvas.
     */
    public DragSource getDragSource() {
        return dragSource;
    }

    /**
     * Gets the drop target for this swing canvas.
     */
    public DropTarget getDropTarget() {
        return dropTarget;
    }

    /**
     * Gets the default drop target for this swing canvas.
     */
    public DropTarget getDefaultDropTarget() {
        // Each call creates a new active DropTarget on the inner canvas that reports to the
        // default tool's drop listener.
        return new DropTarget(getInnerCanvas(),
                getAcceptableDropActions(),
                ((TSEWindowInputTool) getToolManager().getDefaultTool()).getInternalDropTargetListener()
                , true);
    }

    /**
     * Gets the acceptable drop actions for this swing canvas.
     */
    public int getAcceptableDropActions() {
        // Accepts copy, move and link drops.
        return DnDConstants.ACTION_COPY_OR_MOVE | DnDConstants.ACTION_LINK;
    }

    /**
     * Gets the acceptable drag actions for this swing canvas.
     */
    public int getAcceptableDragActions() {
        return DnDConstants.ACTION_NONE;
    }

    /**
     * Sets a flag indicating if nested graph editing is permitted.
     *
     * @param enabled Flag indicating if nested graph editing is permitted.
     */
    public void setNestedGraphEditingEnabled(boolean enabled) {
        new TSToolPreferenceTailor(this.getPreferenceData()).setNestedGraphInteractionEnabled(enabled);
    }

    /**
     * Returns a flag indicating if nested graph editing is permitted.
     *
     * @return Flag indicating if nested graph editing is permitted.
     */
    public boolean isNestedGraphEditingEnabled() {
        return new TSToolPreferenceTailor(this.getPreferenceData()).isNestedGraphInteractionEnabled();
    }

    /**
     * Sets the animator for swing canvas component.
     * A non-null animator activates the in-progress tool; a null animator
     * restores the previous tool.
     *
     * @param anim The new animator that will control animations in this swing canvas.
     */
    public synchronized void setAnimator(AbstractCanvasAnimator anim) {
        // Replacing a running animator stops the old one. Setting null does not stop it.
        if (anim != null && animator != null) {
            animator.stop();
        }

        animator = anim;

        if (animator != null) {
            // An IN_PROGRESS_TOOL registered elsewhere must be a ToolOperation, or the cast
            // throws. One is created and registered on first use.
            ToolOperation progressTool = (ToolOperation) toolManager.getTool("IN_PROGRESS_TOOL");
            if (progressTool == null) {
                progressTool = new ToolOperation();
                toolManager.register("IN_PROGRESS_TOOL", progressTool);
            }

            // previousTool is shared with setLayoutThread, so whichever of the two starts last
            // overwrites it. The animator uses operation type 1 and layout uses 0.
            previousTool = toolManager.getActiveTool();
            progressTool.setOperationType(ToolOperation.ANIMATION_OPERATION);
            toolManager.setActiveTool(progressTool);
        } else {
            TSTool activeTool = toolManager.getActiveTool();

            if (activeTool instanceof ToolOperation) {
                ToolOperation progressTool = (ToolOperation) activeTool;

                // The progress tool is committed first. The previous tool is restored only if it
                // is not finalized after the commit.
                progressTool.commit();

                if (!progressTool.isFinalized()) {
                    toolManager.setActiveTool(previousTool);
                }
            }
        }
    }

    /**
     * Gets the animator object that handles all animations (if set).
     * If animator is not set returns null.
     *
     * @return The animator set for this swing canvas or null if animator is not set.
     */
    public synchronized AbstractCanvasAnimator getAnimator() {
        return animator;
    }

    /**
     * Stops animator if it was activated.
     */
    public synchronized void stopAnimator() {
        if (animator != null) {
            // Stopping does not clear the field.
            animator.stop();
        }
    }

    /**
     * Fits in canvas with animation or layout cancellation functionality, if necessary.
     */
    public void fitInCanvasInteractive() {
        TSAnimationPreferenceTailor tailor = new TSAnimationPreferenceTailor(this.getPreferenceData());

        // A running layout is cancelled before the view changes.
        if (layoutThread != null) {
            commandManager.handleLayoutCommandCancelation();
        }

        // Animation runs only when the preference is on and the canvas is visible.
        boolean enableTransition = tailor.getViewportChangeAnimation() && isVisible();
        if (enableTransition) {
            fitInCanvasAnimated();
        } else {
            fitInCanvas(true);
        }
    }

    /**
     * Fits the whole graph or specified rect into the canvas with animation.
     *
     * @param rect rectangle to fit in canvas. If null the whole graph will
     *             be animated into canvas.
     */
    public void fitRectInCanvasInteractive(TSConstRect rect) {
        TSAnimationPreferenceTailor tailor = new TSAnimationPreferenceTailor(this.getPreferenceData());

        // A running layout is cancelled first. A null rect is passed on and means the whole graph.
        if (layoutThread != null) {
            commandManager.handleLayoutCommandCancelation();
        }

        boolean enableTransition = tailor.getViewportChangeAnimation() && isVisible();

        if (enableTransition) {
            fitRectInCanvasAnimated(rect);
        } else {
            fitRectInCanvas(rect, true);
        }
    }

    /**
     * Moves viewport and zooms to make rect appear in canvas with the help of the {@link RectTransitionAnimator}.
     *
     * @param rect the rectangle moving to. If null, the frame bounds of the graph are used.
     */
    public void fitRectInCanvasAnimated(TSConstRect rect) {
        int duration = new TSAnimationPreferenceTailor(this.getPreferenceData())
                .getViewportChangeAnimationDuration();

        // The current canvas animator is stopped. The local variable below shadows the field, and
        // the field is not assigned here.
        if (animator != null) {
            animator.stop();
        }

        RectTransitionAnimator animator = new RectTransitionAnimator(this);

        // Animates from the current world bounds. The target is a new TSRect, so the animator does
        // not hold the caller's rect.
        animator.setFromRect(new TSRect(getWorldBounds()));

        TSRect toRect;

        if (rect != null) {
            toRect = new TSRect(rect);
        } else {
            toRect = new TSRect(getGraph().getFrameBounds());
        }

        animator.setToRect(toRect);
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Sets the zoom level of the canvas.
     * If the viewport change is animated, the zoom level is clamped to the
     * minimum and maximum zoom level, the change is animated when the canvas
     * is visible, and a viewport change event is fired.
     * Undo list is not changed.
     *
     * @param zoomLevel The new zoom level. Values not above zero are ignored.
     */
    public void setZoomLevelInteractive(double zoomLevel) {
        // A running layout is cancelled even when the zoom value is then ignored.
        if (layoutThread != null) {
            commandManager.handleLayoutCommandCancelation();
        }

        if (zoomLevel <= 0) {
            return;
        }

        double oldZoom = getZoomLevel();
        TSBaseSwingCanvasPreferenceTailor mainTailor = new TSBaseSwingCanvasPreferenceTailor(this.getPreferenceData());
        TSAnimationPreferenceTailor tailor = new TSAnimationPreferenceTailor(this.getPreferenceData());

        if (tailor.getViewportChangeAnimation()) {
            // The zoom is clamped only on the animated path. With a maximum of 8, a request of 10
            // becomes 8.
            if (zoomLevel >= mainTailor.getMaximumZoomLevel()) {
                zoomLevel = mainTailor.getMaximumZoomLevel();
            } else if (zoomLevel <= mainTailor.getMinimumZoomLevel()) {
                zoomLevel = mainTailor.getMinimumZoomLevel();
            }

            RectTransitionAnimator animator;

            animator = new RectTransitionAnimator(this);

            animator.setDuration(tailor.getViewportChangeAnimationDuration());

            TSRect oldRect = new TSRect(getWorldBounds());
            // The transform stores the inverse, so zoom 4 sets 0.25. It changes immediately, and
            // the animator only moves between the old and new bounds.
            getTransform().setZoomLevel(1 / zoomLevel);

            if (mainTailor.isDisableScrollRangeGrowing())
            {
                resetWorkBounds();
            }

            TSRect newRect = new TSRect(getWorldBounds());
            animator.setFromRect(oldRect);
            animator.setToRect(newRect);

            // When the canvas is hidden the zoom still applies, but without animation.
            if (isVisible()) {
                animator.start();
            }

            // The event fires only if the zoom actually changed, with the value compared after
            // clamping.
            if (oldZoom != getZoomLevel()) {
                getGraphManager().getEventManager().fireEvent(
                        new TSEViewportChangeEvent(
                                TSEViewportChangeEvent.ZOOM, new TSEViewportChangeEventData(this, oldZoom, getZoomLevel())));
            }
        } else {
            // Non-animated path. No clamping happens in this method.
            setZoomLevel(zoomLevel, true);
        }
    }


    /**
     * A method that returns a layout worker which handles
     * the layout process for the given command.
     *
     * @param layoutCommand    The command object which holds the graph and parameters
     *                         for performing a layout.
     * @return A new <code>SwingLayoutOperation</code> instance.
     */
    public BaseLayoutOperation getLayoutWorker(TSELayoutOperationCommand layoutCommand) {
        // A new worker is created for each command.
        return new SwingLayoutOperation(layoutCommand);
    }

    /**
     * Attempts to set the layout thread to null.
     */
    public synchronized void setLayoutThreadToNull() {
        // Only the layout thread itself can clear the field. Calls from other threads do nothing.
        if (Thread.currentThread() == layoutThread) {
            layoutThread = null;

            boolean isFinalized = false;
            TSTool activeTool = toolManager.getActiveTool();
            if (activeTool instanceof ToolOperation) {
                ToolOperation progressTool = (ToolOperation) activeTool;
                // Unlike setAnimator(null), this reads the finalized state before commit().
                isFinalized = progressTool.isFinalized();
                progressTool.commit();
            }

            if (!isFinalized) {
                toolManager.setActiveTool(previousTool);
            }
        }
    }

    /**
     * Attempt to set the layout thread to a new thread.
     * If the animator is running it is stopped.
     * If there is already a running layout process,
     * then the set will not be successful.
     *
     * @param theThread The thread holding the new layout process.
     * @return <code>true</code> if successful;
     * <code>false</code> otherwise
     */
    public synchronized boolean setLayoutThread(Thread theThread) {
        // Any animator is stopped, even when the layout is then rejected.
        if (animator != null) {
            animator.stop();
        }

        // Only one layout runs at a time. The active tool is saved so setLayoutThreadToNull can
        // restore it.
        if (layoutThread == null) {
            layoutThread = theThread;
            previousTool = toolManager.getActiveTool();
            if (!toolManager.isRegistered("IN_PROGRESS_TOOL")) {
                toolManager.register("IN_PROGRESS_TOOL", new ToolOperation());
            }

            ToolOperation progressTool = (ToolOperation) toolManager.getTool(
                    "IN_PROGRESS_TOOL");
            progressTool.setOperationType(ToolOperation.LAYOUT_OPERATION);
            toolManager.setActiveTool(progressTool);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gets the layout thread if there is a running one,
     * or null if there isn't.
     *
     * @return The layout thread.
     */
    public synchronized Thread getLayoutThread() {
        return layoutThread;
    }

    /**
     * Gets the layout proxy used by this swing canvas.
     *
     * @return The layout proxy used by this swing canvas.
     */
    public TSLayoutProxy getLayoutProxy() {
        if (layoutProxy == null) {
            layoutProxy = new TSLayoutProxy();
        }
        return layoutProxy;
    }

    /**
     * Sets the layout proxy used by this swing canvas.
     *
     * @param layoutProxy The layout proxy used by the swing canvas.
     */
    public void setLayoutProxy(TSLayoutProxy layoutProxy) {
        this.layoutProxy = layoutProxy;
    }

    /**
     * Cancels the running layout process if necessary.
     */
    public void cancelLayout() {
        getCommandManager().handleLayoutCommandCancelation();
    }

    /**
     * Creates the progress panel that shows the progress of a layout
     * and lets the user cancel it.
     * Call {@link #removeProgressPanel} to remove it again.
     */
    public void createProgressPanel() {
        // Requires a GridBagLayout and an inner canvas that is already added. getParent() must be
        // non-null for the repaint.
        GridBagConstraints constraints =
                ((GridBagLayout) getLayout()).getConstraints(
                        getInnerCanvas());

        progressPanel = new LayoutProgressPanel(this);
        // The inner canvas is re-added after the panel in the same cell. The panel then has the
        // lower child index, and Swing paints it over the inner canvas.
        remove(getInnerCanvas());
        add(progressPanel, constraints);

        // Re-add the inner canvas after the progress panel in the same cell.
        add(getInnerCanvas(), constraints);
        validate();
        getParent().repaint();
        progressPanel.startTimer();
    }

    /**
     * Removes the progress panel, if there is one.
     *
     * @see #createProgressPanel()
     */
    public void removeProgressPanel() {
        // Does nothing if no panel exists. The panel is released, then the field is cleared.
        if (progressPanel != null) {
            remove(progressPanel);

            progressPanel.release();
            progressPanel = null;

            validate();
            getParent().repaint();
        }
    }

    // NESTED CLASSES
    //----------------------------------------------------------------------------------

    /**
     * Used to delay settings of the drop target for the swing canvas.
     */
    class DropTargetSetter implements Runnable {

        private final TSSwingCanvas swingCanvas;

        public DropTargetSetter() {
            swingCanvas = TSSwingCanvas.this;
        }

        public void run() {
            try {
                // Waits 1000 ms before installing the target. An interrupt only ends the wait
                // early.
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
            }

            // Writes the field directly and bypasses setDropTarget, so its guard does not
            // reschedule another setter.
            swingCanvas.dropTarget = (swingCanvas).getDefaultDropTarget();
        }
    }
}
