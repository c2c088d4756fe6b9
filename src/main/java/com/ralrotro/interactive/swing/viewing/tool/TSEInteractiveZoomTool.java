/*
 * Zooms the canvas interactively, either by a vertical left-button drag or by the mouse wheel. A
 * press records the screen anchor, its world point, the world center of the view and the starting
 * zoom level; each drag event computes an exponential factor from the vertical distance to that
 * anchor, divides the starting zoom by it, clamps the result to the canvas preference limits and
 * moves the view so the anchor stays in place. The wheel does the same in a single step.
 * zoomBounds is created only in resetTool and nulled by finalizeTool, so the drag and wheel paths
 * rely on resetTool having run since the last finalize.
 */
package com.ralrotro.interactive.swing.viewing.tool;

import com.ralrotro.canvas.swing.TSBaseSwingCanvasPreferenceTailor;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.event.TSEEventContext;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.interactive.swing.tool.TSToolPreferenceTailor;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

/**
 * This class allows a user to zoom interactively over a graph.
 *
 */
public class TSEInteractiveZoomTool extends TSEWindowInputTool {


    /**
     * Anchor point for the zoom operation.
     */
    Point anchorPoint;

    /**
     * World's anchor for the zoom.
     */
    TSConstPoint worldAnchor;

    /**
     * World's center.
     */
    TSConstPoint worldCenter;

    /**
     * Bounds that will be zoomed over.
     */
    TSRect zoomBounds;

    /**
     * Sets whether the interactive zoom tool is in the process of zooming.
     */
    boolean zooming;

    /**
     * Initial zoom level for the processing tool.
     */
    double initialZoomLevel;

    /**
     * Whether the wait cursor was shown on the inner canvas before the interactive zoom started; it is
     * restored when the zoom ends.
     */
    boolean waitCursorShown;

    /**
     * Public constructor.
     */
    public TSEInteractiveZoomTool() {
        super();
        LicenseGate.checkFeature(ToolFeatureKeys.INTERACTIVE_ZOOM);
        setDefaultCursor(TSECursorManager.getCursor("InteractiveZoom.32x32", Cursor.CROSSHAIR_CURSOR));
        setActionCursor(TSECursorManager.getCursor("InteractiveZoom.32x32", Cursor.CROSSHAIR_CURSOR));
    }

    /**
     * {@inheritDoc}
     */
    public void resetTool() {
        // Only the center of this 10-by-10 rectangle is changed later; centerRectInCanvas uses it
        // to place the view.
        zoomBounds = new TSRect(-5.0, -5.0, 5.0, 5.0);
        super.resetTool();
    }

