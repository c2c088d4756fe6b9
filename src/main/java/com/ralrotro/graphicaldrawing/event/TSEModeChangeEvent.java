package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.util.event.TSEvent;

/**
 * Encapsulates an event which may be related to mode changes like run mode
 * and grid changes.
 */
public class TSEModeChangeEvent extends TSEvent {
    /**
     * Event type indicating that the graph event is fired from run mode change
     */
    public static final long RUN_MODE_CHANGED = 1;

    /**
     * Event type indicating that the graph event is fired from grid change
     */
    public static final long GRID_CHANGED = 2;

    /**
     * Constructor with specified event type and data.
     * 
     * @param type event type
     * @param data event data
     */
    public TSEModeChangeEvent(long type, TSEModeChangeEventData data) {
        // The two types are distinct bits, 1 and 2. The type is passed on as given, and this
        // constructor accepts only single-change data.
        super(type, data);
    }
}
