package com.ralrotro.graphicaldrawing.event;

import java.util.EventListener;

/**
 * The base listener interface for receiving
 * selection change updates.
 */
public interface TSEBaseSelectionChangeListener extends EventListener {

}
