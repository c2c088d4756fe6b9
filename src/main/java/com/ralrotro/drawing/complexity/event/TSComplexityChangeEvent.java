/*
 * Defines the complexity change types as single bits, so a listener's flags can combine them. The
 * event itself only passes its type and data on to the base event.
 */
package com.ralrotro.drawing.complexity.event;

import com.ralrotro.util.event.TSEvent;

/**
 * Event fired when nesting, folding or hiding changes the drawing.
 */
public class TSComplexityChangeEvent extends TSEvent {
    public static final long NODE_EXPANDED = 0x1L;
    public static final long NODE_COLLAPSED = 0x2L;
    public static final long NODE_FOLDED = 0x4L;
    public static final long NODE_UNFOLDED = 0x10L;
    public static final long NODE_HIDDEN = 0x40L;
    public static final long EDGE_HIDDEN = 0x80L;
    public static final long NODE_UNHIDDEN = 0x100L;
    public static final long EDGE_UNHIDDEN = 0x200L;

    public TSComplexityChangeEvent(long type, TSComplexityChangeEventData data) {
        super(type, data);
    }
}
