package com.ralrotro.drawing.event;

import java.util.EventListener;

/**
 * Listener of drawing changes.
 */
public interface TSDrawingChangeListener extends EventListener {
    void drawingChanged(TSDrawingChangeEvent event);
}
