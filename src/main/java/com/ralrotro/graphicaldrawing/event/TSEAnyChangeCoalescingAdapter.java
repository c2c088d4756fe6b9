package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.drawing.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.service.event.TSConstraintChangeEvent;
import com.ralrotro.service.event.TSConstraintChangeEventData;
import com.ralrotro.service.event.TSServiceInputChangeEvent;
import com.ralrotro.service.event.TSServiceInputChangeEventData;
import com.ralrotro.util.event.TSGroupEventData;
import com.ralrotro.util.event.TSPreferenceChangeEvent;
import com.ralrotro.util.event.TSPreferenceChangeEventData;

import java.util.Iterator;

/**
 * This listener will "flatten" compound events and call
 * the appropriate methods in this class for each event.
 * Subclassers can override these method to respond to
 * specific changes.
 */
public class TSEAnyChangeCoalescingAdapter extends TSEAnyChangeAdapter {


    // ==============================================================================
    //
    //                TSGraphChangeListener
    //
    // ==============================================================================


    /**
     * Flattens group events and sends them to <code>graphChanged(TSGraphChangeEventData)</code>.
     *
     * @param event the event.
     */
    public void graphChanged(TSGraphChangeEvent event) {
        // A group event carries a TSGroupEventData whose entries are dispatched one by one. An
        // entry of another data type throws ClassCastException.
        if (event.isGroupEvent()) {
            Iterator it = ((TSGroupEventData) event.getData()).getDataList().iterator();
            // Entries are handled in list order. An empty group calls no per-entry method, but
            // anyChange still receives the event.
            for (; it.hasNext();) {
                graphChanged((TSGraphChangeEventData) it.next());
            }
        } else {
            graphChanged((TSGraphChangeEventData) event.getData());
        }
        // Only after all entries are handled does the whole event go to the parent, so anyChange
        // sees it once, after the per-entry methods.
        super.graphChanged(event);
    }

    /**
     * Empty method. Subclassers can override this method to
     * handle changes in the graph structure.
     *
     * @param data the event data passed to listener.
     */
    public void graphChanged(TSGraphChangeEventData data) {

    }

    // ==============================================================================
    //
    //                TSDrawingChangeListener
    //
    // ==============================================================================


    /**
     * Flattens group events and sends them to <code>drawingChanged(TSDrawingChangeEventData)</code>.
     *
     * @param event the event.
     */
    public void drawingChanged(TSDrawingChangeEvent event) {
        // Same flattening as graphChanged. Each entry must be a TSDrawingChangeEventData.
        if (event.isGroupEvent()) {
            Iterator it = ((TSGroupEventData) event.getData()).getDataList().iterator();
            for (; it.hasNext();) {
                drawingChanged((TSDrawingChangeEventData) it.next());
            }
        } else {
            drawingChanged((TSDrawingChangeEventData) event.getData());
        }
        // anyChange is reached after all drawing entries are handled.
        super.drawingChanged(event);
    }


    /**
     * Empty method. Subclassers can override this method to
     * handle changes that do not effect the graph structure.
     *
     * @param data the event data passed to listener.
     */
    public void drawingChanged(TSDrawingChangeEventData data) {

    }

    // ==============================================================================
    //
    //                TSComplexityChangeListener
    //
    // ==============================================================================


    /**
     * Flattens group events and sends them to <code>complexityChanged(TSComplexityChangeEventData)</code>.
     *
     * @param event the event.
     */
    public void complexityChanged(TSComplexityChangeEvent event) {
        // Same flattening. Each entry must be a TSComplexityChangeEventData.
        if (event.isGroupEvent()) {
            Iterator it = ((TSGroupEventData) event.getData()).getDataList().iterator();
            for (; it.hasNext();) {
                complexityChanged((TSComplexityChangeEventData) it.next());
            }
        } else {
            complexityChanged((TSComplexityChangeEventData) event.getData());
        }
        // anyChange is reached after all complexity entries are handled.
        super.complexityChanged(event);
    }


    /**
     * Empty method. Subclassers can override this method to
     * handle changes in the graph structure due to complexity
     * management (such as nesting).
     *
     * @param data the event data passed to listener.
     */
    public void complexityChanged(TSComplexityChangeEventData data) {

    }

    // ==============================================================================
    //
    //                TSServiceInputChangeListener
    //
    // ==============================================================================


    /**
     * Flattens group events and sends them to <code>serviceInputChanged(TSServiceInputChangeEventData)</code>.
     *
     * @param event the event.
     */
    public void serviceInputChanged(TSServiceInputChangeEvent event) {
        // Same flattening. Each entry must be a TSServiceInputChangeEventData.
        if (event.isGroupEvent()) {
            Iterator it = ((TSGroupEventData) event.getData()).getDataList().iterator();
            for (; it.hasNext();) {
                serviceInputChanged((TSServiceInputChangeEventData) it.next());
            }
        } else {
            serviceInputChanged((TSServiceInputChangeEventData) event.getData());
        }
        super.serviceInputChanged(event);
    }

    /**
     * Empty method. Subclassers can override this method to
     * handle events affecting service inputs.
     *
     * @param data the event data passed to listener.
     */
    public void serviceInputChanged(TSServiceInputChangeEventData data) {

    }

    // ==============================================================================
    //
    //                TSConstraintChangeListener
    //
    // ==============================================================================


