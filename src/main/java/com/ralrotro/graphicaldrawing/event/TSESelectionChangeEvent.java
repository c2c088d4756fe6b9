package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.util.event.TSEvent;

/**
 * Encapsulates an event which may be related to selection changes like Node,
 * Edge, Label etc.
 */
public class TSESelectionChangeEvent extends TSEvent {
    /**
     * Event type for a change to graph selection.
     */
    public static final long GRAPH_SELECTION_CHANGED = 0x01;

    /**
     * Event type for a change to node selection.
     */
    public static final long NODE_SELECTION_CHANGED = 0x02;

    /**
     * Event type for a change to edge selection.
     */
    public static final long EDGE_SELECTION_CHANGED = 0x04;

    /**
     * Event type for a change to label selection.
     */
    public static final long LABEL_SELECTION_CHANGED = 0x08;

    /**
     * Event type for a change to bend selection.
     */
    public static final long BEND_SELECTION_CHANGED = 0x10;

    /**
     * Event type for a change to connector selection.
     */
    public static final long CONNECTOR_SELECTION_CHANGED = 0x20;

    /**
     * Constructor with specified event type and data.
     * 
     * @param type event type
     * @param data event data
     */
    public TSESelectionChangeEvent(long type, TSESelectionChangeEventData data) {
        // The six types are distinct single bits, 0x01 through 0x20, which together fill the low
        // six bits, 0x3F.
        super(type, data);
    }
}
