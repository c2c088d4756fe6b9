package com.ralrotro.drawing.complexity.event;

import java.util.EventListener;

/**
 * Listener of complexity changes.
 */
public interface TSComplexityChangeListener extends EventListener {
    void complexityChanged(TSComplexityChangeEvent event);
}
