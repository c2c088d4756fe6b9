package com.ralrotro.graphicaldrawing.event;

import java.util.EventListener;

/**
 *  All listeners for viewport changes should implement this interface in order
 *  to accomplish any work.
 */
public interface TSEViewportChangeListener extends EventListener
{
    /**
     * This is the only function you need to implement in order to receive
     * viewport changed notifications.
     *
     * @param event the event
     */
    public void viewportChanged(final TSEViewportChangeEvent event);
}
