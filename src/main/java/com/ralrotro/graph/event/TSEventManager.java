/*
 * Event manager for graph models that registers graph change events and delivers them to graph
 * change listeners, passing every other listener or event to the base manager. Listeners are
 * registered under a key object with a flag mask of event types.
 */
package com.ralrotro.graph.event;

import com.ralrotro.util.event.TSBaseEventManager;
import com.ralrotro.util.event.TSEvent;

import java.util.EventListener;

/**
 * The event manager of a graph manager. It delivers graph change events to
 * the listeners added under a graph object or any of its owners.
 */
public class TSEventManager extends TSBaseEventManager {

    public TSEventManager() {
        registerEventClass(TSGraphChangeEvent.class);
    }

    /**
     * Adds a listener for the graph changes of the key and of the objects below it whose types
     * match the flags.
     */
    public void addGraphChangeListener(Object key, TSGraphChangeListener listener, long flags) {
        // The flags act as a mask of event types and are passed on with the event class.
        addListener(key, listener, flags, TSGraphChangeEvent.class);
    }

    /**
     * Adds a listener for every graph change of the key and of the objects below it.
     */
    public void addGraphChangeListener(Object key, TSGraphChangeListener listener) {
        // -1 has every bit set, so the mask matches every graph change type.
        addGraphChangeListener(key, listener, -1);
    }

    /**
     * Calls the listener with the event, graph changes on graph change listeners.
     */
    protected void fireNotification(EventListener listener, TSEvent event) {
        // Both checks are needed; any other pairing falls back to the base delivery.
        if (listener instanceof TSGraphChangeListener && event instanceof TSGraphChangeEvent) {
            ((TSGraphChangeListener) listener).graphChanged((TSGraphChangeEvent) event);
        } else {
            super.fireNotification(listener, event);
        }
    }
}
