/*
 * Acts as the resting tool of the overview window: it tracks the pointer, picks a cursor, and on a
 * left press hands control to a move, region or resize child tool. The choice depends on where the
 * press lands relative to the master canvas's visible world bounds and the corner grapples of the
 * overview's world node. Each child gets the overview, a canvas, this tool as parent and the press
 * point before setToChildTool switches to it. lastPoint is created on activate and updated on
 * press and move, and the Control key actions read it to decide whether to swap the pan and
 * marquee cursors. The overview must be set before activate, and the master canvas before any
 * press, move or key action.
 */
package com.ralrotro.application.swing.overview;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.ui.TSUIConstants;
import com.ralrotro.graphicaldrawing.ui.simple.TSEAnnotatedUI;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

class TSOverviewBaseTool
        extends TSEWindowInputTool
        implements ActionListener {

    /**
     * Set through setOverview before activate, since activate dereferences it to register key
     * actions.
     */
    TSOverview overview;
    TSSwingCanvas masterCanvas;
    /**
     * Last pointer position in world coordinates, written on press and move and read by the
     * Control key handlers.
     */
    TSPoint lastPoint;

    public TSOverviewBaseTool() {
        super();
        setDefaultCursor(TSECursorManager.getCursor("OverviewMarqueeZoom.32x32", Cursor.DEFAULT_CURSOR));
        setActionCursor(TSECursorManager.getCursor("OverviewMarqueeZoom.32x32", Cursor.DEFAULT_CURSOR));
    }

    protected void activate() {
        // Binds Control press and release in the focused window to actionPerformed with these
        // command strings, so the cursor can change without a mouse move.
        overview.registerKeyboardAction(this, "control down", KeyStroke.getKeyStroke(KeyEvent.VK_CONTROL, InputEvent.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
        overview.registerKeyboardAction(this, "control up", KeyStroke.getKeyStroke(KeyEvent.VK_CONTROL, 0, true), JComponent.WHEN_IN_FOCUSED_WINDOW);
        // Created before super.activate so the press, move and key handlers can always call
        // setLocation on it.
        lastPoint = new TSPoint();
        super.activate();
    }

    public void onMousePressed(MouseEvent mouseEvent) {
        // Only a left press that is not a popup trigger starts a child tool; other presses are
        // ignored.
        if ((mouseEvent.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && !mouseEvent.isPopupTrigger()) {
            TSConstPoint worldPoint = getWorldPoint(mouseEvent);
            lastPoint.setLocation(worldPoint);

            TSTransform transform = overview.getTransform();
            TSConstRect masterBounds = getMasterCanvas().getTransform().getWorldBounds();

            // A one-pixel device rectangle at the press point is what getGrappleTouchingBounds
            // uses for hit testing.
            Rectangle devicePoint = new Rectangle(transform.xToDevice(worldPoint.getX()),
                    transform.yToDevice(worldPoint.getY()), 1, 1);

            // Hit test boundary marker grapples
            int grappleType = TSUIConstants.GRAPPLE_INVALID;
            // Grapples are tested only when the bounds marker is shown; otherwise grappleType
            // stays GRAPPLE_INVALID and the resize branch cannot be taken.
            if (overview.isBoundsMarkerNeeded()) {
                grappleType = ((TSEAnnotatedUI) overview.worldNode.getUI()).getGrappleTouchingBounds(devicePoint, transform);
                // Resizing is only allowed from the corner grapples, not from the edges
                if (grappleType == TSUIConstants.GRAPPLE_N ||
                        grappleType == TSUIConstants.GRAPPLE_E ||
                        grappleType == TSUIConstants.GRAPPLE_W ||
                        grappleType == TSUIConstants.GRAPPLE_S) {
                    grappleType = TSUIConstants.GRAPPLE_INVALID;
                }
            }
            // Containment is checked before the grapple, so a corner grapple hit leads to resizing
            // only when the press point lies outside masterBounds.
            if (overview.isBoundsMarkerNeeded() && masterBounds.contains(worldPoint)) {
                if (mouseEvent.isControlDown()) {
                    // Drawing a selection rectangle jumps in to that view
                    TSOverviewRegionViewTool tool =
                            (TSOverviewRegionViewTool) getToolManager().getTool(OverviewToolRegistrar.REGION_VIEW_TOOL_KEY);
                    tool.setOverview(getOverview());
                    tool.setMasterCanvas(getMasterCanvas());
                    tool.setParentTool(this);
                    tool.setStartPoint(worldPoint);
                    setToChildTool(tool);
                } else {
                    // Dragging within the current view moves that view
                    TSOverviewMoveViewTool tool =
                            (TSOverviewMoveViewTool) getToolManager().getTool(OverviewToolRegistrar.MOVE_VIEW_TOOL_KEY);
                    tool.setOverview(getOverview());
                    tool.setMasterCanvas(getMasterCanvas());
                    tool.setParentTool(this);
                    tool.setStartPoint(worldPoint);
                    setToChildTool(tool);
                }
            } else if (grappleType != TSUIConstants.GRAPPLE_INVALID) {
                // Hit grapple
                TSOverviewResizeViewTool tool =
                        (TSOverviewResizeViewTool) getToolManager().getTool(OverviewToolRegistrar.RESIZE_VIEW_TOOL_KEY);
                tool.setOverview(getOverview());
                // The resize tool is given this tool's own canvas, and it reaches the master
                // canvas through overview.masterCanvas instead.
                tool.setSwingCanvas(getSwingCanvas());
                tool.setParentTool(this);
                tool.setStartPoint(worldPoint);
                // After the edge filter above, this is always one of the four corner grapple
                // values.
                tool.setGrappleType(grappleType);
                setToChildTool(tool);
            } else {
                // Hit non-current view, jumps to that view
                TSOverviewRegionViewTool tool =
                        (TSOverviewRegionViewTool) getToolManager().getTool(OverviewToolRegistrar.REGION_VIEW_TOOL_KEY);
                tool.setOverview(getOverview());
                tool.setMasterCanvas(getMasterCanvas());
                tool.setParentTool(this);
                tool.setStartPoint(worldPoint);
                setToChildTool(tool);
            }
        }
    }

    public void onMouseMoved(MouseEvent mouseEvent) {
        TSConstRect masterBounds = getMasterCanvas().getTransform().getWorldBounds();

        // Without a bounds marker there are no grapples to show, so the marquee cursor is used
        // everywhere.
        if (overview.isBoundsMarkerNeeded()) {
            TSConstPoint worldPoint = getWorldPoint(mouseEvent);
            lastPoint.setLocation(worldPoint);

            TSTransform transform = overview.getTransform();

            Rectangle devicePoint = new Rectangle(transform.xToDevice(worldPoint.getX()),
                    transform.yToDevice(worldPoint.getY()), 1, 1);

            int grappleType = ((TSEAnnotatedUI) overview.worldNode.getUI()).getGrappleTouchingBounds(devicePoint, transform);
            // Corner grapples show a resize cursor
            switch (grappleType) {
                case TSUIConstants.GRAPPLE_NE:
                    setCursor(
                            TSECursorManager.getCursor("NEResize.32x32", Cursor.NE_RESIZE_CURSOR));
                    break;
                case TSUIConstants.GRAPPLE_SE:
                    setCursor(
                            TSECursorManager.getCursor("SEResize.32x32", Cursor.SE_RESIZE_CURSOR));
                    break;
                case TSUIConstants.GRAPPLE_NW:
                    setCursor(
                            TSECursorManager.getCursor("NWResize.32x32", Cursor.NW_RESIZE_CURSOR));
                    break;
                case TSUIConstants.GRAPPLE_SW:
                    setCursor(
                            TSECursorManager.getCursor("SWResize.32x32", Cursor.SW_RESIZE_CURSOR));
                    break;
                // Edge grapples and misses land here: inside the visible area without Control
                // shows the pan cursor, matching the move tool a press would start; otherwise it
                // shows the marquee cursor of the region tool.
                default:
                    if (masterBounds.contains(worldPoint) && !mouseEvent.isControlDown()) {
                        setCursor(
                                TSECursorManager.getCursor("OverviewPan.32x32", Cursor.MOVE_CURSOR));
                    } else {
                        setCursor(
                                TSECursorManager.getCursor("OverviewMarqueeZoom.32x32", Cursor.DEFAULT_CURSOR));
                    }
            }
        } else {
            setCursor(
                    TSECursorManager.getCursor("OverviewMarqueeZoom.32x32", Cursor.DEFAULT_CURSOR));
        }
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (command == "control down") {
            TSConstRect masterBounds = getMasterCanvas().getTransform().getWorldBounds();
            // The cursor swaps only when the visible master area does not cover the whole overview
            // and the last recorded pointer lies inside it. Control down shows the marquee cursor
            // because a press there then starts the region tool.
            if (!masterBounds.contains(overview.getTransform().getWorldBounds()) &&
                    masterBounds.contains(lastPoint)) {
                setCursor(
                        TSECursorManager.getCursor("OverviewMarqueeZoom.32x32", Cursor.DEFAULT_CURSOR));
            }
        } else if (command == "control up") {
            TSConstRect masterBounds = getMasterCanvas().getTransform().getWorldBounds();
            // Releasing Control under the same condition restores the pan cursor used for moving
            // the view.
            if (!masterBounds.contains(overview.getTransform().getWorldBounds()) &&
                    masterBounds.contains(lastPoint)) {
                setCursor(
                        TSECursorManager.getCursor("OverviewPan.32x32", Cursor.MOVE_CURSOR));
            }
        }
    }

    public void setOverview(TSOverview overview) {
        this.overview = overview;
    }

    public TSOverview getOverview() {
        return overview;
    }

    public TSSwingCanvas getMasterCanvas() {
        return masterCanvas;
    }

    public void setMasterCanvas(TSSwingCanvas masterCanvas) {
        this.masterCanvas = masterCanvas;
    }

    /**
     * Returns the field itself rather than a copy, so callers see later updates from press and
     * move.
     */
    public TSPoint getLastPoint() {
        return lastPoint;
    }
}
