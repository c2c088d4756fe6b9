/*
 * Declares the drawing change types, each a single bit, so a listener's flags can combine several:
 * NODE_MOVED | NODE_RESIZED is 0x11000. The event itself only passes its type and data on to the
 * base event.
 */
package com.ralrotro.drawing.event;

import com.ralrotro.util.event.TSEvent;

/**
 * Event fired when the geometry or the geometric content of a drawing changes. Its type tells
 * what changed, one bit for each kind of change; editing commands fire the same types, and
 * 0x1000000 when a layout changed the whole drawing.
 */
public class TSDrawingChangeEvent extends TSEvent {
    public static final long MAIN_DISPLAY_GRAPH_CHANGED = 0x1L;
    public static final long LABEL_INSERTED = 0x2L;
    public static final long PATH_NODE_INSERTED = 0x4L;
    public static final long CONNECTOR_INSERTED = 0x8L;
    public static final long LABEL_REMOVED = 0x10L;
    public static final long PATH_NODE_REMOVED = 0x20L;
    public static final long CONNECTOR_REMOVED = 0x40L;
    public static final long PATH_NODE_DISCARDED = 0x100L;
    public static final long NODE_MOVED = 0x1000L;
    public static final long LABEL_MOVED = 0x2000L;
    public static final long PATH_NODE_MOVED = 0x4000L;
    public static final long CONNECTOR_MOVED = 0x8000L;
    public static final long NODE_RESIZED = 0x10000L;
    public static final long LABEL_RESIZED = 0x20000L;
    public static final long CONNECTOR_RESIZED = 0x40000L;
    public static final long NODE_SHAPE_CHANGED = 0x80000L;
    public static final long CONNECTOR_SHAPE_CHANGED = 0x100000L;
    public static final long EDGE_END_CONNECTOR_CHANGED = 0x400000L;
    public static final long GRAPH_BOUNDS_CHANGED = 0x800000L;

    public TSDrawingChangeEvent(long type, TSDrawingChangeEventData data) {
        super(type, data);
    }
}
