package com.ralrotro.graphicaldrawing.event;

import java.util.EventListener;

/**
 *  All listeners for property changes should implement this interface in order
 *  to accomplish any work.
 */
public interface TSEPropertyChangeListener extends EventListener {
	/**
	 * Responds to the property change event.
	 * 
	 * @param pce the event
	 */
	void propertyChanged(final TSEPropertyChangeEvent pce);
}
