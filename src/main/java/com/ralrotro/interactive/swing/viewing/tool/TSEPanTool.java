package com.ralrotro.interactive.swing.viewing.tool;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graphicaldrawing.event.TSEEventContext;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * This class allows a user to pan interactively across a graph.
 *
 */
public class TSEPanTool extends TSEWindowInputTool {

    /**
     * Sets a minimum magnifier for the proportional panning.
     */
    protected double MIN_PAN_MAGNIFIER = 0;

    /**
     *  Sets a maximum magnifier for the proportional panning.
     */
    protected double MAX_PAN_MAGNIFIER = 1000;

    /**
     * Last point visited with the panning tool.
     */
    TSPoint lastPoint;

    /**
     * Last point visited with the panning tool expressed in world coordinates.
     */
    TSConstPoint worldPoint;

    /**
     * Sets whether the interactive panning tool is in the process of panning.
     */
    boolean panning;

    /**
     * Current offset for panning.
     */
    double panOffsetX, panOffsetY;


    /**
     * Whether the wait cursor was shown on the inner canvas before the pan started; it is restored when
     * the mouse is released.
     */
    boolean waitCursorShown;

    /**
     * Public constructor.
     */
    public TSEPanTool() {
        super();
        LicenseGate.checkFeature(ToolFeatureKeys.PAN);
        setDefaultCursor(TSECursorManager.getCursor("Pan.32x32", Cursor.HAND_CURSOR));
        setActionCursor(TSECursorManager.getCursor("Panning.32x32", Cursor.HAND_CURSOR));
        panning = false;
    }

    /**
     * {@inheritDoc}
     */
    public void resetTool() {
        panOffsetX = panOffsetY = 0;
        // lastPoint is created only here and finalizeTool clears it, so resetTool must run before
        // the next press.
        lastPoint = new TSPoint();
        super.resetTool();
    }

    /**
     * {@inheritDoc}
     */
    public void onMousePressed(MouseEvent e) {
        waitCursorShown = getSwingCanvas().isWaitCursorShownOnInnerCanvas();
        getSwingCanvas().setWaitCursorShownOnInnerCanvas(false);
        if ((e.getModifiers() & e.BUTTON1_MASK) != 0 && !e.isPopupTrigger()) {
            setCursor(getActionCursor());
            worldPoint = getWorldPoint(e);
            lastPoint.setLocation(e.getX(), e.getY());
            panning = true;
            // Offsets start at zero on each press. They accumulate the total pixel movement so
            // that cancelAction can scroll back.
            panOffsetX = panOffsetY = 0;
        } else {
            super.onMousePressed(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void onMouseDragged(MouseEvent e) {
        if (panning) {
            worldPoint = getWorldPoint(e);
            if (lastPoint != null) {
                TSConstRect viewRect = getSwingCanvas().getTransform().getWorldBounds();
                if (viewRect != null) {
                    // While the pointer is outside the visible world bounds nothing is panned.
                    // lastPoint still follows the mouse, so panning resumes without a jump when
                    // the pointer returns.
                    if (!viewRect.contains(worldPoint)) {
                        lastPoint.setLocation(e.getX(), e.getY());
                        return;
                    }
                }
                double xScroll = e.getX() - lastPoint.getX();
                double yScroll = e.getY() - lastPoint.getY();
                pan(xScroll, yScroll);
                panOffsetX += (int) (xScroll * getProportionalSensitivity());
                panOffsetY += (int) (yScroll * getProportionalSensitivity());
                lastPoint.setLocation(e.getX(), e.getY());
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void onMouseReleased(MouseEvent e) {
        if ((e.getModifiers() & e.BUTTON1_MASK) != 0 && !e.isPopupTrigger()) {
            if (panning) {
                panning = false;
                setCursor(getDefaultCursor());
            }
            panOffsetX = panOffsetY = 0;
        } else {
            // A right-button release during a pan undoes it.
            if (((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) && panning) {
                cancelAction();
                setCursor(getDefaultCursor());
            } else {
                super.onMouseReleased(e);
            }
        }
        getSwingCanvas().setWaitCursorShownOnInnerCanvas(waitCursorShown);
    }

    /**
     * {@inheritDoc}
     */
    public void onMouseMoved(MouseEvent e) {
        
    }

    /**
     * {@inheritDoc}
     */
    public void cancelAction() {
        if (panning) {
            // Reverses the whole gesture in a single scroll by the accumulated offset.
            int oldEventContext = getEventManager().getContext();
            getEventManager().setContext(getEventContext());
            getSwingCanvas().scrollBy((int) panOffsetX, (int) panOffsetY, true);
            getEventManager().setContext(oldEventContext);
            panning = false;
        }
        // Repaints even when no pan was in progress.
        if (getSwingCanvas() != null) {
            getSwingCanvas().fastRepaint();
        }
    }

    /**
     * Sets the proportional pan offset; same as setProportionalSensitivity().
     */
    public void setProportionalPanOffset(double panOffset) {
        setProportionalSensitivity(panOffset);
    }

    /**
     * Sets the proportional pan sensitivity.
     */
    public void setProportionalSensitivity(double panOffset) {
        // Values outside the open range between MIN_PAN_MAGNIFIER and MAX_PAN_MAGNIFIER, which are
        // 0 and 1000 by default, are ignored without error.
        if (panOffset > MIN_PAN_MAGNIFIER && panOffset < MAX_PAN_MAGNIFIER) {
            new TSViewingToolPreferenceTailor(getSwingCanvas().getPreferenceData()).setPanningSensitivity(panOffset);
        }
    }

    /**
     * Returns the proportional pan offset; same as getProportionalSensitivity().
     */
    public double getProportionalPanOffset() {
        return getProportionalSensitivity();
    }

    /**
     * Returns the proportional pan sensitivity.
     */
    public double getProportionalSensitivity() {
        return new TSViewingToolPreferenceTailor(getSwingCanvas().getPreferenceData()).getPanningSensitivity();
    }

    /**
     * Performs the actual panning.
     */
    public void pan(double xScroll, double yScroll) {
        int oldEventContext = getEventManager().getContext();
        getEventManager().setContext(getEventContext());
        // The canvas scrolls opposite to the mouse delta, scaled by the sensitivity and truncated
        // to int. Example: a 10 pixel drag right scrolls by -15 with sensitivity 1.5 and by 0 with
        // sensitivity 0.05.
        getSwingCanvas().scrollBy(
                (int) (-xScroll * getProportionalSensitivity()),
                (int) (-yScroll * getProportionalSensitivity()),
                true
        );
        getEventManager().setContext(oldEventContext);
    }

    /**
     * @return the event context of the pan tool.
     */
    public int getEventContext() {
        return TSEEventContext.PAN_TOOL;
    }

    /**
     * {@inheritDoc}
     */
    public void finalizeTool() {
        super.finalizeTool();
        lastPoint = null;
        worldPoint = null;
    }

}
