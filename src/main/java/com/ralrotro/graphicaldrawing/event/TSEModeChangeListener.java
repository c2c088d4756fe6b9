package com.ralrotro.graphicaldrawing.event;

import java.util.EventListener;

/**
 *  All listeners for mode changes should implement this interface in order to
 *  accomplish any work.
 */
public interface TSEModeChangeListener extends EventListener {
    /**
     *  This is the only function you need to implement in order to receive
     *  mode changed notifications.
     *
     * @param mce the event
     */
    public void modeChanged(final TSEModeChangeEvent mce);
}