    /**
     * Flattens group events and sends them to <code>constraintChanged(TSConstraintChangeEventData)</code>.
     *
     * @param event the event.
     */
    public void constraintChanged(TSConstraintChangeEvent event) {
        // Same flattening. Each entry must be a TSConstraintChangeEventData.
        if (event.isGroupEvent()) {
            Iterator it = ((TSGroupEventData) event.getData()).getDataList().iterator();
            for (; it.hasNext();) {
                constraintChanged((TSConstraintChangeEventData) it.next());
            }
        } else {
            constraintChanged((TSConstraintChangeEventData) event.getData());
        }
        super.constraintChanged(event);
    }


    /**
     * Empty method. Subclassers can override this method to
     * respond to events affecting layout constraints.
     *
     * @param data the event data passed to listener.
     */
    public void constraintChanged(TSConstraintChangeEventData data) {

    }


    // ==============================================================================
    //
    //                TSESelectionChangeListener
    //
    // ==============================================================================


    /**
     * Flattens group events and sends them to <code>selectionChanged(TSESelectionChangeEventData)</code>.
     *
     * @param event the event.
     */
    public void selectionChanged(TSESelectionChangeEvent event) {
        // Same flattening. Each entry must be a TSESelectionChangeEventData.
        if (event.isGroupEvent()) {
            Iterator it = ((TSGroupEventData) event.getData()).getDataList().iterator();
            for (; it.hasNext();) {
                selectionChanged((TSESelectionChangeEventData) it.next());
            }
        } else {
            selectionChanged((TSESelectionChangeEventData) event.getData());
        }
        super.selectionChanged(event);
    }


    /**
     * Empty method. Subclasses can override this method to
     * respond to changes in the selection.
     *
     * @param data the event data passed to listener.
     */
    public void selectionChanged(TSESelectionChangeEventData data) {

    }


    // ==============================================================================
    //
    //                TSEViewportChangeListener
    //
    // ==============================================================================


    /**
     * Flattens group events and sends them to <code>viewportChanged(TSEViewportChangeEventData)</code>.
     *
     * @param event the event.
     */
    public void viewportChanged(TSEViewportChangeEvent event) {
        // Same flattening. Each entry must be a TSEViewportChangeEventData.
        if (event.isGroupEvent()) {
            Iterator it = ((TSGroupEventData) event.getData()).getDataList().iterator();
            for (; it.hasNext();) {
                viewportChanged((TSEViewportChangeEventData) it.next());
            }
        } else {
            viewportChanged((TSEViewportChangeEventData) event.getData());
        }
        super.viewportChanged(event);
    }


    /**
     * Empty method. Subclasses can override this method to
     * respond to viewport changes.
     *
     * @param data the event data passed to listener.
     */
    public void viewportChanged(TSEViewportChangeEventData data) {

    }


    // ==============================================================================
    //
    //                TSEPropertyChangeListener
    //
    // ==============================================================================


    /**
     * Flattens group events and sends them to <code>propertyChanged(TSEPropertyChangeEventData)</code>.
     *
     * @param event the event.
     */
    public void propertyChanged(TSEPropertyChangeEvent event) {
        // Same flattening. Each entry must be a TSEPropertyChangeEventData.
        if (event.isGroupEvent()) {
            Iterator it = ((TSGroupEventData) event.getData()).getDataList().iterator();
            for (; it.hasNext();) {
                propertyChanged((TSEPropertyChangeEventData) it.next());
            }
        } else {
            propertyChanged((TSEPropertyChangeEventData) event.getData());
        }
        super.propertyChanged(event);
    }


    /**
     * Empty method. Subclasses can override this method
     * to respond to property changes on objects.
     *
     * @param data the event data passed to listener.
     */
    public void propertyChanged(TSEPropertyChangeEventData data) {

    }


    // ==============================================================================
    //
    //                TSPreferenceChangeListener
    //
    // ==============================================================================


    /**
     * Flattens group events and sends them to <code>preferenceChanged(TSPreferenceChangeEventData)</code>.
     *
     * @param event the event.
     */
    public void preferenceChanged(TSPreferenceChangeEvent event) {
        // Same flattening. Each entry must be a TSPreferenceChangeEventData.
        if (event.isGroupEvent()) {
            Iterator it = ((TSGroupEventData) event.getData()).getDataList().iterator();
            for (; it.hasNext();) {
                preferenceChanged((TSPreferenceChangeEventData) it.next());
            }
        } else {
            preferenceChanged((TSPreferenceChangeEventData) event.getData());
        }
        super.preferenceChanged(event);
    }


    /**
     * Empty method. Subclasses can override this method
     * to respond to application preference changes.
     *
     * @param data the event data passed to listener.
     */
    public void preferenceChanged(TSPreferenceChangeEventData data) {

    }


    // ==============================================================================
    //
    //                TSEModeChangeListener
    //
    // ==============================================================================

    /**
     * Flattens group events and sends them to <code>modeChanged(TSEModeChangeEventData)</code>.
     * Mode change events are not passed on to <code>anyChange()</code>.
     *
     * @param event the event.
     */
    public void modeChanged(TSEModeChangeEvent event) {
        // Unlike the other listener methods, this one never calls super. Adding that call would
        // make mode events reach anyChange.
        if (event.isGroupEvent()) {
            Iterator it = ((TSGroupEventData) event.getData()).getDataList().iterator();
            for (; it.hasNext();) {
                modeChanged((TSEModeChangeEventData) it.next());
            }
        } else {
            modeChanged((TSEModeChangeEventData) event.getData());
        }
    }



    /**
     * Empty method. Subclasses can override this method
     * to respond to mode changes.
     *
     * @param data the event data passed to listener.
     */
    public void modeChanged(TSEModeChangeEventData data) {

    }



}
