/*
 * Extends the graph event manager with two more event classes, drawing changes and complexity
 * changes. The constructor registers both classes. Each add method records a listener under a key,
 * together with a type mask and its event class. fireNotification picks the callback from the
 * listener and event types and passes any other pair on to the base manager.
 */
package com.ralrotro.drawing.event;

import com.ralrotro.drawing.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeListener;
import com.ralrotro.graph.event.TSEventManager;
import com.ralrotro.util.event.TSEvent;

import java.util.EventListener;

/**
 * Event manager of a drawing: besides graph changes it delivers drawing and complexity changes.
 */
public class TSDEventManager extends TSEventManager {

    public TSDEventManager() {
        super();
        registerEventClass(TSDrawingChangeEvent.class);
        // Both classes are registered at construction, before any listener for them can be added.
        registerEventClass(TSComplexityChangeEvent.class);
    }

    /**
     * Adds a listener for the drawing changes of the key and of the objects below it whose types
     * match the flags.
     */
    public void addDrawingChangeListener(Object key, TSDrawingChangeListener listener, long flags) {
        addListener(key, listener, flags, TSDrawingChangeEvent.class);
    }

    /**
     * Adds a listener for every drawing change of the key and of the objects below it.
     */
    public void addDrawingChangeListener(Object key, TSDrawingChangeListener listener) {
        // -1 has all 64 bits set, so no type is masked out.
        addDrawingChangeListener(key, listener, -1);
    }

    /**
     * Adds a listener for the complexity changes of the key and of the objects below it whose types
     * match the flags.
     */
    public void addComplexityChangeListener(Object key, TSComplexityChangeListener listener,
        long flags) {
        addListener(key, listener, flags, TSComplexityChangeEvent.class);
    }

    /**
     * Adds a listener for every complexity change of the key and of the objects below it.
     */
    public void addComplexityChangeListener(Object key, TSComplexityChangeListener listener) {
        addComplexityChangeListener(key, listener, -1);
    }

    /**
     * Calls the listener with the event: drawing changes on drawing change listeners, complexity
     * changes on complexity change listeners.
     */
    protected void fireNotification(EventListener listener, TSEvent event) {
        // A listener implementing both interfaces gets only the callback that matches the event's
        // class; a pair matching neither goes to the base class.
        if (listener instanceof TSDrawingChangeListener && event instanceof TSDrawingChangeEvent) {
            ((TSDrawingChangeListener) listener).drawingChanged((TSDrawingChangeEvent) event);
        } else if (listener instanceof TSComplexityChangeListener
            && event instanceof TSComplexityChangeEvent) {
            ((TSComplexityChangeListener) listener).complexityChanged(
                (TSComplexityChangeEvent) event);
        } else {
            super.fireNotification(listener, event);
        }
    }
}
