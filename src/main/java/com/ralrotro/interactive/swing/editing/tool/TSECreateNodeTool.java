package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.canvas.rendering.TSRenderingManager;
import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.event.TSEEventContext;
import com.ralrotro.interactive.TSHitTesting;
import com.ralrotro.interactive.command.editing.TSEAddNodeCommand;
import com.ralrotro.interactive.command.editing.TSEInsertNodeCommand;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Timer;

/**
 * This Create Node Tool allows the user to click the mouse on the canvas  to
 * create a new node or interactively drag the node to its position.
 *
 */
public class TSECreateNodeTool extends TSEWindowInputTool {
    /**
     * The output graph in which the node is created.
     */
    TSEGraph selectedGraph;

    /**
     * True if this node created is of a specific type.
     */
    boolean typed = false;

    /**
     * The type of node created.
     */
    int type = 0;

    /**
     * The node that follows the interactions of the user. After the user has
     * interacted with the canvas, the <code>virtualNode</code> is added to the
     * output graph
     */
    TSENode virtualNode;

    /**
     * True if the Create Node Tool is in the process of creating a node.
     */
    boolean creating;

    /**
     * The auto scroll timer.
     */
    Timer autoScrollTimer;

    /**
     * The last received mouse event.
     */
    MouseEvent mouseEvent;

    /**
     * True if <code>virtualNode</code> is being discarded.
     * @see #createNode(com.ralrotro.drawing.geometry.TSConstPoint)
     */
    boolean discardVirtualNode;

    /**
     * List of nested graphs.
     */
    List nestedGraphs;

    /**
     * List of nested graph margins.
     */
    List nestedGraphMargins;

    /**
     * Creates a Create Node Tool.
     */
    public TSECreateNodeTool() {
        // Constructing the tool runs the editing-tools license check before anything else is set
        // up.
        LicenseGate.check(ToolFeatureKeys.EDITING_TOOLS);

        typed = false;

        setDefaultCursor(TSECursorManager.getCursor("CreateNode.32x32", 12));
        setActionCursor(TSECursorManager.getCursor("CreatingNode.32x32", 12));

        // Goes through the overridable default, so a subclass can change the discard mode without
        // calling the setter.
        setDiscardVirtualNode(isDiscardVirtualNodeByDefault());
    }


    /**
     * Creates a Create Node Tool.
     *
     * @param type Specifies the type of node created.
     */
    public TSECreateNodeTool(int type) {
        this();
        // If type is 0, setType clears this flag again, so new TSECreateNodeTool(0) builds an
        // untyped tool.
        typed = true;
        setType(type);
    }

    /**
     * Starts creating a virtual node at the pressed point.
     */
    public void onMousePressed(MouseEvent e) {

        boolean canCreate = true;

        // A second press while a node is still being created is judged by the finish rule, not the
        // start rule.
        if (creating) {
            canCreate = getToolManager().getToolRules().canFinishNode(this, getWorldPoint(e));
        } else {
            canCreate = getToolManager().getToolRules().canStartNode(this, getWorldPoint(e));
        }

        if (canCreate) {
            // A press is ignored while a virtual node already exists, so one drag cannot start a
            // second node.
            if (virtualNode == null) {
                // Only a plain left press starts a node. A popup trigger or another button goes to
                // the superclass.
                if (((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) && !e.isPopupTrigger()) {
                    setCursor(getActionCursor());
                    TSConstPoint wpt = this.getWorldPoint(e);
                    TSHitTesting ht = this.getHitTesting();
                    selectedGraph = getGraph();
                    // With nested graph interaction on, the node goes into the graph under the
                    // pointer. Otherwise it always goes into the tool's graph.
                    if (new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData()).isNestedGraphInteractionEnabled()) {
                        selectedGraph = ht.getGraphAt(wpt, getGraph());
                    }
                    // Rebuilt on every press so the margins recorded for the command match the
                    // nested graphs at this moment.
                    buildNestedGraphMargins();
                    boolean b = getEventManager().isFiringEvents();
                    // Events are off while the virtual node is added, removed and moved, so this
                    // temporary node fires nothing. The old setting is restored afterwards.
                    getEventManager().setFireEvents(false);
                    virtualNode = createVirtualNode(wpt);
                    // The node is taken out of the graph right away. From here on it is only drawn
                    // by paint until the real node is created.
                    selectedGraph.remove(virtualNode);


                    virtualNode.setCenter(wpt.getX(), wpt.getY());
                    // Keeps the labels with the node after the center moves.
                    virtualNode.ltUpdateBoundsOfLabels();
                    getSwingCanvas().getGraphManager().getEventManager().setFireEvents(b);
                    creating = true;
                    //something has changed to we must redraw
                    getSwingCanvas().drawGraph();
                    getSwingCanvas().fastRepaint();
                } else {
                    super.onMousePressed(e);
                }
            }
        }
    }

