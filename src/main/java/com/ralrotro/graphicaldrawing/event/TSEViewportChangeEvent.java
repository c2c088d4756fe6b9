package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.util.event.TSEvent;

/**
 * Encapsulates an event which may be related to pan and zoom changes
 */
public class TSEViewportChangeEvent extends TSEvent {
    /**
     * Event type for a change to the zoom level
     */
    public static final long ZOOM = 0x01;

    /**
     * Event type for a change to the pan location.
     */
    public static final long PAN = 0x02;

    /**
     * Constructor with specified event type and data.
     * 
     * @param type event type
     * @param data event data
     */
    public TSEViewportChangeEvent(long type, TSEViewportChangeEventData data) {
        // ZOOM and PAN are separate bits, 1 and 2. The data getters compare types with ==, so a
        // combined type honours neither.
        super(type, data);
    }
}
