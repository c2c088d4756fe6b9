package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

/**
 * A class which when run will simulate a mouse move at the mouse's current location.
 * The class is used to support the behavior in which scrolling occurs when the mouse
 * is outside of the drawing area even if the mouse is not being moved.
 */
class TSETimerListener implements ActionListener
{
    /**
     * The tool.
     */
    TSEWindowInputTool tool;

    /**
     * Construct the timer listener object.
     *
     * @param tool An editing tool.
     */
    TSETimerListener(TSEWindowInputTool tool)
    {
        this.tool = tool;
    }

    /**
     * Performs the auto scrolling behavior of the object.
     */
    public void actionPerformed(ActionEvent actionEvent)
    {
        // Only ticks from a Swing Timer are acted on.
        if (!(actionEvent.getSource() instanceof Timer))
            return;
        // There is nothing to replay before the tool stores an event, or after finalizeTool clears
        // it.
        MouseEvent mouseEvent = tool.getMouseEvent();
        if (mouseEvent == null)
            return;
        // The same lock the tool takes when storing the event.
        synchronized (mouseEvent)
        {
            // An exit is replayed as a move, so scrolling continues while the pointer rests
            // outside. Events of other types are ignored.
            if (mouseEvent.getID() == MouseEvent.MOUSE_EXITED ||
                    mouseEvent.getID() == MouseEvent.MOUSE_MOVED)
            {
                tool.onMouseMoved(mouseEvent);
            }
            else if (mouseEvent.getID() == MouseEvent.MOUSE_DRAGGED)
            {
                tool.onMouseDragged(mouseEvent);
            }
        }
    }
}
