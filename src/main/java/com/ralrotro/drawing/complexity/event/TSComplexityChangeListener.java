package com.ralrotro.drawing.complexity.event;

import java.util.EventListener;

/**
 * Listener of complexity changes.
 */
public interface TSComplexityChangeListener extends EventListener {
    /**
     * Called with each expanding, collapsing, folding, unfolding, hiding or unhiding, or group of
     * them, that the listener was added for.
     */
    void complexityChanged(TSComplexityChangeEvent event);
}
