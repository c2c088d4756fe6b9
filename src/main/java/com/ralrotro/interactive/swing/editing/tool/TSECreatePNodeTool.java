package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.event.TSEEventContext;
import com.ralrotro.graphicaldrawing.ui.simple.TSEEdgeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSELabelUI;
import com.ralrotro.interactive.TSHitTesting;
import com.ralrotro.interactive.command.editing.TSEAddPNodeCommand;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.tool.TSChildTool;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.interactive.swing.tool.TSEWindowTool;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;

/**
 * The Create PNode Tool allows the creation of path nodes (p-nodes) inside
 * edges.
 *
 */
public class TSECreatePNodeTool extends TSEWindowInputTool implements TSChildTool {
    /**
     * The graph to which the canvas has been transformed in order to start the
     * creation of the path node.
     */
    TSEGraph transformGraph;

    /**
     * The virtual path node created by the user.
     */
    TSPNode virtualPathNode;

    /**
     * The edge in which the virtual path node is created.
     */
    TSEEdge edge;

    /**
     * The path edge on which the virtual path node is created.
     */
    TSPEdge pathEdge;

    /**
     * The starting point of the virtual path node.
     */
    TSConstPoint startPoint;

    /**
     * The parent tool that has created this tool.
     */
    TSEWindowTool parentTool = null;

    /**
     * The geometry change notification setting of the edge's owner graph
     * before the path node was created.
     */
    private boolean geometryChangeNotified;

    /**
     * Creates a Create PNode Tool.
     */
    public TSECreatePNodeTool() {
        LicenseGate.check(ToolFeatureKeys.EDITING_TOOLS);

        // The cursor is the same whether idle or dragging.
        setDefaultCursor(TSECursorManager.getCursor("OnEdge.32x32", 1));
        setActionCursor(TSECursorManager.getCursor("OnEdge.32x32", 1));
    }

    /**
     * Returns the starting point of the PNode.
     *
     * @return the starting point of the PNode.
     */
    public TSConstPoint getStartPoint() {
        return startPoint;
    }

    /**
     * Sets the starting point of the PNode.
     *
     * @param startPoint The starting point of the PNode.
     */
    public void setStartPoint(TSConstPoint startPoint) {
        this.startPoint = startPoint;
    }

    /**
     * Activates this tool.
     */
    protected void activate() {
        super.activate();
    }

    /**
     * <code>init()</code> for <code>TSECreatePNodeTool</code>
     */
    protected void init() {
        super.init();
        // startPoint must be set before init, since the edge lookup and path edge lookup both read
        // it.
        transformGraph = getSwingCanvas().getGraph();

        TSHitTesting ht = getHitTesting();
        boolean nestedGraphInteraction =
            new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData()).isNestedGraphInteractionEnabled();
        edge = ht.getEdgeAt(startPoint, transformGraph, nestedGraphInteraction);
        // From here on, transformGraph is the graph the edge is drawn in, which may be a nested
        // graph. Dirty regions and paint use its local-to-anchor transform.
        transformGraph = (TSEGraph) edge.getTransformGraph();

        pathEdge = ht.getClosestPathEdge(startPoint, edge);
        // The tool leaves before anything is changed, so the edge and graph stay as they were.
        if ((pathEdge == null) || (!(getToolManager().getToolRules().canStartPNode(this, startPoint)))) {
            finalizeTool();
            return;
        }

        boolean b = getEventManager().isFiringEvents();
        getEventManager().setFireEvents(false);

        // Temporarily disable geometry change notification during the creation
        // of the path node.
        TSDGraph graph = (TSDGraph) edge.getOwnerGraph();
        if (graph != null) {
            // The owner graph's notification setting is saved here. Every branch of
            // onMouseReleased restores it.
            geometryChangeNotified = graph.isGeometryChangeNotified();
            graph.setGeometryChangeNotified(false);
        }
        virtualPathNode = edge.addPathNode(pathEdge, startPoint);

