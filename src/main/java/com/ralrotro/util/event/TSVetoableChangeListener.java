package com.ralrotro.util.event;

import java.util.EventListener;

/**
 * Marks a listener that is asked before a change is made and can refuse it.
 * The event manager calls the kind-specific method of each subinterface.
 */
public interface TSVetoableChangeListener extends EventListener {
}
