package com.ralrotro.application.swing.overview;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.event.TSEEventContext;
import com.ralrotro.graphicaldrawing.ui.TSUIConstants;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.tool.TSChildTool;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.interactive.swing.tool.TSEWindowTool;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Child tool that drags a corner grapple of the current-view marker. The opposite corner stays
 * fixed, and the master canvas is fitted to the result with the marker's aspect ratio kept.
 */
class TSOverviewResizeViewTool extends TSEWindowInputTool implements TSChildTool {
    // The type of grapple
    int grappleType = TSUIConstants.GRAPPLE_NE;

    // The world coordinates of the fixed point (anchor) that is the opposite corner of the unresized view
    double anchorX;

    // The world coordinates of the corner of the unresized view that will be moved by this tool
    double cornerX;

    // The world coordinates of the fixed point (anchor) that is the opposite corner of the unresized view
    double anchorY;

    // The world coordinates of the corner of the unresized view that will be moved by this tool
    double cornerY;

    // The offset from the point grappled in the corner to where the mouse originally clicks down to
    // initiate the resize gesture
    double grabOffsetX;
    double grabOffsetY;

    // Reference to the overview
    TSOverview overview;

    private boolean savedWaitCursor;

    TSConstPoint startPoint;

    public TSOverviewResizeViewTool() {
        super();
    }

    protected void activate() {
        TSDNode worldNode = overview.worldNode;

        // The master's wait cursor is off for the drag; the saved value is restored on any
        // release.
        savedWaitCursor = overview.masterCanvas.isWaitCursorShownOnInnerCanvas();
        overview.masterCanvas.setWaitCursorShownOnInnerCanvas(false);

        // the anchor is the corner opposite to the grabbed one
        switch (grappleType) {
            case TSUIConstants.GRAPPLE_NE:
                anchorX = worldNode.getLeft();
                anchorY = worldNode.getBottom();
                cornerX = worldNode.getRight();
                cornerY = worldNode.getTop();
                setDefaultCursor(
                        TSECursorManager.getCursor("NEResize.32x32", Cursor.NE_RESIZE_CURSOR));
                break;
            case TSUIConstants.GRAPPLE_SE:
                anchorX = worldNode.getLeft();
                anchorY = worldNode.getTop();
                cornerX = worldNode.getRight();
                cornerY = worldNode.getBottom();
                setDefaultCursor(
                        TSECursorManager.getCursor("SEResize.32x32", Cursor.SE_RESIZE_CURSOR));
                break;
            case TSUIConstants.GRAPPLE_NW:
                anchorX = worldNode.getRight();
                anchorY = worldNode.getBottom();
                cornerX = worldNode.getLeft();
                cornerY = worldNode.getTop();
                setDefaultCursor(
                        TSECursorManager.getCursor("NWResize.32x32", Cursor.NW_RESIZE_CURSOR));
                break;
            // Any value other than 5, 6 or 9 is handled as the SW corner, the one the base tool
            // shows for 10.
            default:
                anchorX = worldNode.getRight();
                anchorY = worldNode.getTop();
                cornerX = worldNode.getLeft();
                cornerY = worldNode.getBottom();
                setDefaultCursor(
                        TSECursorManager.getCursor("SWResize.32x32", Cursor.SW_RESIZE_CURSOR));
        }

        // Keeps the corner under the same spot relative to the cursor. For example, corner
        // (200,100) and press (197,102) give (-3,2).
        grabOffsetX = startPoint.getX() - cornerX;
        grabOffsetY = startPoint.getY() - cornerY;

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
        double x = getWorldX(me) - grabOffsetX;
        double y = getWorldY(me) - grabOffsetY;
                // Keep the corner at least 5 units away from the anchor
        if (x > anchorX) {
            // A coordinate exactly on the anchor is left unchanged.
            x = Math.max(x, anchorX + 5);
        } else if (x < anchorX) {
            x = Math.min(x, anchorX - 5);
        }
        if (y > anchorY) {
            y = Math.max(y, anchorY + 5);
        } else if (y < anchorY) {
            y = Math.min(y, anchorY - 5);
        }

        // Project the dragged point onto the diagonal to keep the aspect ratio
        double lenX = cornerX - anchorX;
        double lenY = cornerY - anchorY;
        double dx = x - anchorX;
        double dy = y - anchorY;

        // Zero only when the marker has no size; the rectangle then collapses onto the anchor.
        double dot2 = lenX * lenX + lenY * lenY;
        double dot = 0;
        if (dot2 != 0) {
            dot = (dx * lenX + dy * lenY) / dot2;
        }

        // For example, anchor (0,0), corner (400,300) and drag to (200,200) give dot = 140000 /
        // 250000 = 0.56 and final (224,168). A drag past the anchor makes dot negative and mirrors
        // the rectangle.
        double finalX = anchorX + dot * lenX;
        double finalY = anchorY + dot * lenY;

        final int contxt = getEventManager().getContext();
        getEventManager().setContext(getEventContext());

        overview.masterCanvas.fitRectInCanvas(
                new TSConstRect(anchorX, anchorY, finalX, finalY), true);

        // restore context
        getEventManager().setContext(contxt);
    }

    public void onMouseReleased(MouseEvent mouseEvent) {
        if ((mouseEvent.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && !mouseEvent.isPopupTrigger()) {
            finalizeTool();
        }
        // Runs on every release, left button or not.
        overview.masterCanvas.setWaitCursorShownOnInnerCanvas(savedWaitCursor);
    }

    public int getEventContext() {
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

    public int getGrappleType() {
        return grappleType;
    }

    public void setGrappleType(int grappleType) {
        this.grappleType = grappleType;
    }
}