    /**
     * If the user made a "click", then calls {@link #createNode}.
     */
    public void onMouseReleased(MouseEvent e) {
        // Releasing at a point the rules do not allow as a finish cancels creation. cancelAction
        // does nothing if no node is being created.
        if (getToolManager().getToolRules().canFinishNode(this, getWorldPoint(e))) {
            if (((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) && !e.isPopupTrigger()) {
                if (creating) {
                    creating = false;
                    setCursor(getDefaultCursor());
                    TSConstPoint wpt = this.getWorldPoint(e);
                    // Coalescing and this tool's event context stay on while the deselect and the
                    // command run. The old values are restored after createNode.
                    boolean b = getEventManager().isCoalesce();
                    getEventManager().setCoalesce(true);
                    int cont = getEventManager().getContext();
                    getEventManager().setContext(getEventContext());
                    // Holding Shift or Ctrl keeps the current selection. A plain release clears it
                    // first, without its own event.
                    if ((!e.isShiftDown() && (!e.isControlDown()))) {
                        getSwingCanvas().deselectAll(false);
                    }

                    createNode(wpt);
                    getEventManager().setCoalesce(b);
                    getEventManager().setContext(cont);
                    // Cleared only after createNode, which still reads virtualNode for the insert
                    // command.
                    virtualNode = null;

                    if (autoScrollTimer != null) {
                        autoScrollTimer.stop();
                    }
                }
            } else if (((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) && creating) {
                cancelAction();
            } else {
                super.onMouseReleased(e);
            }
        } else {
            cancelAction();
        }
    }

    /**
     * Moves the <code>virtualNode</code> to the new position.
     */
    public void onMouseDragged(MouseEvent e) {
        // Drags count only while creating and while the pointer is at a point where finishing is
        // allowed.
        if (creating && getToolManager().getToolRules().canFinishNode(this, getWorldPoint(e))) {
            setCursor(getActionCursor());
            TSConstPoint wpt = this.getWorldPoint(e);

            // Both the old and the new area of the node are marked dirty, so the spot the node
            // leaves is repainted too.
            addDirtyRegion(virtualNode.getBounds(7));
            addDirtyRegion(virtualNode);
            boolean b = getEventManager().isFiringEvents();
            // Moving the virtual node fires no events. The previous setting comes back right
            // after.
            getEventManager().setFireEvents(false);
            virtualNode.setCenter(wpt);
            virtualNode.ltUpdateBoundsOfLabels();
            getEventManager().setFireEvents(b);
            addDirtyRegion(virtualNode.getBounds(7));
            addDirtyRegion(virtualNode);


            // Kept so getMouseEvent returns the latest drag position.
            mouseEvent = e;
            // If updateVisibleArea returns false, no auto scroll is needed. Any running timer is
            // stopped and the dirty region is painted now.
            if (!updateVisibleArea(wpt, true)) {
                if (autoScrollTimer != null && autoScrollTimer.isRunning()) {
                    autoScrollTimer.stop();
                }

                paintDirtyRegion(true);
            } else {
                //queue a timer if the auto scrolling is taking place and it is not running
                if (autoScrollTimer == null) {
                    // Swing timer with a 50 ms delay. Coalescing merges ticks that queue up while
                    // the event thread is busy.
                    autoScrollTimer = new Timer(50, new TSETimerListener(this));
                    autoScrollTimer.setCoalesce(true);
                }
                if (!autoScrollTimer.isRunning()) {
                    autoScrollTimer.start();
                }
                synchronized (e) {
                    setMouseEvent(e);
                }
            }
        } else
        if (!getToolManager().getToolRules().canFinishNode(this, getWorldPoint(e))) {
            //finish is locked
            setCursor(TSECursorManager.getCursor("Invalid.32x32", 1));
        }
    }

    /**
     * Updates the cursor depending on whether a node can be started.
     */
    public void onMouseMoved(MouseEvent e) {
        // The start rule is checked on every move, even while creating, to choose between the
        // invalid cursor and the normal one.
        if (!getToolManager().getToolRules().canStartNode(this, this.getWorldPoint(e))) {
            setCursor(TSECursorManager.getCursor("Invalid.32x32", 1));
        } else {
            if (creating) {
                setCursor(getActionCursor());
            } else {
                setCursor(getDefaultCursor());
            }
        }
    }


    public void paint(TSEGraphics g) {
        // No graph has been picked before the first press, or after finalizeTool, so there is
        // nothing to draw.
        if (selectedGraph == null) {
            return;
        }

        //while modifying the nodes, draw the virtual node to look like the node
        //at the time the user accepts.
        if (creating) {
            TSRenderingManager rm = getSwingCanvas().newRenderingManager(g);

            TSRenderingPreferenceTailor tailor = new TSRenderingPreferenceTailor(getSwingCanvas().getPreferenceData());
            rm.draw(getVirtualNode(), tailor);
        }
    }

    /**
     * Cancels the <code>virtualNode</code> and deletes it from the graph.
     */
    public void cancelAction() {
        // Only acts while creating. Extra calls, such as a release at a point not allowed for
        // finishing, are harmless.
        if (creating) {
            creating = false;
            // The node was never drawn as part of the graph, so its area is invalidated to erase
            // what paint last drew.
            getSwingCanvas().addInvalidRegion(virtualNode);
            getSwingCanvas().updateInvalidRegion(true);
            if (autoScrollTimer != null) {
                autoScrollTimer.stop();
            }
            virtualNode = null;
        }
    }

    /**
     * Resets the tool, dropping the node being created.
     */
    public void resetTool() {
        creating = false;
        virtualNode = null;
        setCursor(getDefaultCursor());
        if (autoScrollTimer != null) {
            autoScrollTimer.stop();
        }
        // The subclass state is cleared before the superclass reset.
        super.resetTool();
    }

    /**
     * Creates the virtual node. This node will be the node that follows the
     * interactions of the mouse the user preforms on the canvas. After
     * finishing its job, the virtual node will be erased an new node will be
     * inserted in the list of nodes along the virtual node bounds and
     * properties.
     */
    protected TSENode createVirtualNode(TSConstPoint wpt) {
        // Bounds updating is off while the node is added, so adding it does not trigger its own
        // bounds update. One updateBounds runs after the setting is restored.
        boolean bb = selectedGraph.isBoundsUpdatingEnabled();
        getGraphManager().setBoundsUpdatingEnabled(false);
        TSENode vn;
        if (typed) {
            vn = (TSENode) selectedGraph.addNode(type);
        } else {
            vn = (TSENode) selectedGraph.addNode();
        }
        getGraphManager().setBoundsUpdatingEnabled(bb);
        getGraphManager().updateBounds();
        return vn;
    }

    /**
     * Finishes the node creation. After the user has completed the creation by
     * clicking on the canvas, the virtual node is added to the output graph at
     * the given point.
     */
    public void createNode(TSConstPoint wpt) {
        TSEAddNodeCommand anc;

        // By default the dragged virtual node itself is inserted. In discard mode a new node is
        // added at the release point instead, typed if a type is set.
        if (!isDiscardVirtualNode()) {
            TSEInsertNodeCommand inc = newInsertNodeCommand(selectedGraph, virtualNode);
            getSwingCanvas().getCommandManager().transmit(inc);
            inc.setMarginLists(nestedGraphs, nestedGraphMargins);
        }
        //only add the node if the virtualNode is to be discarded
        else if (typed) {
            anc = newAddNodeCommand(type, selectedGraph, wpt.getX(), wpt.getY());
            getSwingCanvas().getCommandManager().transmit(anc);
            anc.setMarginLists(nestedGraphs, nestedGraphMargins);
        } else {
            anc = newAddNodeCommand(selectedGraph, wpt.getX(), wpt.getY());
            getSwingCanvas().getCommandManager().transmit(anc);
            anc.setMarginLists(nestedGraphs, nestedGraphMargins);
        }

    }

    /**
     * Sets the type of node that the Create Node Tool can create.
     *
     * @param type Specifies the type of node created.
     */
    public void setType(int type) {
        // setType(0) only clears the typed flag. The old type value stays, so getType can still
        // return it.
        if (type == 0) {
            //0 means, revert back to default mode
            typed = false;
        } else {
            typed = true;
            this.type = type;
        }
    }

    /**
     * Sets the discardVirtualNode setting. If <code>true</code> then the virtual
     * node is discarded on <code>virtualNode</code> creation.
     *
     * @param discard <code>true</code> if the virtual node is going to be
     * discarded, <code>false</code> otherwise.
     */
    public void setDiscardVirtualNode(boolean discard) {
        discardVirtualNode = discard;
    }

    /**
     * Returns the node type.
     *
     * @return the node type of <code>virtualNode</code>.
     */
    public int getType() {
        return type;
    }

    /**
     * Returns the virtual node created by this tool.
     *
     * @return the last virtual node created by this tool.
     */
    protected TSENode getVirtualNode() {
        return virtualNode;
    }

    /**
     * Returns the last received mouse event.
     *
     * @return the last received mouse event
     */
    public java.awt.event.MouseEvent getMouseEvent() {
        return mouseEvent;
    }

    /**
     * Sets the mouse event last received by this tool.
     *
     * @param mouseEvent last received mouse event.
     */
    public void setMouseEvent(MouseEvent mouseEvent) {
        this.mouseEvent = mouseEvent;
    }

    /**
     * Returns true if the virtual node created is being discarded.
     *
     * @return <code>true</code> if the virtual node created is being discarded,
     * false otherwise.
     */
    public boolean isDiscardVirtualNode() {
        return discardVirtualNode;
    }

    /**
     * Determines if the virtual node created will be discarded by default.
     *
     * @return <code>false</code> always.
     */
    public boolean isDiscardVirtualNodeByDefault() {
        return false;
    }

    /**
     * Returns the selected graph in which the node has been created. This is
     * usually the output graph or one of the nested graphs.
     *
     * @return the output or nested graph in which the node has been created.
     */
    public TSEGraph getSelectedGraph() {
        return selectedGraph;
    }

    /**
     * Constructs the list of nested graphs in the output graph and their
     * corresponding margins.
     */
    private void buildNestedGraphMargins() {
        TSDGraphManager gm = getSwingCanvas().getGraphManager();
        double[] marginArray;
        if (gm != null) {
            // Fresh lists on each call. If there is no graph manager, the lists from the previous
            // press, or null, are kept.
            nestedGraphs = new Vector();
            nestedGraphMargins = new Vector();
            // Collects the nested graphs under the main display graph. nestedGraphMargins gets one
            // array per graph, in the same order.
            TSNestingManager.buildAllNestedGraphList(gm.getMainDisplayGraph(), nestedGraphs, false);
            if (nestedGraphs != null) {
                for (Iterator it = nestedGraphs.iterator(); it.hasNext();) {
                    TSEGraph nestedGraph = (TSEGraph) it.next();
                    // Margin layout is [left, right, bottom, top]. For example, left 5 and top 10
                    // give {5, r, b, 10}.
                    marginArray = new double[4];
                    TSGraphTailor tailor = nestedGraph.getTailor();
                    marginArray[0] = tailor.getLeftMargin();
                    marginArray[1] = tailor.getRightMargin();
                    marginArray[2] = tailor.getBottomMargin();
                    marginArray[3] = tailor.getTopMargin();
                    nestedGraphMargins.add(marginArray);
                }
            }
        }
    }


    /**
     * Returns the tool context.
     */
    public int getEventContext() {
        return TSEEventContext.CREATE_NODE_TOOL;
    }

    /**
     * Clears up all resources used by the tool.
     */
    public void finalizeTool() {
        super.finalizeTool();
        // Drops the references to the last event, graphs, timer and node when the tool is
        // finished. The timer reference is cleared, not stopped.
        mouseEvent = null;
        nestedGraphs = null;
        nestedGraphMargins = null;
        selectedGraph = null;
        autoScrollTimer = null;
        virtualNode = null;
    }

    /**
     * Hook for creating new command instances of the specific type. Overriding
     * this allows sub-classes to supply their own command.
     */
    protected TSEInsertNodeCommand newInsertNodeCommand(TSEGraph graph, TSENode node) {
        return new TSEInsertNodeCommand(graph, node);
    }

    /**
     * Hook for creating new command instances of the specific type. Overriding
     * this allows sub-classes to supply their own command.
     */
    protected TSEAddNodeCommand newAddNodeCommand(int type, TSEGraph graph, double x, double y) {
        return new TSEAddNodeCommand(type, graph, x, y);
    }

    /**
     * Hook for creating new command instances of the specific type. Overriding
     * this allows sub-classes to supply their own command.
     */
    protected TSEAddNodeCommand newAddNodeCommand(TSEGraph graph, double x, double y) {
        return new TSEAddNodeCommand(graph, x, y);
    }
}
