/*
 * Event fired for constraint edits; its long type says whether a constraint was added, removed or
 * changed, with 4 matching the value TSConstraint.changed passes.
 */
package com.ralrotro.service.event;

import com.ralrotro.util.event.TSEvent;

/**
 * Announces that a constraint was added (type 1), removed (type 2) or changed (type 4).
 */
public class TSConstraintChangeEvent extends TSEvent {

    /**
     * Creates a constraint change event.
     *
     * @param type 1 added, 2 removed, 4 changed.
     * @param data The {@link TSConstraintChangeEventData} naming the constraint.
     */
    public TSConstraintChangeEvent(long type, Object data) {
        super(type, data);
    }
}
