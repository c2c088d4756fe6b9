/*
 * Holds one changed object with its old and new value, all kept by the single event data base
 * class.
 */
package com.ralrotro.drawing.event;

import com.ralrotro.util.event.TSSingleEventData;

/**
 * Data of a drawing change: the object that changed, and its old and new value (an owner, a
 * position, bounds, a shape or a tag, as the type of the event tells).
 */
public class TSDrawingChangeEventData extends TSSingleEventData {
    public TSDrawingChangeEventData(Object source, Object oldValue, Object newValue) {
        super(source, oldValue, newValue);
    }
}
