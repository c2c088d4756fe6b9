package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.util.event.TSEvent;

/**
 * Encapsulates an event which may be related to property changes like Node
 * Highlight, Resizable, Visibility, UI, URL etc.
 */
public class TSEPropertyChangeEvent extends TSEvent {
    /**
     * Event type for a change to ui.
     */
    public static final long UI_PROPERTY_CHANGED = 0x1;

    /**
     * Event type for a change to resizable.
     */
    public static final long RESIZABILITY_CHANGED = 0x2;

    /**
     * Event type for a change to URL.
     */
    public static final long URL_CHANGED = 0x4;

    /**
     * Event type for a change to visibility.
     */
    public static final long VISIBILITY_CHANGED = 0x8;

    /**
     * Event type for a change to tooltip.
     */
    public static final long TOOLTIP_CHANGED = 0x10;

    /**
     * Event type for a change to highlighting a node.
     */
    public static final long NODE_HIGHLIGHTED = 0x20;

    /**
     * Event type for a change to highlighting an edge.
     */
    public static final long EDGE_HIGHLIGHTED = 0x40;

    /**
     * Event type for a change to highlighting a connector.
     */
    public static final long CONNECTOR_HIGHLIGHTED = 0x80;

    /**
     * Event type for a change to highlighting a label.
     */
    public static final long LABEL_HIGHLIGHTED = 0x100;

    /**
     * Event type for a change to checking a node.
     */
    public static final long NODE_CHECKED = 0x200;

    /**
     * Event type for a change to text.
     */
    public static final long TEXT_CHANGED = 0x400;

    /**
     * Constructor with specified event type and data.
     * 
     * @param type event type
     * @param data event data
     */
    public TSEPropertyChangeEvent(long type, TSEPropertyChangeEventData data) {
        // The types are distinct single bits from 0x1 to 0x400 (1 to 1024), eleven in all. A
        // combination such as NODE_HIGHLIGHTED | EDGE_HIGHLIGHTED = 0x60 can therefore be split
        // back without ambiguity. The type is passed to the base class as given.
        super(type, data);
    }
}
