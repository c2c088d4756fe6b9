package com.ralrotro.graphicaldrawing.event;

/**
 *  All listeners for selection changes should implement this interface in order
 *  to accomplish any work.
 */
public interface TSESelectionChangeListener extends TSEBaseSelectionChangeListener
{
    /**
     *  This is the only function you need to implement in order to receive
     *  selection changed notifications.
     *
     * @param sce the event
     */
    public void selectionChanged(final TSESelectionChangeEvent sce);
}
