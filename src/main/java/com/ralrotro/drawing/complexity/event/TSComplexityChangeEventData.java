/*
 * Carries the changed object as its source; the hiding and nesting managers pass null for both the
 * old and new values.
 */
package com.ralrotro.drawing.complexity.event;

import com.ralrotro.util.event.TSSingleEventData;

/**
 * Data of a complexity change: the node or edge that was expanded, collapsed, folded, unfolded,
 * hidden or unhidden.
 */
public class TSComplexityChangeEventData extends TSSingleEventData {
    public TSComplexityChangeEventData(Object source, Object oldValue, Object newValue) {
        super(source, oldValue, newValue);
    }
}
