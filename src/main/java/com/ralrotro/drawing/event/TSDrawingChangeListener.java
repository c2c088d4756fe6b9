package com.ralrotro.drawing.event;

import java.util.EventListener;

/**
 * Listener of drawing changes.
 */
public interface TSDrawingChangeListener extends EventListener {
    /**
     * Called with each drawing change, or group of changes, that the listener was added for.
     */
    void drawingChanged(TSDrawingChangeEvent event);
}
