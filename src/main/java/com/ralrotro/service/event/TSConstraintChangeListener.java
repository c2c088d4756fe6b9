package com.ralrotro.service.event;

import java.util.EventListener;

/**
 * Listens for constraint change events.
 */
public interface TSConstraintChangeListener extends EventListener {

    void constraintChanged(TSConstraintChangeEvent event);
}
