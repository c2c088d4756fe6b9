package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.drawing.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeListener;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeListener;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeListener;
import com.ralrotro.service.event.TSConstraintChangeEvent;
import com.ralrotro.service.event.TSConstraintChangeListener;
import com.ralrotro.service.event.TSServiceInputChangeEvent;
import com.ralrotro.service.event.TSServiceInputChangeListener;
import com.ralrotro.util.event.TSEvent;
import com.ralrotro.util.event.TSPreferenceChangeEvent;
import com.ralrotro.util.event.TSPreferenceChangeListener;

import java.io.Serializable;

/**
 * This adapter catches all change events and sends them to
 * the <code>anyChange(TSEvent)</code>. You can implement
 * this method to easily handle changes in the graph,
 * selection, viewport, etc. The drawback is that you receive
 * changes of all types. Moreover, when using this listener,
 * there is not a one-to-one mapping between users actions and
 * events. For example, an undo operation can result in a series
 * of drawing change events, followed by a selection change event.
 *
 * @see TSEAnyChangeCoalescingAdapter
 */
public class TSEAnyChangeAdapter implements TSGraphChangeListener,
                                           TSDrawingChangeListener,
                                           TSComplexityChangeListener,
                                           TSServiceInputChangeListener,
                                           TSConstraintChangeListener,
                                           TSESelectionChangeListener,
                                           TSEViewportChangeListener,
                                           TSEPropertyChangeListener,
                                           TSPreferenceChangeListener,
                                           TSEModeChangeListener,
                                           Serializable {


    /**
     * Dispatches change event to <code>anyChange()</code>.
     *
     * @param event the event.
     */
    public void graphChanged(TSGraphChangeEvent event) {
        // Each listener method forwards the whole event unchanged, group events included. One call
        // to anyChange can therefore stand for several changes.
        anyChange(event);
    }

    /**
     * Dispatches change event to <code>anyChange()</code>.
     *
     * @param event the event.
     */
    public void drawingChanged(TSDrawingChangeEvent event) {
        // Drawing changes reach anyChange through the same path as every other listener type.
        anyChange(event);
    }

    /**
     * Dispatches change event to <code>anyChange()</code>.
     *
     * @param event the event.
     */
    public void complexityChanged(TSComplexityChangeEvent event) {
        // Complexity events, such as the one fired after a node is expanded, arrive here
        // unflattened.
        anyChange(event);
    }

    /**
     * Dispatches change event to <code>anyChange()</code>.
     *
     * @param event the event.
     */
    public void serviceInputChanged(TSServiceInputChangeEvent event) {
        anyChange(event);
    }

    /**
     * Dispatches change event to <code>anyChange()</code>.
     *
     * @param event the event.
     */
    public void constraintChanged(TSConstraintChangeEvent event) {
        anyChange(event);
    }

    /**
     * Dispatches change event to <code>anyChange()</code>.
     *
     * @param event the event.
     */
    public void selectionChanged(TSESelectionChangeEvent event) {
        // Selection events are forwarded as is. Use the coalescing subclass to see their
        // individual entries.
        anyChange(event);
    }

    /**
     * Dispatches change event to <code>anyChange()</code>.
     *
     * @param event the event.
     */
    public void viewportChanged(TSEViewportChangeEvent event) {
        anyChange(event);
    }

    /**
     * Dispatches change event to <code>anyChange()</code>.
     *
     * @param event the event.
     */
    public void propertyChanged(TSEPropertyChangeEvent event) {
        anyChange(event);
    }

    /**
     * Dispatches change event to <code>anyChange()</code>.
     *
     * @param event the event.
     */
    public void preferenceChanged(TSPreferenceChangeEvent event) {
        anyChange(event);
    }

    /**
     * Dispatches change event to <code>anyChange()</code>.
     *
     * @param event the event.
     */
    public void modeChanged(TSEModeChangeEvent event) {
        // Mode events reach anyChange here. The coalescing subclass overrides this method without
        // calling super, so there they do not.
        anyChange(event);
    }

    /**
     * Catches all events. Subclassers can implement this method to
     * easily handle changes in the graph, selection, viewport, etc.
     * If you only care about changes of one type, you should use
     * the matching listener adapter.
     *
     * @param event the event passed to listener.
     *
     * @see TSEAnyChangeCoalescingAdapter
     */
    public void anyChange(TSEvent event) {
        // empty
    }

}