    /**
     * {@inheritDoc}
     */
    public void onMousePressed(MouseEvent e) {
        // The flag is saved before being cleared so onMouseReleased can restore it when the
        // gesture ends.
        waitCursorShown = getSwingCanvas().isWaitCursorShownOnInnerCanvas();
        getSwingCanvas().setWaitCursorShownOnInnerCanvas(false);
        // Only a plain left-button press starts zooming; any other press goes to the base tool.
        if ((e.getModifiers() & e.BUTTON1_MASK) != 0 && !e.isPopupTrigger()) {
            setCursor(TSECursorManager.getCursor("InteractiveZooming.32x32", Cursor.CROSSHAIR_CURSOR));
            anchorPoint = e.getPoint();
            worldAnchor = getWorldPoint(e);
            worldCenter = getSwingCanvas().getTransform().getWorldBounds().getCenter();
            initialZoomLevel = getSwingCanvas().getZoomLevel();
            zooming = true;
        } else {
            super.onMousePressed(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void onMouseDragged(MouseEvent e) {
        if (!zooming) {
            return;
        }
        // support for different mouse buttons
        int modifiers = e.getModifiers();
        // A drag event that reports no button bit is treated as a left-button drag, so zooming
        // continues; for example, modifiers of 0 become BUTTON1_MASK.
        if (!((modifiers & InputEvent.BUTTON1_MASK) != 0 || (modifiers & InputEvent.BUTTON3_MASK) != 0 ||
                (modifiers & InputEvent.BUTTON2_MASK) != 0)) {
            modifiers += InputEvent.BUTTON1_MASK;
        }
        // end mouse button support
        if ((modifiers & InputEvent.BUTTON1_MASK) != 0 && !e.isPopupTrigger() && anchorPoint != null) {
            // The distance is measured from the press point, not from the previous event, so
            // factors do not compound across drag events. Dragging up gives a positive amount and
            // z above 1, which lowers the zoom; with sensitivity 100, a 100-pixel upward drag
            // gives z ≈ 2.718 and zoom 1.0 becomes about 0.368.
            double z = zoomFactor(anchorPoint.y - e.getY());
            double newZoom = initialZoomLevel / z;
            //Check that the new zoom level is correct.
            TSBaseSwingCanvasPreferenceTailor prefs = new TSBaseSwingCanvasPreferenceTailor(getSwingCanvas().getPreferenceData());
            // The maximum check uses >= and the minimum check uses <, so a value equal to either
            // limit ends up exactly on that limit.
            if (newZoom >= prefs.getMaximumZoomLevel()) {
                newZoom = prefs.getMaximumZoomLevel();
            } else if (newZoom < prefs.getMinimumZoomLevel()) {
                newZoom = prefs.getMinimumZoomLevel();
            }
            // The zoom changes are made under this tool's event context, and the previous context
            // is put back afterwards.
            int oldEventContext = getEventManager().getContext();
            getEventManager().setContext(getEventContext());
            // A zoom clamped to a limit fails these strict checks and is applied without
            // recentering, as is an unchanged zoom level.
            if (newZoom > prefs.getMinimumZoomLevel() &&
                    newZoom < prefs.getMaximumZoomLevel()) {
                if (newZoom == initialZoomLevel) {
                    getSwingCanvas().setZoomLevel(newZoom, true);
                } else {
                    getSwingCanvas().setZoomLevel(newZoom, false);
                    // The new center is anchor minus the anchor's offset scaled by z, which keeps
                    // the world anchor under the cursor; with anchor x 100, center x 0 and z 2,
                    // the center moves to -100.
                    zoomBounds.setCenterX(worldAnchor.getX() - (worldAnchor.getX() - worldCenter.getX()) * z);
                    zoomBounds.setCenterY(worldAnchor.getY() - (worldAnchor.getY() - worldCenter.getY()) * z);
                    getSwingCanvas().centerRectInCanvas(zoomBounds, true);
                }
            } else {
                getSwingCanvas().setZoomLevel(newZoom, true);
            }
            getEventManager().setContext(oldEventContext);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void onMouseMoved(MouseEvent e) {
        
    }

    /**
     * {@inheritDoc}
     */
    public void onMouseReleased(MouseEvent e) {
        setCursor(TSECursorManager.getCursor("InteractiveZoom.32x32", Cursor.CROSSHAIR_CURSOR));
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && !e.isPopupTrigger()) {
            if (zooming) {
                zooming = false;
            }
        } else if (((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) && zooming) {
            // A right-button release during a zoom undoes it through cancelAction.
            cancelAction();
        } else {
            super.onMouseReleased(e);
        }
        // Puts back the wait-cursor flag saved when the button was pressed.
        getSwingCanvas().setWaitCursorShownOnInnerCanvas(waitCursorShown);
    }

    /**
     * {@inheritDoc}
     */
    public void onMouseWheelMoved(MouseWheelEvent mwe) {
        waitCursorShown = getSwingCanvas().isWaitCursorShownOnInnerCanvas();
        getSwingCanvas().setWaitCursorShownOnInnerCanvas(false);
        anchorPoint = mwe.getPoint();
        worldAnchor = getWorldPoint(mwe);
        worldCenter = getSwingCanvas().getTransform().getWorldBounds().getCenter();
        TSToolPreferenceTailor prefTailor = new TSToolPreferenceTailor(getSwingCanvas().getPreferenceData());
        initialZoomLevel = getSwingCanvas().getZoomLevel();
        // Wheel units are negated, so scrolling with positive units gives z below 1 and raises the
        // zoom; with 3 units, a scrolling factor of 10 and sensitivity 100, z = e^-0.3 ≈ 0.741 and
        // zoom 1.0 becomes about 1.35.
        double z = zoomFactor(-mwe.getUnitsToScroll() * prefTailor.getMouseWheelScrollingFactor());
        double newZoom = initialZoomLevel / z;
        //Check that the new zoom level is correct.
        TSBaseSwingCanvasPreferenceTailor prefs = new TSBaseSwingCanvasPreferenceTailor(getSwingCanvas().getPreferenceData());
        if (newZoom >= prefs.getMaximumZoomLevel()) {
            newZoom = prefs.getMaximumZoomLevel();
        } else if (newZoom < prefs.getMinimumZoomLevel()) {
            newZoom = prefs.getMinimumZoomLevel();
        }
        int oldEventContext = getEventManager().getContext();
        getEventManager().setContext(getEventContext());
        // Unlike the drag path, a zoom clamped to a limit is still recentered around the anchor
        // here.
        if (newZoom == initialZoomLevel) {
            getSwingCanvas().setZoomLevel(newZoom, true);
        } else {
            getSwingCanvas().setZoomLevel(newZoom, false);
            zoomBounds.setCenterX(worldAnchor.getX() - (worldAnchor.getX() - worldCenter.getX()) * z);
            zoomBounds.setCenterY(worldAnchor.getY() - (worldAnchor.getY() - worldCenter.getY()) * z);
            getSwingCanvas().centerRectInCanvas(zoomBounds, true);
        }
        getEventManager().setContext(oldEventContext);
        getSwingCanvas().setWaitCursorShownOnInnerCanvas(waitCursorShown);
    }

    /**
     * {@inheritDoc}
     */
    public void cancelAction() {
        if (zooming) {
            // Returns to the zoom level and world center captured at the press.
            getSwingCanvas().setZoomLevel(initialZoomLevel, false);
            getSwingCanvas().centerPointInCanvas(worldCenter, true);
            zooming = false;
        }
    }

    /**
     * @param zoomAmount the distance the user has dragged the mouse or
     * scrolled the wheel.  This factor describes the rate that the
     * canvas is being zoomed.
     */
    private double zoomFactor(double zoomAmount) {
        // The sensitivity is read from the canvas preferences on every call; a larger value needs
        // more pixels or wheel units to reach the same factor.
        return Math.exp(zoomAmount / new TSViewingToolPreferenceTailor(getSwingCanvas().getPreferenceData()).getInteractiveZoomSensitivity());
    }

    /**
     * Gets the interactive zoom sensitivity.
     */
    public double getSensitivity() {
        return new TSViewingToolPreferenceTailor(getSwingCanvas().getPreferenceData()).getInteractiveZoomSensitivity();
    }

    /**
     * Sets the interactive zoom sensitivity; must be a positive number.
     */
    public void setSensitivity(double sensitivity) {
        // Zero or negative values are rejected because zoomFactor divides by the sensitivity, and
        // a negative one would reverse the zoom direction.
        if (sensitivity <= 0) {
            throw new IllegalArgumentException("Interactive zoom sensitivity has to be greater than 0");
        }
        new TSViewingToolPreferenceTailor(getSwingCanvas().getPreferenceData()).setInteractiveZoomSensitivity(sensitivity);
    }

    /**
     * @return the event context of the interactive zoom tool.
     */
    public int getEventContext() {
        return TSEEventContext.INTERACTIVE_ZOOM_TOOL;
    }

    /**
     * {@inheritDoc}
     */
    public void finalizeTool() {
        super.finalizeTool();
        // Clears the points captured during a gesture and zoomBounds, which resetTool creates
        // again.
        anchorPoint = null;
        worldAnchor = null;
        worldCenter = null;
        zoomBounds = null;
    }
}
