/*
 * Child tool that pans the master canvas while the user drags the view marker in the overview. On
 * activate it records the offset from the press point to the world node's center and builds
 * dragBounds, the range the center may take, from either the master canvas work bounds or the
 * overview's world bounds. Each drag moves the node with events suppressed, then centers the
 * master canvas on the clamped point under the overview event context. A left release does a final
 * centering, finalizes and gives the parent the pan cursor, and every release restores the master
 * canvas wait-cursor flag.
 */
package com.ralrotro.application.swing.overview;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.event.TSEEventContext;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.tool.TSChildTool;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.interactive.swing.tool.TSEWindowTool;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

class TSOverviewMoveViewTool extends TSEWindowInputTool implements TSChildTool {
    /**
     * Set by the base tool to the press point before activation; activate reads it to compute the
     * offsets.
     */
    TSConstPoint startPoint;
    double offsetX;
    double offsetY;
    TSRect dragBounds;
    TSSwingCanvas masterCanvas;
    TSOverview overview;

    /**
     * Holds the master canvas wait-cursor flag from activate so onMouseReleased can put it back.
     */
    boolean savedWaitCursor;

    public TSOverviewMoveViewTool() {
        super();
    }

    protected void activate() {
        savedWaitCursor = masterCanvas.isWaitCursorShownOnInnerCanvas();
        masterCanvas.setWaitCursorShownOnInnerCanvas(false);
        setDefaultCursor(TSECursorManager.getCursor("OverviewPanning.32x32", Cursor.MOVE_CURSOR));
        setActionCursor(TSECursorManager.getCursor("OverviewPanning.32x32", Cursor.MOVE_CURSOR));

        // Keeps the grab point fixed relative to the node center: a press 10 units left of center
        // gives offsetX 10, so a pointer at x 50 puts the center at 60.
        offsetX = overview.worldNode.getCenterX() - startPoint.getX();
        offsetY = overview.worldNode.getCenterY() - startPoint.getY();

        // the area within which the center of the view may be dragged
        dragBounds = new TSRect();
        TSConstRect area;
        // A restriction value of 1 limits dragging to the master canvas work bounds; any other
        // value uses the overview's visible world bounds.
        if (overview.overviewComponent.viewBoundRestriction == 1) {
            area = masterCanvas.getWorkBounds();
        } else {
            area = overview.getTransform().getWorldBounds();
        }
        // Insets the area by half the node size so the whole node stays inside; e.g. left 0, right
        // 200 and width 40 give a center range from 20 to 180. Top is lowered and bottom raised,
        // which suits a y axis that grows upward.
        dragBounds.setLeft(area.getLeft() + overview.worldNode.getWidth() / 2);
        dragBounds.setRight(area.getRight() - overview.worldNode.getWidth() / 2);
        dragBounds.setTop(area.getTop() - overview.worldNode.getHeight() / 2);
        dragBounds.setBottom(area.getBottom() + overview.worldNode.getHeight() / 2);

        super.activate();
    }

    TSEWindowTool parentTool = null;

    @Override
    public TSEWindowTool getParentTool() {
        return parentTool;
    }

    @Override
    public void setParentTool(TSEWindowTool tool) {
        parentTool = tool;
    }

    public void onMouseDragged(MouseEvent me) {
        TSPoint currentPoint = new TSPoint(
                getWorldX(me) + offsetX,
                getWorldY(me) + offsetY);

        // disable events
        final boolean isFiringEventsWas;

        // Saves the firing state so moving the node raises no events, then puts back that state
        // rather than forcing events on.
        isFiringEventsWas = getEventManager().isFiringEvents();
        getEventManager().setFireEvents(false);
        // set new center to update overview node and doesn't update visible area
        overview.worldNode.setCenter(clampToBounds(currentPoint));
        // enable events
        getEventManager().setFireEvents(isFiringEventsWas);

        // Uses the overview event context only for the master canvas change, then restores the
        // previous context.
        final int contxt = getEventManager().getContext();
        getEventManager().setContext(getEventContext());
        // clampToBounds changes the point in place, so this second call gets a point that is
        // already clamped.
        masterCanvas.centerPointInCanvas(clampToBounds(currentPoint), true);
        getEventManager().setContext(contxt);
    }

    @Override
    public void onMouseReleased(MouseEvent mouseEvent) {
        if ((mouseEvent.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && !mouseEvent.isPopupTrigger()) {
            TSPoint currentPoint = new TSPoint(
                    getWorldX(mouseEvent) + offsetX,
                    getWorldY(mouseEvent) + offsetY);
            if (!currentPoint.equals(startPoint)) {
                masterCanvas.centerPointInCanvas(clampToBounds(currentPoint), true);
            }
            finalizeTool();
            getParentTool().setCursor(TSECursorManager.getCursor("OverviewPan.32x32", Cursor.MOVE_CURSOR));
        }
        // Runs on every release, whether or not the tool was finalized.
        masterCanvas.setWaitCursorShownOnInnerCanvas(savedWaitCursor);
    }

    /**
     * Clamps only when viewBoundRestriction is non-zero; with 0 the point passes through
     * unchanged. It modifies and returns the same object, e.g. with right 180 an x of 195 becomes
     * 180.
     */
    TSPoint clampToBounds(TSPoint point) {
      if (overview.overviewComponent.viewBoundRestriction != 0)
        {
      if (point.getX() > dragBounds.getRight())
        point.setX(dragBounds.getRight());
      if (point.getX() < dragBounds.getLeft())
        point.setX(dragBounds.getLeft());
      if (point.getY() > dragBounds.getTop())
        point.setY(dragBounds.getTop());
      if (point.getY() < dragBounds.getBottom())
        point.setY(dragBounds.getBottom());
        }
     return point;
    }

    //Disabled updating visible area
    public boolean updateVisibleArea(TSConstPoint centerPoint, boolean suppressEvents) {
        return false;
    }

    public int getEventContext() {
        // This context is what the drag and release handlers switch to around master canvas
        // changes.
        return TSEEventContext.OVERVIEW_WINDOW;
    }

    public TSConstPoint getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(TSConstPoint startPoint) {
        this.startPoint = startPoint;
    }

    public TSOverview getOverview() {
        return overview;
    }

    public void setOverview(TSOverview overview) {
        this.overview = overview;
    }

    public TSSwingCanvas getMasterCanvas() {
        return masterCanvas;
    }

    public void setMasterCanvas(TSSwingCanvas masterCanvas) {
        this.masterCanvas = masterCanvas;
    }
}
