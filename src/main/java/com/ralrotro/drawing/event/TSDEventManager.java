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
        registerEventClass(TSComplexityChangeEvent.class);
    }

    public void addDrawingChangeListener(Object key, TSDrawingChangeListener listener, long flags) {
        addListener(key, listener, flags, TSDrawingChangeEvent.class);
    }

    public void addDrawingChangeListener(Object key, TSDrawingChangeListener listener) {
        addDrawingChangeListener(key, listener, -1);
    }

    public void addComplexityChangeListener(Object key, TSComplexityChangeListener listener,
        long flags) {
        addListener(key, listener, flags, TSComplexityChangeEvent.class);
    }

    public void addComplexityChangeListener(Object key, TSComplexityChangeListener listener) {
        addComplexityChangeListener(key, listener, -1);
    }

    protected void fireNotification(EventListener listener, TSEvent event) {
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
