package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.canvas.rendering.TSRenderingManager;
import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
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
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.event.TSEEventContext;
import com.ralrotro.interactive.TSHitTesting;
import com.ralrotro.interactive.command.editing.TSEMoveGroupCommand;
import com.ralrotro.interactive.editing.control.TSMoveControl;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.tool.TSChildTool;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.interactive.swing.tool.TSEWindowTool;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;
import com.ralrotro.util.SelectionManager;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Timer;

/**
 * A drag tool that moves selected objects in the graph layout canvas. It also acts as a base class for other related tools.
 */
public class TSEMoveSelectedTool
		extends TSEWindowInputTool
		implements TSChildTool, ActionListener {

    /**
     * The start point of dragging operations.
     */
    TSConstPoint startPoint;

    /**
     * The last point reached during a dragging operation.
     */
    TSConstPoint lastPoint;

    /**
     * The offset added to the dragging point.
     */
    TSConstPoint dragOffset;

    /**
     * The graph object picked by the tool when the drag starts.
     */
    TSSolidGeometricObject pickedObject;

    /**
     * The move control object that actually performs dragging operations.
     */
    TSMoveControl moveControl;

    /**
     * List of all graphs containing moved objects.
     */
    List selectedGraphs;

    /**
     * List of selected node objects.
     */
    List selectedNodes;

    /**
     * List of all selected connectors.
     */
    List selectedConnectors;

    /**
     * List of selected bend points.
     */
    List bendPoints;

    /**
     * List of edge labels that have been selected.
     */
    List selectedEdgeLabels;

    /**
     * List of selected node labels.
     */
    List selectedNodeLabels;

    /**
     * List of selected connector labels.
     */
    List selectedConnectorLabels;

    /**
     * Collection of visible edges during a dragging operation.
     */
    Vector visibleEdges;

    /**
     * Collection of visible nodes during a dragging operation.
     */
    Vector visibleNodes;

    /**
     * Collection of visible connectors during a dragging operation.
     */
    Vector visibleConnectors;

    /**
     * Collection of visible edge labels during a dragging operation.
     */
    Vector visibleEdgeLabels;

    /**
     * Collection of visible node labels during a dragging operation.
     */
    Vector visibleNodeLabels;

    /**
     * Collection of visible connector labels during a dragging operation.
     */
    Vector visibleConnectorLabels;

    /**
     * A flag indicating whether objects need to be dragged to a grid point.
     */
    boolean adjustToGrid;

    /**
     * The last recorded mouse event.
     */
    MouseEvent lastMouseEvent;

    /**
     * The timer to handle scrolling.
     */
    Timer dragTimer;

    /**
     * The parent tool.
     */
    TSEWindowTool parentTool;

    /**
     * A list of all nested graphs of the main display graph.
     */
    List nestedGraphs;

    /**
     * List of nested graph margins at the start of the dragging operation.
     */
    List nestedGraphMargins;

    /**
     * A list of objects whose highlights are cleared at the end of a move operation.
     */
    List highlightedObjects;

    /**
     * Constructs a move selected tool by automatically setting the default cursor and the action cursor.
     */
    public TSEMoveSelectedTool() {
        LicenseGate.checkFeature(ToolFeatureKeys.MOVE_SELECTED_TOOL);
        setDefaultCursor(TSECursorManager.getCursor("MoveSelected.32x32", Cursor.MOVE_CURSOR));
        setActionCursor(TSECursorManager.getCursor("MoveSelected.32x32", Cursor.MOVE_CURSOR));
    }

    /**
     * Get the rectangle bounds of all moved objects.
     *
     * @return the bounds of all objects to be moved
     */
    protected TSConstRect getMoveBounds() {
        List g = selectedNodes;

        // Only the first non-empty category counts, in this order: nodes, connectors, bend points,
        // edge labels, node labels, connector labels. If both nodes and labels are selected, the
        // bounds cover the nodes alone. The first element seeds the rectangle, so merging it again
        // in the loop changes nothing. Null is returned when every list is null or empty.
        if ((g != null) && !g.isEmpty()) {
            TSRect rect = new TSRect(((TSDNode) g.get(0)).getBounds());

            for (TSDNode node : (List<TSDNode>) g) {
                rect.merge(node.getBounds());
            }

            return rect;
        } else if (((g = selectedConnectors) != null) && !g.isEmpty()) {
            TSRect rect = new TSRect(((TSConnector) g.get(0)).getBounds());

            for (TSConnector connector : (List<TSConnector>) g) {
                rect.merge(connector.getBounds());
            }

            return rect;
        } else if (((g = bendPoints) != null) && !g.isEmpty()) {
            // Bend points have no size, so the rectangle starts as the zero-size box at the first
            // center and grows by merging centers.
            TSRect rect = new TSRect(
                    ((TSPNode) g.get(0)).getCenter(), ((TSPNode) g.get(0)).getCenter());

            for (TSPNode node : (List<TSPNode>) g) {
                rect.merge(node.getCenter());
            }

            return rect;
        } else if (((g = selectedEdgeLabels) != null) && !g.isEmpty()) {
            TSRect rect = new TSRect(((TSEdgeLabel) g.get(0)).getBounds());

            for (TSEdgeLabel label : (List<TSEdgeLabel>) g) {
                rect.merge(label.getBounds());
            }

            return rect;
        } else if (((g = selectedNodeLabels) != null) && !g.isEmpty()) {
            TSRect rect = new TSRect(((TSNodeLabel) g.get(0)).getBounds());

            for (TSNodeLabel label : (List<TSNodeLabel>) g) {
                rect.merge(label.getBounds());
            }

            return rect;
        } else if (((g = selectedConnectorLabels) != null) && !g.isEmpty()) {
            TSRect rect = new TSRect(((TSConnectorLabel) g.get(0)).getBounds());

            for (TSConnectorLabel label : (List<TSConnectorLabel>) g) {
                rect.merge(label.getBounds());
            }

            return rect;
        }

        return null;
    }

    /**
     * Return the grid adjustment size for the current move operation.
     *
     * @return the grid adjustment shift
     */
    public TSConstSize getSnapShift() {
        TSConstRect moveBounds = getMoveBounds();
        double d = 0;
        double d1 = 0;

        if (moveBounds != null) {
            // The shift moves the bounds' center to the nearest grid point. With grid lines at
            // multiples of 10 and a center x of 23, the nearest grid x is 20 and the shift is -3.
            // Without bounds the shift is (0,0).
            d = getSwingCanvas().getGrid().getNearestGridX(moveBounds.getCenterX()) - moveBounds.getCenterX();
            d1 = getSwingCanvas().getGrid().getNearestGridY(moveBounds.getCenterY()) - moveBounds.getCenterY();
        }

        return new TSConstSize(d, d1);
    }

    /**
     * Initializes all parts of the control and begins a move operation.
     */
    protected void init() {
        super.init();
        // Margins are captured before anything moves, so the command can be given the values from
        // the start of the drag.
        collectNestedGraphMargins();

        TSPNode node = null;
        TSHitTesting hitTesting = getHitTesting();
        TSEditingToolPreferenceTailor tailor = new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData());
        boolean nestedGraphInteractionEnabled = tailor.isNestedGraphInteractionEnabled();
        // The hit test uses the raw press point, before any grid adjustment below.
        TSEObject graphObjectAt = hitTesting.getGraphObjectAt(startPoint, getGraph(), nestedGraphInteractionEnabled);

        if (graphObjectAt instanceof TSEEdge) {
            node = hitTesting.getPathNodeAt(startPoint, (TSEEdge) graphObjectAt);
        }

        if (adjustToGrid) {
            if ((graphObjectAt != null) && (graphObjectAt instanceof TSSolidGeometricObject)) {
                pickedObject = (TSSolidGeometricObject) graphObjectAt;

                TSConstPoint center = pickedObject.getCenter();
                double d = center.getX() - startPoint.getX();
                double d1 = center.getY() - startPoint.getY();

                dragOffset = new TSConstPoint(d, d1);
                // With snapping on and a solid object under the cursor, the press point is shifted
                // onto that object's center, and dragOffset remembers the shift so later mouse
                // positions track the center rather than the cursor. For example, a center of
                // (100,50) pressed at (104,47) gives an offset of (-4,3) and a start point of
                // (100,50). drag() then snaps the shifted point, so the object's center lands on a
                // grid point.
                startPoint = new TSConstPoint(startPoint.getX() + dragOffset.getX(), startPoint.getY() + dragOffset.getY());
            } else {
                // Without a picked object, only the start point snaps. dragOffset keeps the (0,0)
                // set in activate().
                startPoint = getSwingCanvas().getGrid().getNearestGridPoint(startPoint);
            }
        }

        TSEGraphManager graphManager = getSwingCanvas().getGraphManager();
        moveControl = newMoveControl();

        selectedGraphs = graphManager.graphsWithSelectedObjects();

        if (node == null) {
            selectedNodes = graphManager.selectedNodes();
            selectedConnectors = graphManager.selectedConnectors();

            bendPoints = new SelectionManager();

            for (TSDEdge edge : (List<TSDEdge>) graphManager.selectedEdges(true)) {
                Iterator iterator = edge.bendIterator();
                while (iterator.hasNext()) {
                    bendPoints.add(iterator.next());
                }
            }

            selectedEdgeLabels = graphManager.selectedEdgeLabels(true);
            selectedNodeLabels = graphManager.selectedNodeLabels();
            selectedConnectorLabels = graphManager.selectedConnectorLabels();

            // The connectors are collected first and then emptied, so the move control and the
            // command both receive an empty connector list when the preference is off.
            if (!tailor.isMoveConnectorsEnabled()) {
                selectedConnectors.clear();
            }
        } else {
            // A hit on a single path node of an edge moves only that bend point, whatever else is
            // selected. All other lists are left empty so the move control and the command see
            // just this one point.
            selectedNodes = new SelectionManager();
            selectedConnectors = new SelectionManager();

            bendPoints = new SelectionManager();
            selectedEdgeLabels = new SelectionManager();
            selectedNodeLabels = new SelectionManager();
            selectedConnectorLabels = new SelectionManager();
            bendPoints.add(node);
        }

        moveControl.init(selectedGraphs, selectedNodes, selectedConnectors,
                bendPoints, selectedEdgeLabels,
                selectedNodeLabels, selectedConnectorLabels
        );

        moveControl.onStartAt(startPoint.getX(), startPoint.getY());

        visibleEdges = new Vector();
        visibleNodes = new Vector();
        visibleConnectors = new Vector();
        visibleEdgeLabels = new Vector();
        visibleNodeLabels = new Vector();
        visibleConnectorLabels = new Vector();

        highlightOwners();

        // This must run after moveControl.init(), because the dragged lists come from the control.
        // Only objects that are both dragged and visible are kept. paint() draws these unless
        // invisible objects are to be drawn while dragging.
        for (TSDGraph graph : (List<TSDGraph>) graphManager.graphsWithSelectedObjects()) {
            for (TSDNode node1 : (List<TSDNode>) graph.nodes()) {
                if (moveControl.draggedNodes().contains(node1) && node1.isVisible()) {
                    visibleNodes.add(node1);
                }

                if (node1.numberOfLabels() > 0) {
                    for (TSNodeLabel label : (List<TSNodeLabel>) node1.labels()) {
                        if (moveControl.draggedNodeLabels().contains(label) && label.isVisible()) {
                            visibleNodeLabels.add(label);
                        }
                    }
                }

                for (TSConnector connector : (List<TSEConnector>) node1.connectors()) {
                    if (moveControl.draggedConnectors().contains(connector) && connector.isVisible()) {
                        visibleConnectors.add(connector);
                    }

                    for (TSConnectorLabel label : (List<TSConnectorLabel>) connector.labels()) {
                        if (moveControl.draggedConnectorLabels().contains(label) && label.isVisible()) {
                            visibleConnectorLabels.add(label);
                        }
                    }
                }
            }

            for (TSDEdge edge : (List<TSDEdge>) graph.edges()) {
                if (moveControl.draggedEdges().contains(edge) && edge.isVisible()) {
                    visibleEdges.add(edge);
                }

                if (edge.numberOfLabels() > 0) {
                    for (TSEdgeLabel label : (List<TSEdgeLabel>) edge.labels()) {
                        if (moveControl.draggedEdgeLabels().contains(label) && label.isVisible()) {
                            visibleEdgeLabels.add(label);
                        }
                    }
                }
            }
        }

        // Edges between graphs are walked separately from the per-graph edge lists above.
        for (TSDEdge edge : (List<TSDEdge>) graphManager.intergraphEdges()) {
            if (moveControl.draggedEdges().contains(edge) && edge.isVisible()) {
                visibleEdges.add(edge);
            }

            if (edge.numberOfLabels() > 0) {
                for (TSEdgeLabel label : (List<TSEdgeLabel>) edge.labels()) {
                    if (moveControl.draggedEdgeLabels().contains(label) && label.isVisible()) {
                        visibleEdgeLabels.add(label);
                    }
                }
            }
        }

        // The order matters. The dragged objects' current area is marked while they are still
        // shown. They are then hidden, and the canvas is repainted without them, so from here on
        // only paint() draws their temporary images.
        invalidateDraggedRegions(false);
        setDraggedVisibility(false);
        invalidateDraggedRegions(true);
    }

    /**
     * Activates the tool.
     */
    protected void activate() {
        // Each activation starts with no offset and no picked object. init() may set both when
        // snapping is on.
        dragOffset = new TSConstPoint(0.0D, 0.0D);
        pickedObject = null;
        super.activate();
    }

    /**
     * Creates a new <code>TSMoveControl</code> object; called only when the dragging operation is about to start.
     *
     * @return the new move control
     */
    protected TSMoveControl newMoveControl() {
        return new TSMoveControl();
    }

    /**
     * Sets the flag indicating whether objects need to be dragged to a grid point.
     *
     * @param adjustToGrid True iff objects need to be dragged to a grid point
     */
    public void setAdjustToGrid(boolean adjustToGrid) {
        this.adjustToGrid = adjustToGrid;
    }

    /**
     * Returns the flag indicating whether objects need to be dragged to a grid point.
     *
     * @return True iff objects are dragged to a grid point
     */
    public boolean isAdjustToGrid() {
        return adjustToGrid;
    }

    /**
     * Sets the flag indicating whether to disable move connectors.
     *
     * @param disable whether to disable the movement of connectors
     */
    public void setDisableMoveConnectors(boolean disable) {
        // This writes to the canvas preference data, so any other reader of that preference sees
        // it too. It is read in init(), so a change made mid-drag applies from the next drag.
        new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData()).setMoveConnectorsEnabled(!disable);
    }

    /**
     * Gets the flag indicating whether move connectors is disabled.
     *
     * @return True iff move connectors is disabled
     */
    public boolean getDisableMoveConnectors() {
        return !new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData()).isMoveConnectorsEnabled();
    }

    /**
     * Highlights the owners of moved connectors and labels that are not highlighted yet.
     */
    private void highlightOwners() {
        // Highlight changes are made with events off, and the previous firing state is restored
        // afterwards rather than forced on.
        boolean firingEvents = getGraphManager().getEventManager().isFiringEvents();
        getGraphManager().getEventManager().setFireEvents(false);

        highlightedObjects = new Vector();

        for (TSEConnector connector : (List<TSEConnector>) moveControl.draggedConnectors()) {
            TSENode owner = (TSENode) connector.getOwner();
            // Only owners that were not already highlighted are recorded. This way
            // clearHighlights() turns off just the highlights this tool added. The contains check
            // keeps an owner from being recorded twice when several of its parts are dragged.
            if (!highlightedObjects.contains(owner) && !owner.isHighlighted()) {
                owner.setHighlighted(true);
                highlightedObjects.add(owner);
            }
        }

        for (TSENodeLabel label : (List<TSENodeLabel>) moveControl.draggedNodeLabels()) {
            TSENode owner = (TSENode) label.getOwner();
            if (!highlightedObjects.contains(owner) && !owner.isHighlighted()) {
                owner.setHighlighted(true);
                highlightedObjects.add(owner);
            }
        }

        for (TSEConnectorLabel label : (List<TSEConnectorLabel>) moveControl.draggedConnectorLabels()) {
            TSEConnector owner = (TSEConnector) label.getOwner();
            if (!highlightedObjects.contains(owner) && !owner.isHighlighted()) {
                owner.setHighlighted(true);
                highlightedObjects.add(owner);
            }
        }

        for (TSEEdgeLabel label : (List<TSEEdgeLabel>) moveControl.draggedEdgeLabels()) {
            TSEEdge owner = (TSEEdge) label.getOwner();
            if (!highlightedObjects.contains(owner) && !owner.isHighlighted()) {
                owner.setHighlighted(true);
                highlightedObjects.add(owner);
            }
        }

        getGraphManager().getEventManager().setFireEvents(firingEvents);
    }

    /**
     * Clears all highlighted objects.
     */
    private void clearHighlights() {
        if (highlightedObjects != null) {
            boolean firingEvents = getGraphManager().getEventManager().isFiringEvents();
            getGraphManager().getEventManager().setFireEvents(false);

            // The area is invalidated before the highlight is removed, so the highlighted look
            // gets repainted.
            getSwingCanvas().addInvalidRegion(highlightedObjects);

            for (TSEObject object : (List<TSEObject>) highlightedObjects) {
                object.setHighlighted(false);
                // Owners were hidden together with the dragged objects in
                // setDraggedVisibility(false), so they are made visible again here. The null guard
                // makes a second call do nothing.
                object.setVisible(true);
            }

            highlightedObjects.clear();
            highlightedObjects = null;
            getGraphManager().getEventManager().setFireEvents(firingEvents);
        }
    }

    /**
     * Returns the parent tool.
     *
     * @return the parent of this child tool
     */
    public TSEWindowTool getParentTool() {
        return parentTool;
    }

    /**
     * Sets the parent tool.
     *
     * @param parentTool the new parent tool
     */
    public void setParentTool(TSEWindowTool parentTool) {
        this.parentTool = parentTool;
    }

    /**
     * Overridden in order to check whether an object can be moved if the mouse is dragged
     * from the given position within the graph layout canvas.
     *
     * @param e the mouse event that describes the event
     */
    public void onMouseDragged(MouseEvent e) {
        TSConstPoint worldPoint = getWorldPoint(e);

        if (canStartDrag(worldPoint)) {
            lastMouseEvent = e;

            // Once the pointer leaves the visible world bounds, a 50 ms timer keeps calling drag()
            // with the last event, so scrolling goes on while the mouse stays still outside. At
            // most one timer exists. Coalescing merges ticks that queue up.
            if (!getSwingCanvas().getTransform().getWorldBounds().contains(worldPoint) && (dragTimer == null)) {
                dragTimer = new Timer(50, this);
                dragTimer.setCoalesce(true);
                dragTimer.start();
            }

            drag();
        }
    }

    /**
     * Returns true iff dragging objects can start at the given mouse position.
     *
     * @param point the current position
     * @return true iff the objects can be moved
     */
    private boolean canStartDrag(TSConstPoint point) {
        // Subclasses that transfer rather than move are checked against the transfer rules instead
        // of the move rules.
        if (this instanceof TSETransferSelectedTool) {
            return getToolManager().getToolRules().canStartTransfer(this, point);
        } else {
            return getToolManager().getToolRules().canStartMove(this, point);
        }
    }

    /**
     * Returns true iff dragging objects can be finished at the given mouse position.
     *
     * @param point the current point
     * @return true iff dragging can be finished at this point
     */
    private boolean canFinishDrag(TSConstPoint point) {
        if (this instanceof TSETransferSelectedTool) {
            return getToolManager().getToolRules().canFinishTransfer(this, point);
        } else {
            return getToolManager().getToolRules().canFinishMove(this, point);
        }
    }

    /**
     * Continues dragging the object from the new mouse location.
     */
    public void drag() {
        TSConstPoint point = new TSConstPoint(getNonalignedWorldX(lastMouseEvent) + dragOffset.getX(),
                getNonalignedWorldY(lastMouseEvent) + dragOffset.getY());

        if (adjustToGrid) {
            point = getSwingCanvas().getGrid().getNearestGridPoint(point);
        }

        // Grid snapping maps many mouse positions to the same point, and this check skips the
        // repaint for them.
        if (point.equals(lastPoint)) {
            return;
        }

        lastPoint = point;
        // Dirty regions are added both before and after the control moves the objects, so both the
        // old and the new positions are repainted.
        addDirtyRegions();
        moveControl.onDragTo(point.getX(), point.getY());
        addDirtyRegions();

        // When updateVisibleArea returns false, the dirty region is painted here instead.
        if (!updateVisibleArea(point, true)) {
            paintDirtyRegion(true);
        }
    }

    /**
     * Adds the regions for the moved objects to the Swing canvas's dirty region.
     */
    void addDirtyRegions() {
        addDirtyRegion(moveControl.draggedEdges());
        addDirtyRegion(moveControl.draggedNodes());
        addDirtyRegion(moveControl.draggedConnectors());
        addDirtyRegion(moveControl.draggedEdgeLabels());
        addDirtyRegion(moveControl.draggedNodeLabels());
        addDirtyRegion(moveControl.draggedConnectorLabels());
        addDirtyRegion(moveControl.draggedPathNodes());

        // highlightedObjects is included so owners drawn by paint() are repainted too.
        addDirtyRegion(highlightedObjects);

        for (TSEEdge edge : (List<TSEEdge>) moveControl.draggedEdges()) {
            addDirtyRegion(edge.labels());
        }

        // Labels and connectors of dragged nodes are added even when they are not dragged
        // themselves.
        for (TSDNode node : (List<TSDNode>) moveControl.draggedNodes()) {
            addDirtyRegion(node.labels());

            List list = node.connectors();

            if (!list.isEmpty()) {
                for (TSEConnector connector : (List<TSEConnector>) list) {
                    addDirtyRegion(connector);
                    addDirtyRegion(connector.labels());
                }
            }
        }

        for (TSEConnector connector : (List<TSEConnector>) moveControl.draggedConnectors()) {
            addDirtyRegion(connector.labels());
        }
    }

    /**
     * Called when scrolling.
     *
     * @param actionevent the action event that describes the action that caused this method to be invoked.
     */
    public void actionPerformed(ActionEvent actionevent) {
        if (lastMouseEvent != null) {
            drag();
        }
    }

    /**
     * Overridden in order to finish the drag movement and stop the move control.
     *
     * @param e the mouse event that describes the event
     */
    public void onMouseReleased(MouseEvent e) {
        // The timer is stopped first, so no scheduled drag() can run after the move is committed
        // or cancelled.
        if (dragTimer != null) {
            dragTimer.stop();
            lastMouseEvent = null;
            dragTimer = null;
        }

        if (((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) &&
                (!e.isPopupTrigger()) && canFinishDrag(getNonalignedWorldPoint(e))) {
            // The control is stopped and the objects are shown again before the command is sent.
            // The command is built from startPoint and the release point, with the same offset and
            // snapping that drag() uses.
            moveControl.onCancel();

            getParentTool().setCursor(TSECursorManager.getCursor("MoveSelected.32x32", Cursor.MOVE_CURSOR));
            setDraggedVisibility(true);

            TSConstPoint point = new TSConstPoint(getNonalignedWorldX(e) + dragOffset.getX(),
                    getNonalignedWorldY(e) + dragOffset.getY());

            if (adjustToGrid) {
                point = getSwingCanvas().getGrid().getNearestGridPoint(point);
            }

            clearHighlights();
            commitMove(point);

            getSwingCanvas().updateInvalidRegion();

            // Snapping is reset after each committed move, so it must be turned on again before
            // the next one.
            adjustToGrid = false;
            finalizeTool();
        } else if ((((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) && (moveControl.getState() == TSMoveControl.DRAGGING)) ||
                !canFinishDrag(getNonalignedWorldPoint(e))) {
            cancelAction();
        } else {
            super.onMouseReleased(e);
        }
    }

    /**
     * Called when leaving <code>pressed</code> state overridden to handle popup requests.
     *
     * @param e the mouse event that describes the event
     */
    public void onMousePressed(MouseEvent e) {
        // A popup trigger cancels the move, but the event still goes on to the superclass.
        if (e.isPopupTrigger()) {
            cancelAction();
        }

        super.onMousePressed(e);
    }

    /**
     * Some specialized drawing capability is provided by the tool itself instead of relying on the standard notification/rendering mechanism.
     * The move tool is responsible for drawing the temporary images of the moved objects.
     */
    public void paint(TSEGraphics g) {
        // Only while the control is in state 200 are temporary images drawn. Events are off during
        // drawing, and the previous state is restored at the end.
        if (moveControl.getState() == TSMoveControl.DRAGGING) {
            boolean firingEvents = getGraphManager().getEventManager().isFiringEvents();
            getGraphManager().getEventManager().setFireEvents(false);

            List edges;
            List nodes;
            List connectors;
            List edgeLabels;
            List nodeLabels;
            List connectorLabels;
            TSRenderingPreferenceTailor tailor = new TSRenderingPreferenceTailor(getSwingCanvas().getPreferenceData());

            if (new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData()).isDrawInvisibleObjectsOnDragging()) {
                edges = moveControl.draggedEdges();
                nodes = moveControl.draggedNodes();
                connectors = moveControl.draggedConnectors();
                edgeLabels = moveControl.draggedEdgeLabels();
                nodeLabels = moveControl.draggedNodeLabels();
                connectorLabels = moveControl.draggedConnectorLabels();
            } else {
                edges = visibleEdges;
                nodes = visibleNodes;
                connectors = visibleConnectors;
                edgeLabels = visibleEdgeLabels;
                nodeLabels = visibleNodeLabels;
                connectorLabels = visibleConnectorLabels;
            }

            TSRenderingManager manager = getSwingCanvas().newRenderingManager(g);

            // Highlighted owners are drawn first, then nodes, connectors and edges, and labels
            // last so they appear on top.
            for (TSEObject object : (List<TSEObject>) highlightedObjects) {
                if (object instanceof TSENode) {
                    manager.draw((TSENode) object, tailor);
                } else if (object instanceof TSEConnector) {
                    manager.draw((TSEConnector) object, tailor);
                } else if (object instanceof TSEEdge) {
                    manager.draw((TSEEdge) object, tailor);
                }
            }

            for (TSENode node : (List<TSENode>) nodes) {
                manager.draw(node, tailor);
            }

            for (TSEConnector connector : (List<TSEConnector>) connectors) {
                manager.draw(connector, tailor);
            }

            for (TSEEdge edge : (List<TSEEdge>) edges) {
                manager.draw(edge, tailor);
            }

            for (TSEEdgeLabel label : (List<TSEEdgeLabel>) edgeLabels) {
                manager.draw(label);
            }

            for (TSEConnectorLabel label : (List<TSEConnectorLabel>) connectorLabels) {
                manager.draw(label);
            }

            for (TSENodeLabel label : (List<TSENodeLabel>) nodeLabels) {
                manager.draw(label);
            }

            getGraphManager().getEventManager().setFireEvents(firingEvents);
        }
    }

    /**
     * Cancels the current action and stops the move control.
     */
    public void cancelAction() {
        clearHighlights();

        if (dragTimer != null) {
            dragTimer.stop();
            lastMouseEvent = null;
            dragTimer = null;
        }

        moveControl.onCancel();
        setDraggedVisibility(true);
        invalidateDraggedRegions(true);
        getSwingCanvas().fastRepaint();
        finalizeTool();
    }

    /**
     * Invalidates the regions enclosing the dragged objects.
     *
     * @param update whether the canvas should be fully updated
     */
    void invalidateDraggedRegions(boolean update) {
        getSwingCanvas().addInvalidRegion(moveControl.draggedEdges());
        getSwingCanvas().addInvalidRegion(moveControl.draggedNodes());
        getSwingCanvas().addInvalidRegion(moveControl.draggedConnectors());
        getSwingCanvas().addInvalidRegion(moveControl.draggedEdgeLabels());
        getSwingCanvas().addInvalidRegion(moveControl.draggedNodeLabels());
        getSwingCanvas().addInvalidRegion(moveControl.draggedConnectorLabels());
        getSwingCanvas().addInvalidRegion(moveControl.draggedPathNodes());

        for (TSEEdge edge : (List<TSEEdge>) moveControl.draggedEdges()) {
            getSwingCanvas().addInvalidRegion(edge.labels());
        }

        for (TSDNode node : (List<TSDNode>) moveControl.draggedNodes()) {
            getSwingCanvas().addInvalidRegion(node.labels());

            for (TSEConnector connector : (List<TSEConnector>) node.connectors()) {
                getSwingCanvas().addInvalidRegion(connector);
                getSwingCanvas().addInvalidRegion(connector.labels());
            }
        }

        for (TSEConnector connector : (List<TSEConnector>) moveControl.draggedConnectors()) {
            getSwingCanvas().addInvalidRegion(connector);
            getSwingCanvas().addInvalidRegion(connector.labels());
        }

        if (highlightedObjects != null) {
            getSwingCanvas().addInvalidRegion(highlightedObjects);
        }

        if (update) {
            getSwingCanvas().updateInvalidRegion(true);
        }
    }

    /**
     * Sets the visibility of the dragged objects.
     *
     * @param visible whether the objects are available for display
     */
    void setDraggedVisibility(boolean visible) {
        boolean firingEvents = getGraphManager().getEventManager().isFiringEvents();
        getGraphManager().getEventManager().setFireEvents(false);

        for (TSEEdge edge : (List<TSEEdge>) visibleEdges) {
            // The dragged flag is always the opposite of visibility.
            edge.setDragged(!visible);
            edge.setVisible(visible);
        }

        for (TSENode node : (List<TSENode>) visibleNodes) {
            node.setDragged(!visible);
            node.setVisible(visible);
        }

        for (TSEConnector connector : (List<TSEConnector>) visibleConnectors) {
            connector.setDragged(!visible);
            connector.setVisible(visible);
        }

        for (TSEEdgeLabel label : (List<TSEEdgeLabel>) visibleEdgeLabels) {
            label.setDragged(!visible);
            label.setVisible(visible);
        }

        for (TSENodeLabel label : (List<TSENodeLabel>) visibleNodeLabels) {
            label.setDragged(!visible);
            label.setVisible(visible);
        }

        for (TSEConnectorLabel label : (List<TSEConnectorLabel>) visibleConnectorLabels) {
            label.setDragged(!visible);
            label.setVisible(visible);
        }

        for (TSEEdgeLabel label : (List<TSEEdgeLabel>) visibleEdgeLabels) {
            label.setDragged(!visible);
            label.setVisible(visible);
        }

        // Highlighted owners are hidden and shown along with the dragged objects, since paint()
        // draws them during the drag.
        if (highlightedObjects != null) {
            for (TSEObject object : (List<TSEObject>) highlightedObjects) {
                object.setVisible(visible);
            }
        }

        getGraphManager().getEventManager().setFireEvents(firingEvents);
    }

    /**
     * Finishes the current move operation and sends the move command to the command manager.
     *
     * @param p the last point of the moved objects during the dragging operation
     */
    public void commitMove(TSConstPoint p) {
        int context = getEventManager().getContext();
        // The event context is switched to this tool's context only while the command is
        // transmitted, and the caller's context is restored afterwards.
        getEventManager().setContext(getEventContext());

        TSEMoveGroupCommand command = newMoveCommand(selectedGraphs, selectedNodes,
                selectedConnectors, bendPoints, selectedEdgeLabels, selectedNodeLabels, selectedConnectorLabels, startPoint, p
        );

        // Margins recorded at the start of the drag are passed along. Entry i of
        // nestedGraphMargins belongs to entry i of nestedGraphs.
        command.setMarginLists(nestedGraphs, nestedGraphMargins);
        getSwingCanvas().getCommandManager().transmit(command);
        getEventManager().setContext(context);
    }

    /**
     * Creates a new move group command.
     *
     * @param graphs             the list of graphs involved in the move
     * @param nodes              the list of graph nodes to be moved
     * @param connectors         the list of graph connectors to be moved
     * @param pathNodes          the list of graph edge bend points to be moved
     * @param edgeLabels         the list of edge labels to be moved or resized
     * @param nodeLabels         the list of node labels to be moved or resized
     * @param connectorLabels    the list of connector labels to be moved or resized
     * @param source             the source point of the drag operation
     * @param destination        the destination point of the drag operation
     * @return the command created from the specified type, relations and points
     */
    protected TSEMoveGroupCommand newMoveCommand(List graphs, List nodes, List connectors, List pathNodes,
                                                 List edgeLabels, List nodeLabels, List connectorLabels, TSConstPoint source, TSConstPoint destination
    ) {
        return new TSEMoveGroupCommand(graphs, nodes, connectors, pathNodes,
                edgeLabels, nodeLabels, connectorLabels, source, destination
        );
    }

    /**
     * Sets the start point of dragging operations.
     *
     * @param start the new start point of dragging operations
     */
    public void setStartPoint(TSConstPoint start) {
        startPoint = start;
    }

    /**
     * Returns the start point of dragging operations.
     *
     * @return the start point
     */
    public TSConstPoint getStartPoint() {
        return startPoint;
    }

    /**
     * Returns a collection of all objects that are currently dragged.
     *
     * @return the collection of moved objects
     */
    public List getMovedObjects() {
        Vector vector = new Vector();

        // Path nodes and bend points are not included, only nodes, connectors, edges and labels.
        vector.addAll(moveControl.draggedNodes());
        vector.addAll(moveControl.draggedConnectors());
        vector.addAll(moveControl.draggedEdges());
        vector.addAll(moveControl.draggedEdgeLabels());
        vector.addAll(moveControl.draggedNodeLabels());
        vector.addAll(moveControl.draggedConnectorLabels());

        return vector;
    }

    /**
     * Returns the move control.
     *
     * @return the move control that actually moves objects
     */
    public TSMoveControl getMoveControl() {
        return moveControl;
    }

    /**
     * This method collects all margins within nested graphs and saves them.
     */
    private void collectNestedGraphMargins() {
        TSDGraphManager graphManager = getSwingCanvas().getGraphManager();

        if (graphManager != null) {
            nestedGraphs = new Vector();
            nestedGraphMargins = new Vector();

            TSNestingManager.buildAllNestedGraphList(graphManager.getMainDisplayGraph(), nestedGraphs, false);

            if (nestedGraphs != null) {
                for (TSEGraph graph : (List<TSEGraph>) nestedGraphs) {
                    double[] ds;
                    ds = new double[4];

                    TSGraphTailor tailor = graph.getTailor();
                    // Array order is left, right, bottom, top.
                    ds[0] = tailor.getLeftMargin();
                    ds[1] = tailor.getRightMargin();
                    ds[2] = tailor.getBottomMargin();
                    ds[3] = tailor.getTopMargin();

                    nestedGraphMargins.add(ds);
                }
            }
        }
    }

    /**
     * Returns the event manager context.
     *
     * @return the event manager context
     */
    public int getEventContext() {
        return TSEEventContext.MOVE_SELECTED_TOOL;
    }

    /**
     * Finalizes the tool and frees up system resources occupied by it.
     */
    public void finalizeTool() {
        // After this, moveControl and parentTool are null. init() and setParentTool() must run
        // again before paint(), drag() or a mouse release are used.
        super.finalizeTool();
        lastMouseEvent = null;
        nestedGraphs = null;
        nestedGraphMargins = null;
        selectedGraphs = null;
        dragTimer = null;
        moveControl = null;
        selectedConnectorLabels = null;
        selectedEdgeLabels = null;
        selectedNodeLabels = null;
        selectedNodes = null;
        selectedConnectors = null;
        bendPoints = null;
        dragOffset = null;
        lastPoint = null;
        parentTool = null;
        pickedObject = null;
        startPoint = null;
        dragTimer = null;
        visibleConnectorLabels = null;
        visibleNodeLabels = null;
        visibleEdgeLabels = null;
        visibleEdges = null;
        visibleNodes = null;
        visibleConnectors = null;
    }
}
