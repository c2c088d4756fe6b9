package com.ralrotro.service.event;

import java.util.EventListener;

/**
 * Listens for service input change events.
 */
public interface TSServiceInputChangeListener extends EventListener {

    void serviceInputChanged(TSServiceInputChangeEvent event);
}
