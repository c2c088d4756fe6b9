package com.ralrotro.service.event;

import java.util.EventListener;

/**
 * Listens for service input change events.
 */
public interface TSServiceInputChangeListener extends EventListener {

    /**
     * Called when an option of a service input data changed.
     */
    void serviceInputChanged(TSServiceInputChangeEvent event);
}
