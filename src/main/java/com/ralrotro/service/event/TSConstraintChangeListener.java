package com.ralrotro.service.event;

import java.util.EventListener;

/**
 * Listens for constraint change events.
 */
public interface TSConstraintChangeListener extends EventListener {

    /**
     * Called when a constraint was added, removed or changed.
     */
    void constraintChanged(TSConstraintChangeEvent event);
}