        getEventManager().setFireEvents(b);
        // The edge is hidden so the normal redraw skips it while paint draws it with the temporary
        // path node.
        edge.setVisible(false);
        getSwingCanvas().addInvalidRegion(edge);
        getSwingCanvas().addInvalidRegion(edge.labels());
        getSwingCanvas().updateInvalidRegion(true);
    }

    /**
     * Gets the parent tool which started this tool
     *
     */
    public TSEWindowTool getParentTool() {
        return parentTool;
    }

    /**
     * Sets the parent tool which started this tool
     *
     */
    public void setParentTool(TSEWindowTool tool) {
        this.parentTool = tool;
    }

    /**
     * If the user made a "click", then calls <code>createPathNode</code>
     */
    public void onMouseReleased(MouseEvent e) {
        // The graph is read before the branches because cancelAction calls finalizeTool, which
        // sets edge to null.
        TSDGraph graph = (TSDGraph) edge.getOwnerGraph();
        if (((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) && !e
                .isPopupTrigger() && getToolManager().getToolRules().canFinishPNode(this, getWorldPoint(e))) {
            edge.setVisible(true);
            boolean b = getEventManager().isFiringEvents();
            getEventManager().setFireEvents(false);
            // The temporary path node is discarded with events off before the command runs, so
            // only the command's path node stays on the edge.
            edge.discard(virtualPathNode);
            getEventManager().setFireEvents(b);
            virtualPathNode = null;
            // Resume the geometry change notification.
            if (graph != null) {
                graph.setGeometryChangeNotified(geometryChangeNotified);
            }
            createPathNode(getWorldPoint(e));
            // Ends the tool only after the command has been sent, since createPathNode reads
            // pathEdge.
            finalizeTool();
        } else if ((((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) && (virtualPathNode != null)) || !(
            getToolManager().getToolRules().canFinishPNode(this, getWorldPoint(e)))) {
            cancelAction();
            // Resume the geometry change notification.
            if (graph != null) {
                graph.setGeometryChangeNotified(geometryChangeNotified);
            }
        } else {
            // Resume the geometry change notification.
            if (graph != null) {
                graph.setGeometryChangeNotified(geometryChangeNotified);
            }
            // Any other release is left to the superclass, and the tool stays active.
            super.onMouseReleased(e);
        }
    }


    /**
     * Moves the virtual path node beneath the mouse pointer.
     */
    public void onMouseDragged(MouseEvent e) {
        TSConstPoint wpt = this.getWorldPoint(e);

        // Dirty regions are taken before and after the move, so the edge's old and new shape are
        // both repainted.
        refreshDirtyRegions();

        boolean b = getEventManager().isFiringEvents();
        getEventManager().setFireEvents(false);

        TSPoint p = new TSPoint(wpt);
        ((TSEGraph) virtualPathNode.getTransformGraph()).inverseExpandedTransformPoint(p);

        virtualPathNode.assignCenter(p.getX(), p.getY());

        getEventManager().setFireEvents(b);

        refreshDirtyRegions();
        if (!updateVisibleArea(wpt, true)) {
            paintDirtyRegion(true);
        }
    }

    void refreshDirtyRegions() {
        // The edge's invalid region is computed with the canvas transform and the nested graph's
        // local-to-anchor transform, so it lands in the right place in a nested graph.
        addDirtyRegion(edge.getUI().getInvalidRegion(getSwingCanvas().getTransform(), transformGraph.getLocalToAnchorGraphTransform()));
        addDirtyRegion(edge.labels());
    }

    /**
     * Draws the path node being created
     */
    public void paint(TSEGraphics g) {
        if (transformGraph == null) {
            return;
        }
        // Drawing is done through a graphics object that also carries the nested graph's
        // local-to-anchor transform, so the hidden edge is drawn where it appears on the canvas.
        TSEGraphics tsg = g.deriveGraphics(TSTransform.compose(g.getTSTransform(), transformGraph
            .getLocalToAnchorGraphTransform()));
        TSEditingToolPreferenceTailor tailor =
            new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData());
        // The edge is shown in its selected look while its path node is dragged.
        if (edge.getUI() instanceof TSEEdgeUI) {
            ((TSEEdgeUI) edge.getUI()).drawSelected(tsg);
        } else {
            edge.getUI().draw(tsg);
        }
        for (Iterator it = edge.labels().iterator(); it.hasNext(); ) {
            TSEEdgeLabel label = (TSEEdgeLabel) it.next();
            // Invisible labels are drawn only if the preference allows them while dragging.
            // Selected labels keep their selected look.
            if (tailor.isDrawInvisibleObjectsOnDragging() || label.isVisible()) {
                if (label.getUI() instanceof TSELabelUI && label.isSelected()) {
                    ((TSELabelUI) label.getUI()).drawSelected(tsg);
                } else {
                    label.getUI().draw(tsg);
                }
            }
        }
    }

    /**
     * Cancels the virtual path node and deletes it from the input graph.
     */
    public void cancelAction() {
        // The edge is shown again, and the edge and both end nodes are invalidated so the area is
        // repainted without the temporary path node.
        edge.setVisible(true);
        getSwingCanvas().addInvalidRegion(edge);
        TSENode node = (TSENode) edge.getSourceNode();
        if (node != null) {
            getSwingCanvas().addInvalidRegion(node.getBounds(4));
        }
        node = (TSENode) edge.getTargetNode();
        if (node != null) {
            getSwingCanvas().addInvalidRegion(node.getBounds(4));
        }
        boolean b = getEventManager().isFiringEvents();
        getEventManager().setFireEvents(false);
        edge.discard(virtualPathNode);
        getEventManager().setFireEvents(b);
        virtualPathNode = null;
        getSwingCanvas().updateInvalidRegion(true);
        // A cancel always ends this tool.
        finalizeTool();
    }

    /**
     * By default, this creates the add command for the p-node and transmits
     * the command to the command manager.
     */
    public void createPathNode(TSConstPoint wpt) {
        int cont = getEventManager().getContext();
        // The command runs under this tool's event context. The previous context is restored
        // afterwards.
        getEventManager().setContext(getEventContext());

        TSEAddPNodeCommand cmd = newAddPNodeCommand(getGraph(), wpt.getX(), wpt.getY(), pathEdge);
        ((TSEEdge) pathEdge.getOwner()).setSelected(true);
        getSwingCanvas().getCommandManager().transmit(cmd);
        getEventManager().setContext(cont);
    }

    /**
     * Gets the virtual path node.
     */
    public TSPNode getVirtualPathNode() {
        return virtualPathNode;
    }

    /**
     * Gets the edge in which the path node is being created.
     */
    public TSEEdge getEdge() {
        return edge;
    }

    /**
     * Gets the path edge on which the p-node is being created.
     */
    public TSPEdge getPathEdge() {
        return pathEdge;
    }


    /**
     * Tool context
     *
     * @return the event context of this tool.
     */
    public int getEventContext() {
        return TSEEventContext.CREATE_PNODE_TOOL;
    }

    public void finalizeTool() {
        super.finalizeTool();
        // Clears the edge, path edge and graph, so any call that needs them must come before this.
        virtualPathNode = null;
        edge = null;
        pathEdge = null;
        transformGraph = null;
        parentTool = null;
        startPoint = null;
    }

    /**
     * Hook for creating new command instances of the specific type. Overriding
     * this allows sub-classes to supply their own command.
     */
    protected TSEAddPNodeCommand newAddPNodeCommand(TSEGraph graph, double x, double y, TSPEdge pathEdge) {
        return new TSEAddPNodeCommand(graph, x, y, pathEdge);
    }
}
