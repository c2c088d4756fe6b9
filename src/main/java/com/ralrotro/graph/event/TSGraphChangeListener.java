package com.ralrotro.graph.event;

import java.util.EventListener;

/**
 * The listener interface for receiving graph change events: objects
 * inserted, removed or discarded, tags, attributes, child graphs and edge
 * ends changed.
 */
public interface TSGraphChangeListener extends EventListener {
    /**
     * Called with each graph change, or group of changes, that the listener was added for.
     */
    void graphChanged(TSGraphChangeEvent event);
}
