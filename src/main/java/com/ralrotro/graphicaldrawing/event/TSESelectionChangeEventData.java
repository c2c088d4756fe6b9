package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.util.TSSystem;
import com.ralrotro.util.event.TSSingleEventData;

/**
 * Encapsulates an event data which may be related to selection changes like
 * Node, Edge, Label etc.
 */
public class TSESelectionChangeEventData extends TSSingleEventData {
    /**
     * Constructor with specified source object and new selection value.
     * 
     * @param source The source object.
     * @param newSelValue The new selection value.
     */
    public TSESelectionChangeEventData(Object source, boolean newSelValue) {
        // Always records a flip, with old being the negation of new; for example, false stores old
        // true and new false.
        super(source, TSSystem.valueOf(!newSelValue),
                TSSystem.valueOf(newSelValue));
    }

    /**
     * Obtains the boolean flag to indicate whether the object is selected or
     * not.
     * 
     * @return True if the object is selected, false otherwise.
     */
    public boolean isSelected() {
        // Casts newObject to Boolean, so any other non-null value throws ClassCastException.
        return ((Boolean)newObject).booleanValue();
    }

    /**
     * Retrieves the boolean flag to indicate whether the old value was selected or not.
     * 
     * @return True if the old value was selected, false otherwise.
     */
    public boolean wasSelected() {
        return ((Boolean)oldObject).booleanValue();
    }
}
