package com.ralrotro.interactive.swing.viewing.tool;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.event.TSEEventContext;
import com.ralrotro.interactive.TSHitTesting;
import com.ralrotro.interactive.swing.tool.TSChildTool;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.interactive.swing.tool.TSEWindowTool;
import com.ralrotro.interactive.swing.tool.TSToolPreferenceTailor;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

/**
 * To select all the objects within a rectangular region of the swing canvas.
 * The graph objects chosen are exactly those that have graph coordinates within
 * the region on the screen being selected.
 *
 */
public class TSESelectRegionTool
    extends TSEWindowInputTool
    implements TSChildTool {

    /**
     * The graph that the user is viewing/editing.
     */
    private TSEGraph selectedGraph;

    /**
     * The start coordinate of selection rectangle, in world coordinates.
     */
    TSConstPoint startPoint;

    /**
     * The end coordinate of selection rectangle, in world coordinates.
     */
    TSConstPoint endPoint;

    /**
     * Whether objects only touching the region are selected too, rather than only
     * objects completely inside the region defined by the selection tool.
     */
    boolean partialSelection;

    /**
     * Whether or not this select region is currently posted.
     */
    boolean selectionActive;

    /**
     * Objects hit during the region selection.
     */
    List hitObjectList;

    /**
     * Used for implementing tool dependencies and encapsulating tools.
     */
    TSEWindowTool parentTool = null;

    /**
     * public constructor.
     */
    public TSESelectRegionTool() {
        super();
        LicenseGate.checkFeature(ToolFeatureKeys.SELECT_REGION);
    }

    /**
     * Returns the start coordinate of selection rectangle, in world coordinates.
     */
    public TSConstPoint getStartPoint() {
        return startPoint;
    }

    /**
     * Sets the start coordinate of selection rectangle, in world coordinates.
     */
    public void setStartPoint(TSConstPoint p) {
        startPoint = p;
        // Start and end coincide until the first drag. The marquee is therefore an empty
        // rectangle, and paint and getMarqueeBounds work before any movement.
        endPoint = startPoint;
    }

    /**
     * Returns the selected graph of this tool.
     */
    public TSEGraph getSelectedGraph() {
        return selectedGraph;
    }

    /**
     * Sets the selected graph.
     */
    public void setSelectedGraph(TSEGraph selectedGraph) {
        this.selectedGraph = selectedGraph;
    }

    /**
     * {@inheritDoc}
     */
    protected void activate() {
        // The partial-selection preference is read once per activation, so a change during a
        // gesture applies only from the next activation.
        partialSelection = new TSViewingToolPreferenceTailor(getSwingCanvas().getPreferenceData()).isPartialSelection();
        selectionActive = true;
        // Each gesture gets a fresh list, and results are appended to it on release.
        hitObjectList = new Vector();
        super.activate();
        // startPoint must be set before activation.
        addDirtyRegion(startPoint);
    }

    /**
     * {@inheritDoc}
     */
    public void onMouseDragged(MouseEvent me) {
        TSConstPoint newPoint = getNonalignedWorldPoint(me);
        // A null selectedGraph is treated like the canvas graph; otherwise its parent is read
        // here. When that parent is a node, the end point is kept
        // inside the frame bounds of the node's child graph, so the region cannot leave the
        // nesting node.
        if (selectedGraph != null && selectedGraph != getGraph() && selectedGraph.getParent() instanceof TSENode) {
            // Drawing a selection region in a nested object.  Find the right bounds
            // to restrict the selection to inside the nesting object.
            TSConstRect boundsToRestrictTo = ((TSEGraph) ((TSENode) selectedGraph.getParent()).getChildGraph()).getFrameBounds();
            if (boundsToRestrictTo.contains(newPoint)) {
                endPoint = newPoint;
            } else {
                clampEndPoint(boundsToRestrictTo, newPoint);
            }
            
        } else {
            endPoint = newPoint;
        }
        addDirtyRegion(endPoint);
        boolean autoscrolled = updateVisibleArea(newPoint, true);
        if (!autoscrolled) {
            paintDirtyRegion(false);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void onMouseReleased(MouseEvent me) {
        if ((me.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && !me.isPopupTrigger()) {
            setDirtyRegion(null);
            if (selectionActive) {
                selectionActive = false;
                // Objects are collected here, before finalizeTool below clears hitObjectList and
                // both points.
                hitObjectList = getSelectedObjects(new TSRect(startPoint, endPoint), hitObjectList);
                int oldEventContext = getEventManager().getContext();
                getEventManager().setContext(getEventContext());
                // With no modifier the selection is replaced and with Shift it is added to. With
                // Control each hit object is toggled, whether or not Shift is also held.
                if (!me.isShiftDown() && !me.isControlDown()) {
                    getSwingCanvas().deselectAll(false);
                }
                if (me.isControlDown()) {
                    getSwingCanvas().toggleGroupSelection(hitObjectList, true);
                } else {
                    getSwingCanvas().selectGroup(hitObjectList, true);
                }
                getEventManager().setContext(oldEventContext);
            }
            getSwingCanvas().fastRepaint();
            // The tool ends after every left-button release, even when no selection was active.
            finalizeTool();
        } else {
            if (((me.getModifiers() & InputEvent.BUTTON3_MASK) != 0) && selectionActive) {
                cancelAction();
            } else {
                super.onMouseReleased(me);
            }
        }
    }

    /**
     * Given a rectangle, find a point inside of it.  If endPoint is already inside, just keep endPoint.
     * If not, then find a point on the edge that is closest to endPoint.
     *
     * @param restrictEndPointToRect the rectangle to find a point inside of
     * @param endPoint the point you want to be inside of restrictEndPointToRect
     */
    private void clampEndPoint(TSConstRect restrictEndPointToRect, TSConstPoint endPoint) {
        // World y grows upward here, so top is the larger y value. Each axis is clamped
        // independently to the nearest edge. Example: a rectangle from (0, 0) to (10, 10) moves
        // (15, 12) to (10, 10) and (15, 5) to (10, 5). A point already inside is kept unchanged.
        TSPoint newEnd = new TSPoint(endPoint);
        if (restrictEndPointToRect.getRight() < endPoint.getX()) {
            if (restrictEndPointToRect.getTop() < endPoint.getY()) {
                newEnd.setLocation(restrictEndPointToRect.getRight(), restrictEndPointToRect.getTop());
            } else if (restrictEndPointToRect.getBottom() > endPoint.getY()) {
                newEnd.setLocation(restrictEndPointToRect.getRight(), restrictEndPointToRect.getBottom());
            } else {
                newEnd.setX(restrictEndPointToRect.getRight());
            }
        } else if (restrictEndPointToRect.getLeft() > endPoint.getX()) {
            if (restrictEndPointToRect.getTop() < endPoint.getY()) {
                newEnd.setLocation(restrictEndPointToRect.getLeft(), restrictEndPointToRect.getTop());
            } else if (restrictEndPointToRect.getBottom() > endPoint.getY()) {
                newEnd.setLocation(restrictEndPointToRect.getLeft(), restrictEndPointToRect.getBottom());
            } else {
                newEnd.setX(restrictEndPointToRect.getLeft());
            }
        } else {
            if (restrictEndPointToRect.getTop() < endPoint.getY()) {
                newEnd.setY(restrictEndPointToRect.getTop());
            } else if (restrictEndPointToRect.getBottom() > endPoint.getY()) {
                newEnd.setY(restrictEndPointToRect.getBottom());
            }
        }
        // The parameter shadows the field, so the result is written to the field explicitly.
        this.endPoint = new TSConstPoint(newEnd.getX(), newEnd.getY());
    }

    /**
     * {@inheritDoc}
     */
    public void paint(TSEGraphics dc) {
        if (selectionActive) {
            float dash[] = {1.0f, 1.0f};
            BasicStroke stroke1 = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
                                                  BasicStroke.JOIN_ROUND, 0.0f, dash, 0.0f);
            Stroke stroke2 = dc.getStroke();
            dc.setStroke(stroke1);
            // XOR drawing in gray means drawing the same rectangle twice restores the pixels
            // underneath. The stroke and paint mode are reset afterwards so later drawing is
            // unaffected.
            dc.setXORMode(new Color(170, 170, 170));
            dc.drawRect(new TSConstRect(startPoint, endPoint));
            dc.setStroke(stroke2);
            dc.setPaintMode();
        }
    }

    /**
     * Cancels the current select action.
     **/
    public void cancelAction() {
        // finalizeTool runs here as well, so the points, graph and hit list are null afterwards.
        selectionActive = false;
        getSwingCanvas().fastRepaint();
        finalizeTool();
    }

    /**
     * Finds all the objects inside the given rectangle of the
     * graph owned by the canvas.  This method will call the TSToolRules
     * class to further filter the selected objects.
     *
     * @param boundsToSearchIn The bounds in which you want the objects -- if not null
     * @return list of objects in the given rectangle.
     *
     */
    public List getSelectedObjects(TSConstRect boundsToSearchIn, List hitObjects) {
        List objList;
        if (partialSelection) {
            objList = getObjectsTouchingBounds(boundsToSearchIn, hitObjects);
        } else {
            objList = getObjectsInsideBounds(boundsToSearchIn, hitObjects);
        }
        // The tool rules have the final say and may return a different list from the one
        // collected.
        return getToolManager().getToolRules().canFinishSelectRegion(this, objList);
    }

    /**
     * Finds all the objects which touch in the given rectangle.  This method
     * will not call the TSToolRules class to further filter the selected objects.
     *
     * @param boundsToSearchIn The bounds in which you want the objects -- if not null
     * @return list of objects in the given rectangle.
     *
     */
    public List getObjectsTouchingBounds(TSConstRect boundsToSearchIn, List hitObjects) {
        TSHitTesting hitTesting = getHitTesting();
        TSToolPreferenceTailor prefs = new TSViewingToolPreferenceTailor(getSwingCanvas().getPreferenceData());
        // The same list is passed for every output argument, so every kind of hit object ends up
        // in one list. Results are appended to whatever hitObjects already holds.
        hitTesting.findObjectsIntersectingRect(boundsToSearchIn, getGraph(), prefs.isNestedGraphInteractionEnabled(),
                    hitObjects, hitObjects, hitObjects, hitObjects, hitObjects, hitObjects, hitObjects, null);
        return hitObjects;
    }

    /**
     * Finds all the objects inside to the given rectangle of the
     * graph owned by the canvas.  This method will not call the TSToolRules
     * class to further filter the selected objects.
     *
     * @param boundsToSearchIn The bounds in which you want the objects -- if not null
     * @return list of objects in the given rectangle.
     *
     */
    public List getObjectsInsideBounds(TSConstRect boundsToSearchIn, List hitObjects) {
        // To start with, get the objects touching the rectangle
        List intersectingObjects = new Vector();
        // A scratch list collects the touching objects first, so hitObjects receives only the
        // fully contained ones.
        getObjectsTouchingBounds(boundsToSearchIn, intersectingObjects);

        // Filter through the intersecting objects and get the ones
        // which are completely inside the boundsToSearchIn rectangle.
        for (Object object : intersectingObjects) {
            // Only these six types can be selected in full-containment mode; any other
            // intersecting object is dropped.
            if (object instanceof TSENode && ((TSENode) object).inside(boundsToSearchIn)) {
                hitObjects.add(object);
            } else if (object instanceof TSEEdge && ((TSEEdge) object).inside(boundsToSearchIn)) {
                hitObjects.add(object);
            } else if (object instanceof TSEConnector && ((TSEConnector) object).inside(boundsToSearchIn)) {
                hitObjects.add(object);
            } else if (object instanceof TSENodeLabel && ((TSENodeLabel) object).inside(boundsToSearchIn)) {
                hitObjects.add(object);
            } else if (object instanceof TSEEdgeLabel && ((TSEEdgeLabel) object).inside(boundsToSearchIn)) {
                hitObjects.add(object);
            } else if (object instanceof TSEConnectorLabel && ((TSEConnectorLabel) object).inside(boundsToSearchIn)) {
                hitObjects.add(object);
            }
        }
        return hitObjects;
    }

    /**
     * Returns the list of the objects hit by rectangle of selection.
     */
    public List getHitObjectList() {
        return hitObjectList;
    }

    /**
     * Returns the end point of selection rectangle, in world coordinates.
     */
    public TSConstPoint getEndPoint() {
        return endPoint;
    }

    /**
     * Returns the marquee bounds, in world coordinates.
     */
    public TSConstRect getMarqueeBounds() {
        // Both points are null after finalizeTool.
        return new TSConstRect(startPoint, endPoint);
    }

    /**
     * @return the event context of the select region tool.
     */
    public int getEventContext() {
        return TSEEventContext.SELECT_REGION_TOOL;
    }

    /**
     * Returns the parent tool that created this tool.
     *
     * @return the parent creating tool, if any, or null otherwise.
     */
    public TSEWindowTool getParentTool() {
        return parentTool;
    }

    /**
     * Establishes another tool as the creator tool.
     *
     * @param parentTool The tool that created this tool, or null otherwise.
     */
    public void setParentTool(TSEWindowTool parentTool) {
        this.parentTool = parentTool;
    }

    /**
     * {@inheritDoc}
     */
    public void finalizeTool() {
        super.finalizeTool();
        hitObjectList = null;
        selectedGraph = null;
        endPoint = null;
        startPoint = null;
        parentTool = null;
    }

}
