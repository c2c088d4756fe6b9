/*
 * Child tool that either recenters the master canvas on a clicked point or, when the pointer is
 * dragged, zooms the master canvas to a rectangle kept to the master view's aspect ratio. activate
 * sets the selected graph to this canvas's graph, clears regionDragged and captures the
 * height-to-width ratio of the master view. A drag of more than 2 world units on both axes
 * recomputes the rectangle and fits it live. On a left release, a click without a drag centers the
 * canvas, then mouse input stops and the tool finalizes.
 */
package com.ralrotro.application.swing.overview;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.event.TSEEventContext;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.interactive.swing.viewing.tool.TSESelectRegionTool;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

class TSOverviewRegionViewTool extends TSESelectRegionTool {

    TSOverview overview;
    TSSwingCanvas masterCanvas;
    double aspectRatio;
    /**
     * Becomes true on the first large enough drag and tells onMouseReleased not to treat the
     * gesture as a click.
     */
    boolean regionDragged;

    TSEWindowInputTool cursorTarget;

    public TSOverviewRegionViewTool() {
        super();
        setDefaultCursor(TSECursorManager.getCursor("OverviewMarqueeZoom.32x32", Cursor.DEFAULT_CURSOR));
        setActionCursor(TSECursorManager.getCursor("OverviewMarqueeZoom.32x32", Cursor.DEFAULT_CURSOR));
    }

    protected void activate() {
        setSelectedGraph(getSwingCanvas().getGraph());
        regionDragged = false;
        TSConstRect masterWorldBounds = getMasterCanvas().getTransform().getWorldBounds();
        // Height over width of the master's visible world, e.g. 300 high by 400 wide gives 0.75.
        aspectRatio = masterWorldBounds.getHeight() / masterWorldBounds.getWidth();
        super.activate();
    }

    public void onMouseDragged(MouseEvent mouseEvent) {
        if ((mouseEvent.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && !mouseEvent.isPopupTrigger()) {
            TSConstPoint workPoint = getWorldPoint(mouseEvent);
            TSConstPoint startPoint = getStartPoint();
            double dx = workPoint.getX() - startPoint.getX();
            double dy = workPoint.getY() - startPoint.getY();
            // Both axes must move more than 2 world units, so a thin or tiny drag still counts as
            // a click on release.
            if (Math.abs(dx) > 2 && Math.abs(dy) > 2) {
                regionDragged = true;

                // fix the rectangle to match the aspect ratio of the master canvas
                // if both the axes are drawn in the same direction, fix the rectangle
                // on the up right direction.  Otherwise, drag it in the downward direction

                double newY = aspectRatio;

                // Opposite signs of dx and dy flip the slope, so the rectangle follows the
                // diagonal in the direction the user dragged.
                if (dx * dy <= 0) {
                    newY *= ( -1);
                }
                // Projects (dx, dy) onto the line of slope k through the start: newDX = (dx +
                // k*dy) / (1 + k*k). With k 0.75, dx 40 and dy 10, newDX = 47.5 / 1.5625 = 30.4
                // and newDY = 22.8.
                double newDX = (dx + newY * dy) / (1 + newY * newY);
                double newDY = newDX * newY;

                TSConstPoint endPoint = new TSConstPoint(startPoint.getX() + newDX, startPoint.getY() + newDY);

                TSConstRect rect = new TSConstRect(startPoint, endPoint);

                final int contxt = getEventManager().getContext();
                // use the overview's event context while changing the master canvas
                getEventManager().setContext(getEventContext());
                // Fits the master canvas to the corrected rectangle on each drag event, so the
                // main view zooms live.
                masterCanvas.fitRectInCanvas(rect, true);
                getEventManager().setContext(contxt);
            }
        }
    }

    public void onMouseReleased(MouseEvent mouseEvent) {
        if ((mouseEvent.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && !mouseEvent.isPopupTrigger()) {
            // A click, or a drag too small to count, centers the master canvas on the release
            // point instead of zooming.
            if (!regionDragged) {
                TSConstPoint currentPoint = getWorldPoint(mouseEvent);
                final int contxt = getEventManager().getContext();
                // use the overview's event context while changing the master canvas
                getEventManager().setContext(getEventContext());
                masterCanvas.centerPointInCanvas(currentPoint, true);
                getEventManager().setContext(contxt);
            }

            // Mouse input stops before finalizeTool hands control back.
            stopMouseInput();
            finalizeTool();
            // If cursorTarget is set, a plain click gives it back the pan cursor.
            if (!regionDragged && cursorTarget != null) {
                cursorTarget.setCursor(
                        TSECursorManager.getCursor("OverviewPan.32x32", Cursor.MOVE_CURSOR));
            }
        }
    }

    //Disabled updating visible area
    public boolean updateVisibleArea(TSConstPoint firstPoint, boolean isLastPoint) {
        return false;
    }

    public int getEventContext() {
        return TSEEventContext.OVERVIEW_WINDOW;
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
