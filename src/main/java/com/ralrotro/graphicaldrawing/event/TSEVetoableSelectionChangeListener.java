package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.util.event.TSVetoableChangeListener;

/**
 *  All listeners that may veto selection changes should implement this
 *  interface.
 */
public interface TSEVetoableSelectionChangeListener
    extends TSEBaseSelectionChangeListener, TSVetoableChangeListener
{
    /**
     * The <code>selectionChanging</code> is the only function you need to
     * implement in order to allow suppressing selection changing events.
     *
     * @param event the selection change event
     * @return the veto result handed back to the event manager
     */
    public boolean selectionChanging(final TSESelectionChangeEvent event);
}
