package com.ralrotro.interactive.swing.tool;

import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.interactive.swing.TSSwingCanvas;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

/**
 * A <code>java.awt.event.ActionEvent</code> subclass that provides
 * access to the <code>MouseEvent</code> and UI element associated with an action.
 */
public class TSMouseActionEvent extends ActionEvent {

    /**
     * The TSUIElement represented by this event.
     */
    TSUIElement hitElement;

    /**
     * The MouseEvent from which this TSMouseActionEvent derives.
     */
    MouseEvent triggeringMouseEvent;

    /**
     * The TSSwingCanvas on which the event occurred.
     */
    TSSwingCanvas swingCanvas;

    /**
     * Constructs a new TSMouseActionEvent of type <code>ACTION_PERFORMED</code>.
     *
     * @param source the object that caused this event to occur
     * @param hitElement the UI element being acted upon
     * @param actionCommand the ActionCommand registered for the originating event
     * @param mouseEvent the MouseEvent triggering this action event
     * @param swingCanvas the SwingCanvas in which this event occurred
     */
    public TSMouseActionEvent(TSEObject source,
                              TSUIElement hitElement,
                              String actionCommand,
                              MouseEvent mouseEvent,
                              TSSwingCanvas swingCanvas) {

        // The timestamp and modifiers are taken from the mouse event, so mouseEvent must be
        // non-null.
        super(source,
                ActionEvent.ACTION_PERFORMED,
                actionCommand,
                mouseEvent.getWhen(),
                mouseEvent.getModifiers());

        this.hitElement = hitElement;
        // The original event is kept, so consume and getClickCount act on it directly.
        this.triggeringMouseEvent = mouseEvent;
        this.swingCanvas = swingCanvas;
    }

    /**
     * Consume the triggering MouseEvent, so that it will not be passed on for normal processing.
     */
    public void consume() {
        // Only the triggering MouseEvent is marked consumed; this ActionEvent itself is left as it
        // is.
        triggeringMouseEvent.consume();
    }

    /**
     * The click count as derived from the triggering MouseEvent.
     *
     * @return click count
     * @see java.awt.event.MouseEvent#getClickCount
     */
    public int getClickCount() {
        return triggeringMouseEvent.getClickCount();
    }

    /**
     * The UI element hit.
     *
     * @return hit element
     */
    public TSUIElement getHitElement() {
        return hitElement;
    }

    /**
     * The triggering MouseEvent.
     *
     * @return triggering mouse event
     */
    public MouseEvent getTriggeringMouseEvent() {
        return triggeringMouseEvent;
    }

    /**
     * The TSSwingCanvas on which the action occurred.
     *
     * @return the canvas on which the action occurred
     */
    public TSSwingCanvas getSwingCanvas() {
        return swingCanvas;
    }

}
