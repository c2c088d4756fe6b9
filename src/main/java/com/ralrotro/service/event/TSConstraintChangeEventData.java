/*
 * Event payload that names a constraint as the event source, with no old or new value.
 */
package com.ralrotro.service.event;

import com.ralrotro.service.TSConstraint;
import com.ralrotro.util.event.TSSingleEventData;

/**
 * The data of a constraint change: the constraint is its source.
 */
public class TSConstraintChangeEventData extends TSSingleEventData {

    /**
     * Creates the data of a change of the given constraint.
     */
    public TSConstraintChangeEventData(TSConstraint constraint) {
        // Both value slots stay null.
        super(constraint, null, null);
    }
}
