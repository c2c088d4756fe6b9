package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.util.event.TSSingleEventData;

/**
 * Encapsulates an event data which may be related to mode changes.
 */
public class TSEModeChangeEventData extends TSSingleEventData {
    /**
     * Constructor with specified source object, old object and new object.
     * 
     * @param source The source object.
     * @param oldObject The old object.
     * @param newObject The new object.
     */
    public TSEModeChangeEventData(Object source, Object oldObject,
                                   Object newObject) {
        // Source, old and new objects are passed up unchanged and may be of any type; no
        // conversion happens here.
        super(source, oldObject, newObject);
    }
}
